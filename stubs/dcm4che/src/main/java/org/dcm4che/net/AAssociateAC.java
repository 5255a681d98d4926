// Stands in for dcm4che 1.x org.dcm4che.net.AAssociateAC: the A-ASSOCIATE-AC PDU (PS3.8 9.3.3).
package org.dcm4che.net;

public class AAssociateAC extends AAssociateRQAC {
	AAssociateAC() {
	}

	@Override
	int type() {
		return 2;
	}
}
