package pl.com.norsalix.med.epc;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.naming.OperationNotSupportedException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4che.data.DcmObjectFactory;
import org.dcm4che.dict.UIDs;
import org.dcm4che.dict.VRs;
import org.dcm4che.net.AAssociateAC;
import org.dcm4che.net.AAssociateRQ;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.Association;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.DcmServiceBase;
import org.dcm4che.net.DcmServiceRegistry;
import org.dcm4che.net.Dimse;
import org.dcm4che.net.DimseListener;
import org.dcm4che.net.PDU;

import pl.com.norsalix.exhibeon.configuration.jaxb.PacsConfigType;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.pacsData.DicomData;

/**
 * One association of the viewer (as SCU) with a PACS: C-ECHO, C-FIND, C-MOVE, C-GET (whose C-STORE
 * sub-operations go to a storage service on the same association), C-STORE and C-CANCEL.
 * Every response is awaited at most the DIMSE timeout; then the association is aborted.
 */
public class Scu implements DimseListener {
	private static Logger log = Logger.getLogger(Scu.class.getName());
	public static final String PATIENT_FIND = "1.2.840.10008.5.1.4.1.2.1.1", STUDY_FIND = "1.2.840.10008.5.1.4.1.2.2.1",
			STUDY_MOVE = "1.2.840.10008.5.1.4.1.2.2.2", STUDY_GET = "1.2.840.10008.5.1.4.1.2.2.3";
	static final String[] TS = { UIDs.ExplicitVRLittleEndian, UIDs.ImplicitVRLittleEndian };
	/** storage SOP classes offered (with the SCP role) for C-GET */
	private static final String[] STORAGE;
	static {
		String[] s = { "1.1", "1.1.1", "1.1.1.1", "1.1.2", "1.1.2.1", "1.2", "1.2.1", "1.3.1", "1.4", "1.4.1", "1.6.1",
				"1.7", "1.7.2", "1.7.3", "1.7.4", "1.12.1", "1.12.2", "1.20", "1.128", "1.481.1", "1.88.11", "1.88.22",
				"1.88.33", "1.88.59", "1.11.1", "1.77.1.4", "1.104.1" };
		STORAGE = new String[s.length];
		for (int i = 0; i < s.length; i++) {
			STORAGE[i] = "1.2.840.10008.5.1.4.1." + s[i];
		}
	}
	private static final AssociationFactory af = AssociationFactory.getInstance();
	private static final DcmObjectFactory of = DcmObjectFactory.getInstance();
	/** aborts associations whose A-ASSOCIATE-AC is late */
	private static final Timer TIMER = new Timer("scu-timeouts", true);

	private final ActiveAssociation assoc;
	private final String peer;
	private final int dimseTimeout;
	private final BlockingQueue<Dimse> responses = new LinkedBlockingQueue<Dimse>();
	private volatile int pcid, msgID;
	private volatile boolean cancelled;

	/**
	 * Opens the association.
	 * @param timeout DIMSE timeout in ms; the configured one when not positive
	 * @param store service for the C-STORE sub-operations of a C-GET, or null
	 */
	public Scu(PacsConfigType cfg, String callingAET, int timeout, String[] cuids, DcmServiceBase store) throws IOException {
		peer = cfg.getCalledAET() + "@" + cfg.getCalledHost() + ":" + cfg.getCalledPort();
		dimseTimeout = timeout > 0 ? timeout : ms(cfg.getDimseTimeout(), 30000);
		AAssociateRQ rq = af.newAAssociateRQ();
		rq.setCalledAET(cfg.getCalledAET());
		rq.setCallingAET(callingAET);
		if (cfg.getMaxPduLength() > 0) {
			rq.setMaxPDULength(cfg.getMaxPduLength());
		}
		int id = 1;
		for (String c : cuids) {
			rq.addPresContext(af.newPresContext(id, c, TS));
			id += 2;
		}
		DcmServiceRegistry services = null;
		if (store != null) {
			services = af.newDcmServiceRegistry();
			services.bind(null, store);
			for (String c : STORAGE) {
				rq.addPresContext(af.newPresContext(id, c, StoreService.TS));
				rq.addRoleSelection(c, false, true);
				id += 2;
			}
		}
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress(cfg.getCalledHost(), cfg.getCalledPort()), ms(cfg.getRqTimeout(), 5000));
		} catch (IOException e) {
			s.close();
			throw new IOException(peer + ": " + e.getMessage(), e);
		}
		Association a = af.newRequestor(s);
		int acTimeout = ms(cfg.getAcTimeout(), 5000);
		boolean[] late = { false };
		TimerTask watch = new TimerTask() {
			public void run() {
				late[0] = true;
				a.abort();
			}
		};
		TIMER.schedule(watch, acTimeout);
		PDU ac;
		try {
			ac = a.connect(rq);
		} catch (IOException e) {
			s.close();
			throw late[0] ? new IOException(peer + ": no A-ASSOCIATE-AC within " + acTimeout + " ms") : e;
		} finally {
			watch.cancel();
		}
		if (!(ac instanceof AAssociateAC)) {
			s.close();
			throw new IOException(peer + " rejected the association: " + ac);
		}
		assoc = af.newActiveAssociation(a, services);
		assoc.start();
	}

	/** a configured time: 0 gives def; values under 1000 are taken as seconds, others as ms */
	static int ms(int v, int def) {
		return v <= 0 ? def : v < 1000 ? v * 1000 : v;
	}

	private int contextOf(String cuid) throws IOException {
		Association a = assoc.getAssociation();
		for (int id = 1; id < 256; id += 2) {
			if (a.getAAssociateRQ().getPresContext(id) != null
					&& cuid.equals(a.getAAssociateRQ().getPresContext(id).getAbstractSyntaxUID())
					&& a.getAcceptedTransferSyntaxUID(id) != null) {
				return id;
			}
		}
		throw new IOException(peer + " does not accept " + cuid);
	}

	private int nextMsgID() {
		return assoc.getAssociation().nextMsgID();
	}

	/**
	 * Sends a request and waits for its final response; the data sets of pending responses go to each.
	 * @return the final response's command
	 */
	private Command request(String cuid, Command cmd, Dataset ds, Consumer<Dataset> each) throws IOException {
		int pc = contextOf(cuid);
		pcid = pc;
		msgID = cmd.getMessageID();
		cancelled = false;
		responses.clear();
		try {
			assoc.invoke(ds == null ? af.newDimse(pc, cmd) : af.newDimse(pc, cmd, ds), this);
			while (true) {
				Dimse d = responses.poll(dimseTimeout, TimeUnit.MILLISECONDS);
				if (d == null) {
					abort();
					throw new IOException(peer + ": no response within " + dimseTimeout + " ms");
				}
				Dataset data = d.getDataset();
				if (!d.getCommand().isPending()) {
					return d.getCommand();
				}
				if (each != null && data != null && !cancelled) {
					each.accept(data);
				}
			}
		} catch (InterruptedException e) {
			abort();
			throw new InterruptedIOException(peer);
		}
	}

	public void dimseReceived(Association a, Dimse d) {
		responses.add(d);
	}

	/** status of a final response: success, cancel and warnings pass; failures throw */
	private Command check(String what, Command rsp) throws IOException {
		int st = rsp.getStatus();
		if (st != 0 && st != 0xFE00 && (st & 0xF000) != 0xB000) {
			throw new IOException(peer + ": " + what + " failed, status " + Integer.toHexString(st));
		}
		return rsp;
	}

	public void echo() throws IOException {
		check("C-ECHO", request(UIDs.Verification, of.newCommand().initCEchoRQ(nextMsgID()), null, null));
	}

	/** C-FIND; each matching identifier goes to each, as an attribute reader */
	public void find(String cuid, Dataset keys, Consumer<DicomDataSet> each) throws IOException {
		Command c = of.newCommand().initCFindRQ(nextMsgID(), cuid, Command.MEDIUM);
		check("C-FIND", request(cuid, c, keys, ds -> each.accept(toReader(ds))));
	}

	/**
	 * C-MOVE to dest or C-GET (dest null) of what keys identify.
	 * @return the final response (status, counts of sub-operations)
	 */
	public Command retrieve(Dataset keys, String dest) throws IOException {
		String cuid = dest == null ? STUDY_GET : STUDY_MOVE;
		Command c = of.newCommand();
		if (dest == null) {
			c.initCGetRQ(nextMsgID(), cuid, Command.MEDIUM);
		} else {
			c.initCMoveRQ(nextMsgID(), cuid, Command.MEDIUM, dest);
		}
		return check(dest == null ? "C-GET" : "C-MOVE", request(cuid, c, keys, null));
	}

	public void store(Dataset ds) throws IOException {
		String cuid = ds.getString(DicomData.SOP_CLASS);
		Command c = of.newCommand().initCStoreRQ(nextMsgID(), cuid, ds.getString(DicomData.SOP_UID), Command.MEDIUM);
		check("C-STORE", request(cuid, c, ds, null));
	}

	/** asks the PACS to cancel the running request; its pending results are no more taken */
	public void cancel() {
		cancelled = true;
		try {
			assoc.getAssociation().write(af.newDimse(pcid, of.newCommand().initCCancelRQ(msgID)));
		} catch (IOException e) {
			log.warn(peer + ": C-CANCEL: " + e.getMessage());
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void close() {
		try {
			assoc.release(false);
		} catch (Exception e) {
			log.debug(peer + ": release: " + e);
			abort();
		}
	}

	public void abort() {
		assoc.getAssociation().abort();
	}

	/** a new identifier: the query/retrieve level and the keys */
	public static Dataset keys(String level, java.util.Map<Integer, String> values) {
		Dataset ds = of.newDataset();
		ds.putCS(DicomData.QR_LEVEL, level);
		for (java.util.Map.Entry<Integer, String> e : values.entrySet()) {
			ds.putXX(e.getKey(), e.getValue());
		}
		return ds;
	}

	/** the text attributes of a data set as a reader */
	static DicomDataSet toReader(Dataset ds) {
		DicomDataSet r = new DicomDataSet();
		for (DcmElement e : ds) {
			String[] v = e.vr() == VRs.SQ ? null : ds.getStrings(e.tag());
			if (v != null && v.length > 0 && e.tag() != 0x00080005) {
				try {
					r.put(e.tag(), String.join("\\", v));
				} catch (OperationNotSupportedException x) {
					// first one kept
				}
			}
		}
		return r;
	}

	public String toString() {
		return peer;
	}
}
