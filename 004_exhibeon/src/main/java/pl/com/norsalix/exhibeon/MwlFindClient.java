/*
 * Runs one MWL C-FIND query against a single remote DICOM node. The constructor reads an XML
 * configuration through JAXB into the connection fields and a query element list. executeQuery
 * makes sure an association is open and sends one C-FIND request with the query dataset. It then
 * blocks on this object's monitor until dimseReceived, which is called for each reply, stores the
 * final response or an IOException and notifies. Pending replies are only counted and logged, the
 * plugin menu hears of start and finish, and the association is released after every query
 * whatever the outcome.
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
import org.dcm4che.net.PDU;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlScuConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.configuration.jaxb.ScpNode;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class MwlFindClient implements DimseListener, StoppableRunnable
{

    private static Logger log = Logger.getLogger(MwlFindClient.class.getName());

    //************** Connection parameters *****************
    private String callingAet;
    /**
     * Called node address, port and AE titles, plus the maximum PDU length; applyConfig fills all
     * of them from the ScpNode element.
     */
    private String calledAet;
    private String calledHost;
    private int calledPort;
    private int maxPduLength;
    /**
     * Presentation context ID, used both in the association request and in every DIMSE sent, so
     * requests go out on the context proposed in openAssociation.
     */
    private int presentationContext;
    /**
     * Set by dimseReceived when reading a reply dataset fails; a non-null value ends the wait in
     * executeQuery.
     */
    private IOException lastError;
    /**
     * Final, non-pending C-FIND reply; null while the query is still running, and reset to null
     * before each request.
     */
    private Dimse response;
    /**
     * Shared by ensureAssociation, executeQuery and the release in its finally block; stays null
     * until openAssociation succeeds.
     */
    private ActiveAssociation activeAssociation = null;
    private MwlElementList mwlQuery;
    private static final DcmObjectFactory objectFactory = DcmObjectFactory.getInstance();
    private static final AssociationFactory associationFactory = AssociationFactory.getInstance();
    /**
     * Number of pending replies, that is matches, received for the current query.
     */
    private int responseCount;
    /**
     * SOP class used both as the proposed abstract syntax and as the affected SOP class of the
     * C-FIND command.
     */
    private String mwlSopClass = encodedStrings[11];
    /**
     * Transfer syntaxes offered for the single presentation context built in openAssociation.
     */
    static final String[] transferSyntaxes = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args)
    {
        try
        {
            // Config is set up first because executeQuery later calls Config.getPluginMenu().
            Config.initEnvironment();
            final MwlFindClient client = new MwlFindClient(encodedStrings[13]);
            Thread clientThread = new StoppableThread(client);
            // run() is called directly, so the query executes on the main thread and the wrapper
            // only adds its error handling.
            clientThread.run();
        } catch (Exception ex)
        {
            log.error(ex.toString());
        }
        log.info(encodedStrings[12]);
        // Exits with status 0 even when setup or the query failed.
        System.exit(0);
    }

    /**
     * Creates a client configured from the given MWL configuration file.
     */
    public MwlFindClient(String mwlFileName) throws JAXBException, IOException
    {
        // The configuration is looked up as an MWL_DRIVER resource under the given name.
        InputStream stream = ResourceLoader2.openResource(NameType.MWL_DRIVER, mwlFileName);
        JAXBContext context = JAXBContext.newInstance(MwlScuConfig.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();
        MwlScuConfig xmlConfiguration = (MwlScuConfig) unmarshaller.unmarshal(stream);
        applyConfig(xmlConfiguration);
    }

    /**
     * Applies the given MwlScuConfig instance to this MwlFindClient instance.
     *
     * @param config the MwlScuConfig instance with data to apply
     * @throws JAXBException if something goes wrong during the application
     */
    private void applyConfig(MwlScuConfig config) throws JAXBException
    {
        try
        {
            ScpNode scpNode = config.getScpNode();
            callingAet = scpNode.getAETitle();
            calledHost = scpNode.getCalledIp();
            calledPort = scpNode.getCalledPort();
            calledAet = scpNode.getCalledAETitle();
            maxPduLength = scpNode.getMaxPDULength();
            presentationContext = scpNode.getPresentationContext();
            // Query keys come from the configuration's query dataset; executeQuery turns them into
            // the Dataset it sends.
            mwlQuery = new MwlElementList(config.getMwlQueryDataset(), encodedStrings[1]);
        } catch (Exception e)
        {
            // Every failure, including a NullPointerException from a missing ScpNode, becomes a
            // JAXBException with the original exception's text, so the constructor reports a
            // single exception type.
            throw new JAXBException(encodedStrings[0] + e.toString());
        }
    }

    @Override
    public void run()
    {
        // Runs exactly one query; the association is released when it ends.
        executeQuery();
    }

    @Override
    public String stopGracefully()
    {
        // Only logs and returns null; a query already waiting for replies is not interrupted.
        log.info(encodedStrings[10]);
        return null;
    }

    /**
     * Executes the MWL query.
     */
    public void executeQuery()
    {
        long start = 0;
        long end = 0;
        long duration = 0;
        try
        {
            if (ensureAssociation())
            {
                // Start notice for the plugin menu; onFinish in the finally block is its
                // counterpart.
                Config.getPluginMenu().onMessage(0, encodedStrings[6]);
                start = System.currentTimeMillis();
                Command command = objectFactory.newCommand();
                // Each request takes a fresh message ID from the association.
                command.initCFindRQ(activeAssociation.getAssociation().nextMsgID(), mwlSopClass, 0);
                Dataset dataset = mwlQuery.toDataset();
                log.debug(encodedStrings[5] + AppUtilities.dumpDataset(dataset));
                // The DIMSE must use the same presentation context ID that openAssociation
                // proposed.
                Dimse dimse = associationFactory.newDimse(presentationContext, command, dataset);
                // Both are cleared before invoking so a reply from an earlier query cannot end the
                // wait below or inflate the count.
                response = null;
                responseCount = 0;
                // invoke sends the request and registers this object as the listener, so replies
                // come back through dimseReceived.
                activeAssociation.invoke(dimse, this);
                synchronized (this)
                {
                    // The wait is looped to survive spurious wake-ups; it ends on the final reply,
                    // on a read error, or when activeAssociation becomes null.
                    while (response == null && lastError == null && activeAssociation != null)
                    {
                        this.wait();
                    }
                }
                end = System.currentTimeMillis();
                // Covers the request and all of its replies; for example, a start at 1000 ms and
                // an end at 1250 ms give 250.
                duration = end - start;
                log.info(encodedStrings[9] + responseCount + encodedStrings[3] + duration + encodedStrings[4]);
            } else
            {
                // No association could be opened; the query is skipped, but the finally block
                // still runs.
                AppUtilities.errorLogger.warn(encodedStrings[8]);
            }
        } catch (IllegalArgumentException exc)
        {
            // Any '*' characters in the message appear as spaces in the error log.
            AppUtilities.errorLogger.error(encodedStrings[2] + exc.getMessage().replace('*', ' ') + "");
        } catch (Exception Ex)
        {
            AppUtilities.errorLogger.error(encodedStrings[7]);
        } finally
        {
            // Runs on every path, including when no association was opened.
            Config.getPluginMenu().onFinish();
            try
            {
                if (activeAssociation != null)
                {
                    // The association is released after each query, and a failing release is only
                    // logged.
                    activeAssociation.release(false);
                }
            } catch (Exception e)
            {
                log.warn(e.toString());
            }
        }
    }

    /**
     * Called when a response is received during a DICOM Query.
     */
    @Override
    public void dimseReceived(Association association, Dimse response)
    {
        try
        {
            // pending responses carry the matches; the final one ends the query
            if (response.getCommand().isPending())
            {
                // getDataset can throw IOException, which is then handed to the waiting thread as
                // lastError.
                Dataset dataset = response.getDataset();
                // Pending replies only raise the count; returning here leaves the waiting thread
                // asleep.
                responseCount++;
                if (log.isDebugEnabled())
                {
                    // The full dataset is dumped only at debug level; otherwise just the running
                    // count is logged.
                    log.debug(encodedStrings[15] + responseCount + "\n" + AppUtilities.dumpDataset(dataset));
                } else
                {
                    log.info(encodedStrings[15] + responseCount);
                }
                return;
            }
        } catch (IOException ioe)
        {
            synchronized (this)
            {
                lastError = ioe;
                this.notifyAll();
            }
            return;
        }
        // Reached for the final reply, which ends the query; the parameter shadows the field,
        // hence this.response.
        synchronized (this)
        {
            this.response = response;
            this.notifyAll();
        }
    }

    /**
     * Opens a DICOM Query association.
     */
    private ActiveAssociation openAssociation()
    {
        try
        {
            // Proposes exactly one presentation context: the configured ID, the SOP class and both
            // transfer syntaxes.
            AAssociateRQ rq = associationFactory.newAAssociateRQ();
            rq.setCalledAET(calledAet);
            rq.setCallingAET(callingAet);
            rq.setMaxPDULength(maxPduLength);
            rq.addPresContext(associationFactory.newPresContext(presentationContext, mwlSopClass, transferSyntaxes));
            Association association = associationFactory.newRequestor(new Socket(calledHost, calledPort));
            PDU accept = association.connect(rq);
            // Any other answer, such as a rejection, falls through and returns null.
            if (accept instanceof AAssociateAC)
            {
                ActiveAssociation activeAssociation = associationFactory.newActiveAssociation(association, null);
                // start() must run before invoke so that incoming replies are read and passed to
                // listeners.
                activeAssociation.start();
                return activeAssociation;
            }
        } catch (Exception e)
        {
            // Connection and negotiation errors are logged and reported as null, which
            // ensureAssociation treats as failure.
            log.error(encodedStrings[14] + e.toString() + "");
        }
        return null;
    }

    /**
     * Is the DICOM Association opened and ready to send data?
     */
    private boolean isAssociationActive()
    {
        // state 6: association established
        return activeAssociation != null
                && (activeAssociation.getAssociation().getState() == 6);
    }

    /**
     * Assure an open and active DICOM association for query.
     */
    private boolean ensureAssociation()
    {
        // Reuses an association that is still established; otherwise it opens a new one and stores
        // the result in activeAssociation, even when that result is null.
        boolean connected = false;
        if (!isAssociationActive())
        {
            log.info(encodedStrings[16]);
            activeAssociation = openAssociation();
            if (activeAssociation == null)
            {
                log.warn(encodedStrings[17]);
            } else
            {
                connected = true;
            }
        } else
        {
            connected = true;
        }
        return connected;
    }

    /**
     * Flips bit 1 of the character only when the input has exactly one character; any other input
     * is returned unchanged.
     */
    private static char[] decodeChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        // XORs each character with a key picked by its index modulo 5; for example, index 7 gives
        // 7 % 5 = 2 and key 14. The result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Message texts looked up by fixed index across the class, so their order must stay as it is.
     */
    private static final String[] encodedStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars("")),
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };
}
