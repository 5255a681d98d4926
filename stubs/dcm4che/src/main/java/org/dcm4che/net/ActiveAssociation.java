// Stands in for dcm4che 1.x org.dcm4che.net.ActiveAssociation: an established association with a reader thread
// that hands each response to the listener of its request and each request to the service bound to its SOP class.
package org.dcm4che.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.DcmObjectFactory;

public class ActiveAssociation implements Runnable {
	private static final Logger log = Logger.getLogger(ActiveAssociation.class);
	private final Association assoc;
	private final DcmServiceRegistry services;
	private final Map<Integer, Pending> pending = new HashMap<>();
	private Thread reader;
	private volatile boolean done;

	private record Pending(Dimse rq, DimseListener listener) {
	}

	ActiveAssociation(Association assoc, DcmServiceRegistry services) {
		this.assoc = assoc;
		this.services = services;
	}

	public Association getAssociation() {
		return assoc;
	}

	/** Starts the reader thread. */
	public synchronized void start() {
		if (reader == null) {
			reader = new Thread(this, "dicom-" + assoc.getSocket().getPort());
			reader.setDaemon(true);
			reader.start();
		}
	}

	/** Sends a request; its responses go to the listener (if any) until the final one. */
	public void invoke(Dimse rq, DimseListener l) throws InterruptedException, IOException {
		int id = rq.getCommand().getMessageID();
		if (l != null)
			synchronized (pending) {
				if (done)
					throw new IOException("Association closed: " + assoc);
				pending.put(id, new Pending(rq, l));
			}
		try {
			assoc.write(rq);
		} catch (IOException e) {
			synchronized (pending) {
				pending.remove(id);
			}
			throw e;
		}
	}

	/**
	 * A-RELEASE: waits first for the outstanding responses if waitOnRSP, then for the A-RELEASE-RP (at most 5 s,
	 * else A-ABORT).
	 */
	public void release(boolean waitOnRSP) throws InterruptedException, IOException {
		if (waitOnRSP)
			synchronized (pending) {
				while (!pending.isEmpty() && !done)
					pending.wait();
			}
		assoc.releaseRQ();
		if (reader == null) {
			if (assoc.getState() == Association.AWAITING_RELEASE_RP) {
				assoc.getSocket().setSoTimeout(Association.AC_TIMEOUT);
				run();
			}
		} else if (reader != Thread.currentThread()) {
			reader.join(Association.AC_TIMEOUT);
			if (reader.isAlive())
				assoc.abort();
		}
	}

	/** The reader loop: runs until the association is released or aborted. */
	@Override
	public void run() {
		IOException cause = null;
		try {
			for (Dimse d; (d = assoc.read()) != null;)
				dispatch(d);
		} catch (IOException e) {
			cause = e;
			if (assoc.getState() != Association.AWAITING_RELEASE_RP)
				log.warn(assoc + ": " + e);
			assoc.abort();
		} catch (RuntimeException e) {
			cause = new IOException(e);
			log.error(assoc + ": " + e, e);
			assoc.abort();
		}
		List<Pending> left;
		synchronized (pending) {
			done = true;
			left = new ArrayList<>(pending.values());
			pending.clear();
			pending.notifyAll();
		}
		for (Pending p : left)
			p.listener.dimseReceived(assoc,
					Dimse.failure(p.rq, cause != null ? cause : new IOException("Association released: " + assoc)));
	}

	private void dispatch(Dimse d) throws IOException {
		Command c = d.getCommand();
		if (c.isResponse()) {
			Pending p;
			synchronized (pending) {
				int id = c.getMessageIDToBeingRespondedTo();
				p = c.isPending() ? pending.get(id) : pending.remove(id);
				pending.notifyAll();
			}
			if (p != null)
				try {
					p.listener.dimseReceived(assoc, d);
				} catch (RuntimeException e) {
					log.error(assoc + ": listener failed on " + d, e);
				}
			else
				log.warn(assoc + ": response to no outstanding request: " + d);
			return;
		}
		if (c.getCommandField() == Command.C_CANCEL_RQ) {
			log.info(assoc + ": " + d + " (requests are answered in turn; nothing left to cancel)");
			return;
		}
		String cuid = c.getAffectedSOPClassUID();
		DcmServiceBase s = services == null ? null
				: services.lookup(cuid != null ? cuid : c.getRequestedSOPClassUID());
		if (s == null && Command.C_ECHO_RQ == c.getCommandField())
			s = new DcmServiceBase();
		if (s != null)
			s.execute(this, d);
		else // no service for this SOP class: 0122H, SOP class not supported
			assoc.write(new Dimse(d.pcid, DcmObjectFactory.getInstance().newCommand().initRSP(c, 0x0122), null));
	}

	@Override
	public String toString() {
		return "Active" + assoc;
	}
}
