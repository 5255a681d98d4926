/*
 * Sends one C-FIND query, built from an XML configuration, to a configured SCP node and counts the
 * pending answers. The constructor unmarshals the config with JAXB, and configure takes the node
 * and the query dataset from it. sendQuery opens an association when none is in state 6 and sends
 * the request with this object as listener. It then blocks on this object's monitor until
 * dimseReceived records the final response or a read failure. The finally block always notifies
 * the plugin menu and releases the association.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.data.DcmObjectFactory;
import org.dcm4che.net.AAssociateAC;
import org.dcm4che.net.AAssociateRQ;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.Association;
import org.dcm4che.net.AssociationFactory;
import org.dcm4che.net.Dimse;
import org.dcm4che.net.DimseListener;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlScuConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.configuration.jaxb.ScpNode;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class MwlQueryClient implements DimseListener, StoppableRunnable {

	private static Logger log;

	private MwlScuConfig config;
	private ScpNode scpNode;
	/**
	 * Built once in configure and turned into a fresh Dataset on every send.
	 */
	private MwlElementList query;
	/**
	 * response and failure are written by the listener under this object's monitor, and sendQuery
	 * waits for either of them to become non-null.
	 */
	private Dimse response;
	private IOException failure;

	/**
	 * Null when no association is open or opening one failed.
	 */
	private ActiveAssociation association = null;

	/**
	 * Number of pending (matching) responses for the current query, reset before each send.
	 */
	private int responseCount;
	private String abstractSyntax = strings[3];

	private static final DcmObjectFactory objectFactory;
	private static final AssociationFactory associationFactory;
	static final String[] transferSyntaxes;

	/**********************************************************************************************************************
	 *                                             public constructor
	 **********************************************************************************************************************/
	public MwlQueryClient(String configFile) throws JAXBException, IOException {
		InputStream configIs = ResourceLoader2.openResource(NameType.MWL_DRIVER, configFile);
		JAXBContext jc = JAXBContext.newInstance(MwlScuConfig.class);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		// The local config shadows the field, and configure assigns the field.
		MwlScuConfig config = (MwlScuConfig) unmarshaller.unmarshal(configIs);
		configure(config);
	}

	/**********************************************************************************************************************
	 *                                             public methods
	 **********************************************************************************************************************/

	private void configure(MwlScuConfig config) throws JAXBException {
		// Any failure while reading the node or building the query is rethrown as a JAXBException
		// carrying the cause's text, so the constructor's callers see a single exception type.
		try {
			this.config = config;
			this.scpNode = this.config.getScpNode();
			this.query = new MwlElementList(this.config.getMwlQueryDataset(), strings[5]);
		}
		catch (Exception e) {
			throw new JAXBException(strings[4] + e.toString());
		}
	}

	@Override
	public void run() {
		sendQuery();
	}

	@Override
	public String stopGracefully() {
		log.info(strings[2]);
		return null;
	}

	public void sendQuery() {
		try {
			if (ensureAssociation()) {
				long t1 = System.currentTimeMillis();
				Command cmd = objectFactory.newCommand();
				cmd.initCFindRQ(association.getAssociation().nextMsgID(), abstractSyntax, Command.MEDIUM);
				Dataset ds = this.query.toDataset();
				log.debug(strings[7] + AppUtilities.dumpDataset(ds));
				Dimse dimse = associationFactory.newDimse(this.scpNode.getPresentationContext(), cmd, ds);
				// Cleared before invoke, so the wait below reacts only to answers to this request.
				this.response = null;
				this.responseCount = 0;
				association.invoke(dimse, this);
				// The loop re-checks its condition after each wake-up. It leaves once a final
				// response, a failure or a null association is seen.
				synchronized (this) {
					while ((response == null) && (failure == null) && (association != null)) {
						this.wait();
					}
				}
				long t2 = System.currentTimeMillis();
				// Logs the match count and the elapsed milliseconds, for example 3 responses in
				// 250 ms.
				log.info(strings[8] + responseCount + strings[10] + (t2 - t1) + strings[12]);
			} else {
				AppUtilities.errorLogger.warn(strings[11]);
			}
		}
		catch (IllegalArgumentException e) {
			// Asterisks in the message are replaced by spaces before logging.
			AppUtilities.errorLogger.error(strings[9] + e.getMessage().replace('*', ' ') + "");
		}
		catch (Exception e) {
			log.error(XmlSettings.describeThrowable(e));
			AppUtilities.errorLogger.error(strings[13]);
		}
		finally {
			// Runs on every path, including when no association could be opened. A failing release
			// is only logged.
			Config.getPluginMenu().onFinish();
			try {
				if (association != null) association.release(false);
			}
			catch (Exception e) {
				log.warn(e.toString());
			}
		}
	}

	/**
	 * Called for each answer. A pending status means one match, which is counted and logged
	 * (dumped in full at debug level). A non-pending status is the final answer and wakes
	 * sendQuery. If reading a match's dataset fails, the failure is stored and also wakes the
	 * waiter.
	 */
	public void dimseReceived(Association assoc, Dimse dimse) {
		if (!dimse.getCommand().isPending()) {
			synchronized (this) {
				this.response = dimse;
				this.notifyAll();
			}
		} else {
			try {
				Dataset ds = dimse.getDataset();
				++responseCount;
				if (log.isDebugEnabled()) {
					log.debug(strings[14] + responseCount + "\n" + AppUtilities.dumpDataset(ds));
				} else {
					log.info(strings[14] + responseCount);
				}
			}
			catch (IOException ioe) {
				synchronized (this) {
					this.failure = ioe;
					this.notifyAll();
				}
			}
		}
	}

	/**********************************************************************************************************************
	 *                                             private methods
	 **********************************************************************************************************************/
	private ActiveAssociation openAssociation() {
		// Requests an association offering one presentation context with the abstract syntax and
		// both transfer syntaxes, over a new socket to the node's IP and port. Only an accept
		// answer yields a started ActiveAssociation. A reject returns null, and any exception is
		// logged and also returns null.
		try {
			AAssociateRQ assRq = associationFactory.newAAssociateRQ();
			assRq.setCalledAET(this.scpNode.getCalledAETitle());
			assRq.setCallingAET(this.scpNode.getAETitle());
			assRq.setMaxPDULength(this.scpNode.getMaxPDULength());
			assRq.addPresContext(associationFactory.newPresContext(this.scpNode.getPresentationContext(),
					this.abstractSyntax, transferSyntaxes));
			Association assoc = associationFactory.newRequestor(new Socket(this.scpNode.getCalledIp(),
																	   this.scpNode.getCalledPort()));
			if (assoc.connect(assRq) instanceof AAssociateAC) {
				ActiveAssociation ass = associationFactory.newActiveAssociation(assoc, null);
				ass.start();
				return ass;
			}
		}
		catch (Exception e) {
			log.error(strings[6] + e.toString() + "");
			return null;
		}
		return null;
	}

	private boolean isAssociated() {
		// state 6 means the association is established
		if (this.association != null && this.association.getAssociation().getState() == 6) {
			return true;
		}
		return false;
	}

	/**
	 * Reuses an established association. Otherwise it tries to open one and returns false when
	 * that fails, in which case sendQuery only logs a warning.
	 */
	private boolean ensureAssociation() {
		if (!isAssociated()) {
			log.info(strings[0]);
			this.association = openAssociation();
			if (this.association == null) {
				log.warn(strings[1]);
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns a mutable copy of the text, which decode then changes in place.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			// single characters get an extra mask
			chars[0] ^= 0x35;
		}
		return chars;
	}

	/**
	 * XORs each char with one of five keys chosen by its position mod 5 and interns the resulting
	 * string.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 96;
				break;
			case 3:
				key = 23;
				break;
			default:
				key = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	// Decoded message texts
	private static final String[] strings;
	static {
		// Entries are used by fixed index throughout the class, so reordering them changes which
		// message appears where.
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		String[] s = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			s[i] = decode(toChars(encoded[i]));
		}
		strings = s;
		log = Logger.getLogger(MwlQueryClient.class.getName());
		// These two entries are the transfer syntaxes offered in the presentation context.
		transferSyntaxes = new String[] { decode(toChars("")), decode(toChars("")) };
		objectFactory = DcmObjectFactory.getInstance();
		associationFactory = AssociationFactory.getInstance();
	}
}
