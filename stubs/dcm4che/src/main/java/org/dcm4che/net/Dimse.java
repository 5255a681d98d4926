// Stands in for dcm4che 1.x org.dcm4che.net.Dimse: one DIMSE message (command set and optional data set) on a
// presentation context; a received data set is decoded on first getDataset() in the context's transfer syntax.
package org.dcm4che.net;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmObjectFactory;

public class Dimse {
	final int pcid;
	final Command cmd;
	private final String tsuid;
	private Dataset ds;
	private byte[] data;
	private IOException failure;

	Dimse(int pcid, Command cmd, Dataset ds) {
		this.pcid = pcid;
		this.cmd = cmd;
		this.ds = ds;
		this.tsuid = null;
	}

	Dimse(int pcid, String tsuid, Command cmd, byte[] data) {
		this.pcid = pcid;
		this.cmd = cmd;
		this.data = data;
		this.tsuid = tsuid;
	}

	/**
	 * Stands for the response that never came because the association ended: status 0110H (processing failure),
	 * and getDataset() throws the cause, so that no waiting caller hangs.
	 */
	static Dimse failure(Dimse rq, IOException cause) {
		Dimse d = new Dimse(rq.pcid, DcmObjectFactory.getInstance().newCommand().initRSP(rq.cmd, 0x0110), null);
		d.failure = cause;
		return d;
	}

	public int pcid() {
		return pcid;
	}

	public Command getCommand() {
		return cmd;
	}

	/** Transfer syntax of a received data set; null for a message built here. */
	public String getTransferSyntaxUID() {
		return tsuid;
	}

	public synchronized Dataset getDataset() throws IOException {
		if (failure != null)
			throw failure;
		if (data != null) {
			Dataset d = DcmObjectFactory.getInstance().newDataset();
			d.readDataset(new ByteArrayInputStream(data), tsuid);
			ds = d;
			data = null;
		}
		return ds;
	}

	@Override
	public String toString() {
		int status = cmd.getStatus();
		return "Dimse[pcid=" + pcid + ", " + cmd.getCommandName() + ", msgID="
				+ (cmd.isResponse() ? cmd.getMessageIDToBeingRespondedTo() : cmd.getMessageID())
				+ (status >= 0 ? ", status=" + Integer.toHexString(status) : "")
				+ (cmd.hasDataset() || ds != null ? ", with data set" : "") + (failure != null ? ", " + failure : "")
				+ "]";
	}
}
