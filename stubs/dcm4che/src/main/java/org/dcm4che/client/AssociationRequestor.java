// Stands in for dcm4che 1.x org.dcm4che.client.AssociationRequestor: a requesting association made easy; the
// Verification context is pcid 1, added contexts get 3, 5, ...; requests wait for their final response.
package org.dcm4che.client;

import java.io.IOException;
import java.net.Socket;

import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.dict.UIDs;
import org.dcm4che.net.AAssociateAC;
import org.dcm4che.net.AAssociateRQ;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.Association;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.Dimse;
import org.dcm4che.net.PDU;

public class AssociationRequestor {
	private static final AssociationFactory fact = AssociationFactory.getInstance();
	private final AAssociateRQ rq = fact.newAAssociateRQ();
	private String host = "localhost";
	private int port = 104, nextPcid = 1;
	private ActiveAssociation active;

	public AssociationRequestor() {
		addPresContext(UIDs.Verification, new String[] { UIDs.ImplicitVRLittleEndian });
	}

	/** Proposes a context; returns its pcid. */
	public int addPresContext(String asuid, String[] tsuids) {
		int pcid = nextPcid;
		nextPcid += 2;
		rq.addPresContext(fact.newPresContext(pcid, asuid, tsuids));
		return pcid;
	}

	public void setCallingAET(String aet) {
		rq.setCallingAET(aet);
	}

	public void setCalledAET(String aet) {
		rq.setCalledAET(aet);
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setMaxPDULength(int max) {
		rq.setMaxPDULength(max);
	}

	/** Opens the connection and negotiates; IOException when the peer rejects. */
	public void connect() throws IOException {
		Association a = fact.newRequestor(new Socket(host, port));
		PDU p = a.connect(rq);
		if (!(p instanceof AAssociateAC))
			throw new IOException("Association rejected: " + p);
		active = fact.newActiveAssociation(a, null);
		active.start();
	}

	public int nextMsgID() {
		return active == null ? 1 : active.getAssociation().nextMsgID();
	}

	public Dimse invokeAndWaitForRSP(int pcid, Command cmd) throws InterruptedException, IOException {
		return invokeAndWaitForRSP(pcid, cmd, null);
	}

	/** Sends the request and returns its final (not pending) response. */
	public Dimse invokeAndWaitForRSP(int pcid, Command cmd, Dataset ds) throws InterruptedException, IOException {
		if (active == null)
			throw new IOException("Not connected");
		Dimse[] rsp = new Dimse[1];
		active.invoke(fact.newDimse(pcid, cmd, ds), (as, d) -> {
			if (!d.getCommand().isPending())
				synchronized (rsp) {
					rsp[0] = d;
					rsp.notifyAll();
				}
		});
		synchronized (rsp) {
			while (rsp[0] == null)
				rsp.wait();
		}
		rsp[0].getDataset(); // decodes the data set; throws when the association ended instead of a response
		return rsp[0];
	}

	/** A-RELEASE after the outstanding responses. */
	public void release() throws InterruptedException, IOException {
		if (active != null)
			active.release(true);
		active = null;
	}
}
