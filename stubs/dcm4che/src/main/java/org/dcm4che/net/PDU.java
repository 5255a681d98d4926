// Stands in for dcm4che 1.x org.dcm4che.net.PDU: an upper layer protocol data unit of association negotiation
// (PS3.8 9.3); P-DATA, release and abort PDUs are handled inside Association.
package org.dcm4che.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class PDU {
	/** The PDU type and the bytes of its variable part. */
	abstract int type();

	abstract void writeBody(DataOutputStream o) throws IOException;

	byte[] toBytes() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		writeBody(new DataOutputStream(b));
		ByteArrayOutputStream p = new ByteArrayOutputStream(b.size() + 6);
		DataOutputStream o = new DataOutputStream(p);
		o.writeByte(type());
		o.writeByte(0);
		o.writeInt(b.size());
		b.writeTo(o);
		return p.toByteArray();
	}
}
