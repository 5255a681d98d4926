// Stands in for dcm4che 1.x org.dcm4che.net.AAssociateRJ: the A-ASSOCIATE-RJ PDU (PS3.8 9.3.4).
package org.dcm4che.net;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Holds an association rejection's result, source and reason, written as the PDU body after one
 * zero byte.
 */
public class AAssociateRJ extends PDU {
	public static final int REJECTED_PERMANENT = 1, REJECTED_TRANSIENT = 2;
	public static final int SERVICE_USER = 1, SERVICE_PROVIDER_ACSE = 2, SERVICE_PROVIDER_PRES = 3;
	public static final int NO_REASON_GIVEN = 1, APPLICATION_CONTEXT_NAME_NOT_SUPPORTED = 2,
			CALLING_AE_TITLE_NOT_RECOGNIZED = 3, CALLED_AE_TITLE_NOT_RECOGNIZED = 7;
	final int result, source, reason;

	AAssociateRJ(int result, int source, int reason) {
		this.result = result;
		this.source = source;
		this.reason = reason;
	}

	public int result() {
		return result;
	}

	public int source() {
		return source;
	}

	public int reason() {
		return reason;
	}

	@Override
	int type() {
		return 3;
	}

	@Override
	void writeBody(DataOutputStream o) throws IOException {
		o.write(new byte[] { 0, (byte) result, (byte) source, (byte) reason });
	}

	@Override
	public String toString() {
		return "A-ASSOCIATE-RJ[result=" + result + ", source=" + source + ", reason=" + reason + "]";
	}
}
