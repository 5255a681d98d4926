// Stands in for dcm4che 1.x org.dcm4che.net.AssociationFactory: makes the upper layer objects.
package org.dcm4che.net;

import java.io.IOException;
import java.net.Socket;

import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;

public class AssociationFactory {
	private static final AssociationFactory INSTANCE = new AssociationFactory();

	protected AssociationFactory() {
	}

	public static AssociationFactory getInstance() {
		return INSTANCE;
	}

	public AAssociateRQ newAAssociateRQ() {
		return new AAssociateRQ();
	}

	/** A proposed presentation context (odd pcid 1..255) with the transfer syntaxes in order of preference. */
	public PresContext newPresContext(int pcid, String asuid, String[] tsuids) {
		return new PresContext(0x20, pcid, 0, asuid, tsuids);
	}

	public AcceptorPolicy newAcceptorPolicy() {
		return new AcceptorPolicy();
	}

	public DcmServiceRegistry newDcmServiceRegistry() {
		return new DcmServiceRegistry();
	}

	/** The requesting side over a connected socket; then connect(AAssociateRQ). */
	public Association newRequestor(Socket s) throws IOException {
		return new Association(s, true);
	}

	/** The accepting side over an accepted socket; then accept(AcceptorPolicy). */
	public Association newAcceptor(Socket s) throws IOException {
		return new Association(s, false);
	}

	/** services: answers incoming requests (null: only C-ECHO). */
	public ActiveAssociation newActiveAssociation(Association assoc, DcmServiceRegistry services) {
		return new ActiveAssociation(assoc, services);
	}

	public Dimse newDimse(int pcid, Command cmd, Dataset ds) {
		return new Dimse(pcid, cmd, ds);
	}

	public Dimse newDimse(int pcid, Command cmd) {
		return new Dimse(pcid, cmd, null);
	}
}
