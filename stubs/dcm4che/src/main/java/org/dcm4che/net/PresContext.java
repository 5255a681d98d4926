// Stands in for dcm4che 1.x org.dcm4che.net.PresContext: a presentation context item of an A-ASSOCIATE-RQ
// (abstract syntax and proposed transfer syntaxes) or -AC (result and the accepted transfer syntax), PS3.8 9.3.2.2.
package org.dcm4che.net;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PresContext {
	public static final int ACCEPTANCE = 0, USER_REJECTION = 1, NO_REASON_GIVEN = 2,
			ABSTRACT_SYNTAX_NOT_SUPPORTED = 3, TRANSFER_SYNTAXES_NOT_SUPPORTED = 4;
	final int type, pcid, result;
	final String asuid;
	final List<String> tsuids;

	PresContext(int type, int pcid, int result, String asuid, String... tsuids) {
		this.type = type;
		this.pcid = pcid;
		this.result = result;
		this.asuid = asuid;
		this.tsuids = Collections.unmodifiableList(Arrays.asList(tsuids));
	}

	public int pcid() {
		return pcid;
	}

	/** Result of an accepted context item (ACCEPTANCE ...); 0 in a proposed one. */
	public int result() {
		return result;
	}

	/** Abstract syntax (SOP class) of a proposed context; null in an A-ASSOCIATE-AC item. */
	public String getAbstractSyntaxUID() {
		return asuid;
	}

	public List<String> getTransferSyntaxUIDs() {
		return tsuids;
	}

	public String getTransferSyntaxUID() {
		return tsuids.isEmpty() ? null : tsuids.get(0);
	}

	@Override
	public String toString() {
		return "PresContext[pcid=" + pcid + (type == 0x20 ? ", as=" + asuid : ", result=" + result) + ", ts="
				+ tsuids + "]";
	}
}
