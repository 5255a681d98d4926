// Stands in for dcm4che 1.x org.dcm4che.server.Server: a TCP listener that accepts associations by an
// AcceptorPolicy and hands their requests to a DcmServiceRegistry, each association on its own thread.
package org.dcm4che.server;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.dcm4che.net.AAssociateAC;
import org.dcm4che.net.AcceptorPolicy;
import org.dcm4che.net.Association;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.DcmServiceRegistry;

public class Server implements Runnable {
	private static final Logger log = Logger.getLogger(Server.class);
	private static final AssociationFactory fact = AssociationFactory.getInstance();
	private final int port;
	private final AcceptorPolicy policy;
	private final DcmServiceRegistry services;
	private final Set<Association> open = Collections.synchronizedSet(new HashSet<>());
	private ServerSocket ss;

	public Server(int port, AcceptorPolicy policy, DcmServiceRegistry services) {
		this.port = port;
		this.policy = policy;
		this.services = services;
	}

	/** Binds the port (0: any free one) and starts accepting. */
	public synchronized void start() throws IOException {
		ss = new ServerSocket(port);
		Thread t = new Thread(this, "dicom-server-" + ss.getLocalPort());
		t.setDaemon(true);
		t.start();
	}

	public int getLocalPort() {
		return ss == null ? -1 : ss.getLocalPort();
	}

	/** Stops listening and aborts the associations still open. */
	public synchronized void stop() {
		try {
			if (ss != null)
				ss.close();
		} catch (IOException ignore) {
		}
		synchronized (open) {
			for (Association a : open)
				a.abort();
		}
	}

	@Override
	public void run() {
		while (!ss.isClosed())
			try {
				Socket s = ss.accept();
				Thread t = new Thread(() -> serve(s), "dicom-" + s.getPort());
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!ss.isClosed())
					log.warn("Accept failed on port " + port + ": " + e);
			}
	}

	private void serve(Socket s) {
		Association a = null;
		try {
			a = fact.newAcceptor(s);
			open.add(a);
			if (a.accept(policy) instanceof AAssociateAC)
				fact.newActiveAssociation(a, services).run();
			else
				log.info("Rejected " + a);
		} catch (IOException e) {
			log.warn("Association from " + s.getInetAddress() + " failed: " + e);
		} finally {
			open.remove(a);
		}
	}
}
