// Stands in for dcm4che 1.x org.dcm4che.net.Association: one DICOM upper layer association over TCP (PS3.8):
// A-ASSOCIATE negotiation as requestor or acceptor, DIMSE messages sent as P-DATA-TF fragments within the peer's
// maximum PDU length and reassembled on receipt, A-RELEASE and A-ABORT.
package org.dcm4che.net;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmObjectFactory;
import org.dcm4che.dict.UIDs;

public class Association {
	public static final int IDLE = 1, AWAITING_AC = 5, ASSOCIATION_ESTABLISHED = 6, AWAITING_RELEASE_RP = 7,
			CLOSED = 13;
	/**
	 * Both delays are fixed in this stub: the A-ASSOCIATE wait is always 5 s and the socket close
	 * delay always 500 ms, whereas dcm4che's Association lets a caller set them per association
	 * (setAcTimeout, setSoCloseDelay).
	 */
	static final int AC_TIMEOUT = 5000, CLOSE_DELAY = 500;
	private static final Logger log = Logger.getLogger(Association.class);
	private final Socket socket;
	private final boolean requestor;
	private final DataInputStream in;
	private final DataOutputStream out;
	private volatile int state = IDLE;
	private AAssociateRQ rq;
	private AAssociateAC ac;
	private int maxOut, msgID, pduType;
	private final ArrayDeque<Object[]> pdvs = new ArrayDeque<>(); // received {pcid, control header, bytes}

	Association(Socket socket, boolean requestor) throws IOException {
		this.socket = socket;
		this.requestor = requestor;
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), 65536));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), 65536));
	}

	/** Sends the A-ASSOCIATE-RQ and returns the peer's A-ASSOCIATE-AC or -RJ (waits at most 5 s). */
	public PDU connect(AAssociateRQ rq) throws IOException {
		if (!requestor || state != IDLE)
			throw new IllegalStateException("Not an idle requestor: " + this);
		this.rq = rq;
		state = AWAITING_AC;
		send(rq);
		try {
			socket.setSoTimeout(AC_TIMEOUT);
			byte[] b = readPDU();
			socket.setSoTimeout(0);
			switch (pduType) {
			case 2:
				ac = new AAssociateAC();
				ac.parse(b);
				maxOut = ac.maxPDULength;
				state = ASSOCIATION_ESTABLISHED;
				log.debug(this + " established\n" + ac);
				return ac;
			case 3:
				close();
				return new AAssociateRJ(b[1] & 0xFF, b[2] & 0xFF, b[3] & 0xFF);
			case 7:
				close();
				throw new IOException("A-ABORT (source " + b[2] + ", reason " + b[3] + ") instead of A-ASSOCIATE-AC");
			default:
				abort();
				throw new IOException("Unexpected PDU type " + pduType + " instead of A-ASSOCIATE-AC");
			}
		} catch (SocketTimeoutException e) {
			abort();
			throw new IOException("No A-ASSOCIATE-AC within " + AC_TIMEOUT + " ms");
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	/** Reads the A-ASSOCIATE-RQ (at most 5 s), answers it as the policy says and returns the AC or RJ sent. */
	public PDU accept(AcceptorPolicy policy) throws IOException {
		if (requestor || state != IDLE)
			throw new IllegalStateException("Not an idle acceptor: " + this);
		try {
			socket.setSoTimeout(AC_TIMEOUT);
			byte[] b = readPDU();
			if (pduType != 1) {
				abort();
				throw new IOException("Unexpected PDU type " + pduType + " instead of A-ASSOCIATE-RQ");
			}
			rq = new AAssociateRQ();
			rq.parse(b);
			PDU rsp = policy.negotiate(rq);
			send(rsp);
			if (rsp instanceof AAssociateAC) {
				ac = (AAssociateAC) rsp;
				maxOut = rq.maxPDULength;
				state = ASSOCIATION_ESTABLISHED;
				socket.setSoTimeout(0);
				log.debug(this + " accepted\n" + rq);
			} else
				closeSoon();
			return rsp;
		} catch (IOException e) {
			close();
			throw e;
		}
	}

	public synchronized int nextMsgID() {
		return msgID = msgID % 0xFFFF + 1;
	}

	/** IDLE, AWAITING_AC, ASSOCIATION_ESTABLISHED (6), AWAITING_RELEASE_RP or CLOSED. */
	public int getState() {
		return state;
	}

	public AAssociateRQ getAAssociateRQ() {
		return rq;
	}

	public Socket getSocket() {
		return socket;
	}

	/** The transfer syntax accepted for a presentation context, or null when it was not accepted. */
	public String getAcceptedTransferSyntaxUID(int pcid) {
		PresContext pc = ac == null ? null : ac.getPresContext(pcid);
		return pc != null && pc.result == PresContext.ACCEPTANCE ? pc.getTransferSyntaxUID() : null;
	}

	/** Sends a DIMSE message: the command, then its data set in the context's transfer syntax. */
	public void write(Dimse d) throws IOException {
		String ts = getAcceptedTransferSyntaxUID(d.pcid);
		if (ts == null)
			throw new IOException("Presentation context " + d.pcid + " not accepted on " + this);
		Dataset ds = d.getDataset();
		d.cmd.setHasDataset(ds != null);
		ByteArrayOutputStream c = new ByteArrayOutputStream(), data = new ByteArrayOutputStream();
		d.cmd.writeDataset(c, UIDs.ImplicitVRLittleEndian);
		if (ds != null)
			ds.writeDataset(data, ts);
		synchronized (this) {
			if (state != ASSOCIATION_ESTABLISHED)
				throw new IOException("Association not established: " + this);
			pdata(d.pcid, c.toByteArray(), true);
			if (ds != null)
				pdata(d.pcid, data.toByteArray(), false);
			out.flush();
		}
		if (log.isDebugEnabled())
			log.debug(this + " << sent " + d);
	}

	/**
	 * Each fragment goes out as its own P-DATA-TF PDU holding one PDV, and a command and its data
	 * set are never packed into one PDU; dcm4che can pack PDVs when asked (setPackPDVs), which
	 * this stub offers no way to do.
	 */
	private void pdata(int pcid, byte[] b, boolean command) throws IOException {
		int max = maxOut > 6 ? maxOut - 6 : Integer.MAX_VALUE - 16, off = 0;
		do {
			int n = Math.min(max, b.length - off);
			boolean last = off + n == b.length;
			out.writeByte(4);
			out.writeByte(0);
			out.writeInt(n + 6);
			out.writeInt(n + 2);
			out.writeByte(pcid);
			out.writeByte((command ? 1 : 0) | (last ? 2 : 0));
			out.write(b, off, n);
			off += n;
		} while (off < b.length);
	}

	private byte[] readPDU() throws IOException {
		int type = in.read();
		if (type < 0)
			throw new EOFException("Connection closed by peer");
		in.readByte();
		int len = in.readInt();
		if (len < 0 || len > 0x10000000)
			throw new IOException("Bad PDU length " + len);
		byte[] b = new byte[len];
		in.readFully(b);
		pduType = type;
		return b;
	}

	private synchronized void send(PDU p) throws IOException {
		out.write(p.toBytes());
		out.flush();
	}

	private synchronized void send(int type, int source, int reason) throws IOException {
		out.write(new byte[] { (byte) type, 0, 0, 0, 0, 4, 0, 0, (byte) source, (byte) reason });
		out.flush();
	}

	/** Next DIMSE message; null once the association is released. Answers an A-RELEASE-RQ itself. */
	Dimse read() throws IOException {
		ByteArrayOutputStream cmd = new ByteArrayOutputStream(), data = null;
		Command c = null;
		int pcid = -1;
		for (;;) {
			while (pdvs.isEmpty()) {
				byte[] b;
				try {
					b = readPDU();
				} catch (EOFException e) {
					boolean released = state == AWAITING_RELEASE_RP || state == CLOSED;
					close();
					if (released)
						return null;
					throw e;
				}
				switch (pduType) {
				case 4:
					for (ByteBuffer bb = ByteBuffer.wrap(b); bb.hasRemaining();) {
						byte[] v = new byte[bb.getInt() - 2];
						Object[] pdv = { bb.get() & 0xFF, (int) bb.get(), v };
						bb.get(v);
						pdvs.add(pdv);
					}
					break;
				case 5:
					send(6, 0, 0);
					state = CLOSED;
					closeSoon();
					log.debug(this + " released by peer");
					return null;
				case 6:
					close();
					log.debug(this + " released");
					return null;
				case 7:
					close();
					throw new IOException("A-ABORT received (source " + b[2] + ", reason " + b[3] + ")");
				default:
					abort();
					throw new IOException("Unexpected PDU type " + pduType);
				}
			}
			Object[] p = pdvs.poll();
			int id = (Integer) p[0], mch = (Integer) p[1];
			if (pcid >= 0 && id != pcid || (mch & 1) == 0 && data == null || (mch & 1) != 0 && c != null) {
				abort();
				throw new IOException("Unexpected PDV (pcid " + id + ", header " + mch + ") on " + this);
			}
			pcid = id;
			String ts = getAcceptedTransferSyntaxUID(pcid);
			if (ts == null) {
				abort();
				throw new IOException("PDV on a presentation context not accepted: " + pcid);
			}
			(data == null ? cmd : data).write((byte[]) p[2]);
			if ((mch & 2) == 0)
				continue;
			if (data != null)
				return received(new Dimse(pcid, ts, c, data.toByteArray()));
			c = DcmObjectFactory.getInstance().newCommand();
			c.readDataset(new ByteArrayInputStream(cmd.toByteArray()), UIDs.ImplicitVRLittleEndian);
			if (!c.hasDataset())
				return received(new Dimse(pcid, ts, c, null));
			data = new ByteArrayOutputStream();
		}
	}

	private Dimse received(Dimse d) {
		if (log.isDebugEnabled())
			log.debug(this + " >> received " + d);
		return d;
	}

	/** Sends an A-RELEASE-RQ; the A-RELEASE-RP ends read(). */
	synchronized void releaseRQ() throws IOException {
		if (state == ASSOCIATION_ESTABLISHED) {
			state = AWAITING_RELEASE_RP;
			send(5, 0, 0);
		}
	}

	/** Sends an A-ABORT (service user) and closes the connection shortly after. */
	public void abort() {
		if (state == CLOSED)
			return;
		try {
			send(7, 0, 0);
		} catch (IOException ignore) {
		}
		state = CLOSED;
		closeSoon();
	}

	/** Lets the last PDU reach the peer, then closes the socket after 500 ms. */
	private void closeSoon() {
		state = CLOSED;
		try {
			socket.shutdownOutput();
		} catch (IOException ignore) {
		}
		Thread t = new Thread(() -> {
			try {
				Thread.sleep(CLOSE_DELAY);
			} catch (InterruptedException ignore) {
			}
			close();
		}, "assoc-close");
		t.setDaemon(true);
		t.start();
	}

	void close() {
		state = CLOSED;
		try {
			socket.close();
		} catch (IOException ignore) {
		}
	}

	@Override
	public String toString() {
		String aets = rq == null ? "?" : requestor ? rq.callingAET + "->" + rq.calledAET
				: rq.calledAET + "<-" + rq.callingAET;
		return "Association[" + aets + "@" + socket.getInetAddress().getHostAddress() + ":" + socket.getPort()
				+ ", state=" + state + "]";
	}
}
