// Stands in for an MPPS SCP (Modality Performed Procedure Step SOP class, PS3.4 annex F.7), which no Debian package
// offers: the host of the viewer's MPPS N-CREATE client. It keeps the instances it is sent and answers N-CREATE and
// N-SET with the statuses of the standard. Run: java mppsscp.MppsScp <port> [AE title]
package mppsscp;

import java.io.IOException;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmElement;
import org.dcm4che.dict.UIDs;
import org.dcm4che.dict.VRs;
import org.dcm4che.net.AcceptorPolicy;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.DcmServiceBase;
import org.dcm4che.net.DcmServiceRegistry;
import org.dcm4che.net.Dimse;
import org.dcm4che.server.Server;

public class MppsScp extends DcmServiceBase {
	public static final String MPPS = "1.2.840.10008.3.1.2.3.3";
	private static final int STATUS = 0x00000900, AFFECTED_IUID = 0x00001000, PPS_STATUS = 0x00400252;
	private static final Logger log = Logger.getLogger(MppsScp.class);
	private final Map<String, Dataset> instances = new LinkedHashMap<>();
	private Server server;

	/** Listens on port (0: a free one) for calls to aet; returns the port. */
	public int start(int port, String aet) throws IOException {
		AssociationFactory f = AssociationFactory.getInstance();
		AcceptorPolicy policy = f.newAcceptorPolicy();
		policy.setCalledAETs(new String[] { aet });
		policy.putPresContext(MPPS, new String[] { UIDs.ExplicitVRLittleEndian, UIDs.ImplicitVRLittleEndian });
		DcmServiceRegistry services = f.newDcmServiceRegistry();
		services.bind(MPPS, this);
		server = new Server(port, policy, services);
		server.start();
		return server.getLocalPort();
	}

	public void stop() {
		server.stop();
	}

	/** The instances kept, by SOP instance UID. */
	public synchronized Map<String, Dataset> getInstances() {
		return new LinkedHashMap<>(instances);
	}

	@Override
	protected synchronized Dataset doExecute(ActiveAssociation as, Dimse rq, Command rsp) throws Exception {
		Command c = rq.getCommand();
		Dataset ds = rq.getDataset();
		if (c.getCommandField() == Command.N_CREATE_RQ) {
			String iuid = c.getAffectedSOPInstanceUID();
			if (iuid == null) // the SCP assigns it (F.7.2.1.1)
				rsp.putUI(AFFECTED_IUID, iuid = "2.25." + new BigInteger(UUID.randomUUID().toString().replace("-", ""), 16));
			if (instances.containsKey(iuid))
				rsp.putUS(STATUS, 0x0111); // duplicate SOP instance
			else if (ds == null || ds.getString(PPS_STATUS) == null)
				rsp.putUS(STATUS, 0x0120); // missing attribute
			else if (!"IN PROGRESS".equals(ds.getString(PPS_STATUS)))
				rsp.putUS(STATUS, 0x0106); // invalid attribute value
			else {
				instances.put(iuid, ds);
				log.info("N-CREATE " + iuid + "\n" + ds);
			}
		} else if (c.getCommandField() == Command.N_SET_RQ) {
			Dataset kept = instances.get(c.getRequestedSOPInstanceUID());
			if (kept == null)
				rsp.putUS(STATUS, 0x0112); // no such object instance
			else if (!"IN PROGRESS".equals(kept.getString(PPS_STATUS)))
				rsp.putUS(STATUS, 0xA710); // may no longer be updated
			else if (ds != null) {
				for (DcmElement e : ds)
					if (e.vr() == VRs.SQ) {
						DcmElement sq = kept.putSQ(e.tag());
						for (int i = 0; i < e.countItems(); i++)
							sq.addItem(e.getItem(i));
					} else
						kept.putXX(e.tag(), e.vr(), e.getByteBuffer());
				log.info("N-SET " + c.getRequestedSOPInstanceUID() + "\n" + ds);
			}
		} else
			rsp.putUS(STATUS, 0x0211); // unrecognized operation
		return null;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		BasicConfigurator.configure();
		int port = new MppsScp().start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "MPPS_SCP");
		log.info("MPPS SCP listening on port " + port);
		Thread.currentThread().join(); // the listener runs on daemon threads
	}
}
