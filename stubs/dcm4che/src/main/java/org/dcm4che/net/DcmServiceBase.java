// Stands in for dcm4che 1.x org.dcm4che.net.DcmServiceBase: the accepting side of a DIMSE service. execute()
// answers a request with the final response; doExecute() may send pending responses itself first.
package org.dcm4che.net;

import java.io.IOException;

import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmObjectFactory;
import org.dcm4che.dict.VRs;

public class DcmServiceBase {
	protected static final DcmObjectFactory objFact = DcmObjectFactory.getInstance();
	protected static final AssociationFactory fact = AssociationFactory.getInstance();

	public DcmServiceBase() {
	}

	/** Runs doExecute() and sends the final response; an exception there gives status 0110H with its message. */
	public void execute(ActiveAssociation assoc, Dimse rq) throws IOException {
		Command rsp = objFact.newCommand().initRSP(rq.getCommand(), 0);
		Dataset ds;
		try {
			ds = doExecute(assoc, rq, rsp);
		} catch (Exception e) {
			if (assoc.getAssociation().getState() != Association.ASSOCIATION_ESTABLISHED)
				throw e instanceof IOException ? (IOException) e : new IOException(e);
			rsp.putUS(0x00000900, 0x0110);
			String msg = String.valueOf(e);
			rsp.putXX(0x00000902, VRs.LO, msg.length() > 64 ? msg.substring(0, 64) : msg);
			ds = null;
		}
		assoc.getAssociation().write(fact.newDimse(rq.pcid(), rsp, ds));
	}

	/**
	 * Handles a request: may write pending responses (rq.pcid(), status FF00H) through
	 * assoc.getAssociation().write(), sets the final status in rsp (0 is already there) and returns the data set
	 * of the final response, or null. This base answers C-ECHO and refuses everything else (0211H, unrecognized
	 * operation).
	 */
	protected Dataset doExecute(ActiveAssociation assoc, Dimse rq, Command rsp) throws Exception {
		if (rq.getCommand().getCommandField() != Command.C_ECHO_RQ)
			rsp.putUS(0x00000900, 0x0211);
		return null;
	}
}
