package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.dict.UIDs;
import org.dcm4che.net.AcceptorPolicy;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.DcmServiceBase;
import org.dcm4che.net.DcmServiceRegistry;
import org.dcm4che.net.Dimse;
import org.dcm4che.server.Server;

import pl.com.norsalix.exhibeon.configuration.jaxb.DimseType;
import pl.com.norsalix.exhibeon.configuration.jaxb.HandlerManagerType;
import pl.com.norsalix.exhibeon.configuration.jaxb.ScuNode;

/**
 * The SCP of the configured SCU nodes: accepts each node's associations on the node's port (called by its
 * AE title or an accepted one, calling with the node's aet) and hands each request to the node's handlers.
 */
public class HandlerManager extends DcmServiceBase {
	private static Logger log = Logger.getLogger(HandlerManager.class.getName());
	/** Command field of each DimseType, in its order. */
	private static final int[] FIELDS = { 0x0001, 0x0010, 0x0021, 0x0020, 0x0030, 0x0100, 0x0110, 0x0120, 0x0130,
			0x0140, 0x0150 };
	private static final List<Server> servers = new ArrayList<Server>();
	private final ItemTable handlers = new ItemTable();

	HandlerManager(ScuNode node) {
		for (ScuNode.Handler h : node.getHandler())
			try {
				handlers.addEntry(ScuHandler.create(h));
			} catch (Exception e) {
				log.error(h.getConfigFilePath() + ": " + e);
			}
	}

	/** (Re)starts the listeners of the configured nodes that have a port. */
	public static synchronized void start(HandlerManagerType cfg) {
		stop();
		if (cfg == null || cfg.getAuthorizedNodes() == null)
			return;
		for (ScuNode node : cfg.getAuthorizedNodes().getScuNode()) {
			if (node.getPort() == null)
				continue;
			AcceptorPolicy policy = fact.newAcceptorPolicy();
			if (cfg.isVerifyCalledAet()) {
				List<String> called = new ArrayList<String>(cfg.getAcceptedCalledAet());
				if (node.getAETitle() != null)
					called.add(node.getAETitle());
				policy.setCalledAETs(called.toArray(new String[0]));
			}
			if (node.getAet() != null)
				policy.setCallingAETs(new String[] { node.getAet() });
			policy.putPresContext(null, new String[] { UIDs.ExplicitVRLittleEndian, UIDs.ImplicitVRLittleEndian });
			DcmServiceRegistry services = fact.newDcmServiceRegistry();
			services.bind(null, new HandlerManager(node));
			Server s = new Server(node.getPort(), policy, services);
			try {
				s.start();
				servers.add(s);
				log.info(node.getAETitle() + " listening on port " + node.getPort() + " for " + node.getAet());
			} catch (IOException e) {
				log.error("port " + node.getPort() + ": " + e);
			}
		}
	}

	public static synchronized void stop() {
		for (Server s : servers)
			s.stop();
		servers.clear();
	}

	/** Hands the request to each handler; when none takes it the answer is a failure (C000H / 0110H). */
	@Override
	protected Dataset doExecute(ActiveAssociation assoc, Dimse rq, Command rsp) throws Exception {
		int field = rq.getCommand().getCommandField();
		DimseType type = null;
		for (int i = 0; i < FIELDS.length; i++)
			if (FIELDS[i] == field)
				type = DimseType.values()[i];
		int handled = 0;
		for (ScuHandler h : handlers.values())
			handled += h.handle(type, assoc, rq);
		if (handled == 0)
			rsp.putUS(0x00000900, field < 0x0100 ? 0xC000 : 0x0110);
		return null;
	}
}
