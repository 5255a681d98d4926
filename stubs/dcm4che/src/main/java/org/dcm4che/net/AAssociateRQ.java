// Stands in for dcm4che 1.x org.dcm4che.net.AAssociateRQ: the A-ASSOCIATE-RQ PDU (PS3.8 9.3.2).
package org.dcm4che.net;

public class AAssociateRQ extends AAssociateRQAC {
	AAssociateRQ() {
	}

	@Override
	int type() {
		return 1;
	}
}
