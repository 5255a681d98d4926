/*
 * Answers a modality worklist C-FIND by turning the received query dataset into an SQL select,
 * running it on a pooled connection and sending each row back as a pending response. The query and
 * result dictionaries are cached from the parsed MwlQueryBuilder in onDriverChanged, so a driver
 * must be loaded and that hook run before process is called. In incremental mode each row that was
 * sent is also appended to an insert, which runs on the same JDBC statement after the rows are
 * read. The SOP class filter, the pool alias and the log texts come from a message table filled
 * once in the static block.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.management.InvalidAttributeValueException;
import javax.naming.ConfigurationException;
import javax.naming.OperationNotSupportedException;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.dcm4che.data.Command;
import org.dcm4che.data.Dataset;
import org.dcm4che.net.ActiveAssociation;
import org.dcm4che.net.Dimse;

import pl.com.norsalix.exhibeon.configuration.jaxb.DimseType;
import pl.com.norsalix.med.utils.AbstractLoggers;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class CFindService extends ScuHandler {
	private static Logger logger = Logger.getLogger(CFindService.class.getName());
	private MwlDictHandler queryMapping;
	private MwlDictionary resultMapping;
	private static final String[] strings;

	/*--- decodes the message table: ---*/
	static {
		String[] table = new String[21];
		String[] target = table;
		int slot = 0;
		String encoded = "";
		int next = -1;
		// Each pass decodes one entry into the next slot: next starts at -1 for slot 0, and case k
		// stores slot k + 1, so all 21 slots fill in order and case 19 publishes the table.
		decode: while (true) {
			int current = next;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int at = pos;
					while (true) {
						char ch = work[at];
						int key;
						// Each character is XORed with one of five keys chosen by its index modulo
						// 5.
						switch (pos % 5) {
						case 0:
							key = 7;
							break;
						case 1:
							key = 15;
							break;
						case 2:
							key = 14;
							break;
						case 3:
							key = 16;
							break;
						default:
							key = 78;
							break;
						}
						work[at] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						at = limit;
					}
					done = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String decoded = new String(buffer).intern();
					int end = limit;
					switch (current) {
					case 0:
						target[slot] = decoded;
						target = table;
						slot = 2;
						encoded = "";
						next = 1;
						continue decode;
					case 1:
						target[slot] = decoded;
						target = table;
						slot = 3;
						encoded = "";
						next = 2;
						continue decode;
					case 2:
						target[slot] = decoded;
						target = table;
						slot = 4;
						encoded = "";
						next = 3;
						continue decode;
					case 3:
						target[slot] = decoded;
						target = table;
						slot = 5;
						encoded = "";
						next = 4;
						continue decode;
					case 4:
						target[slot] = decoded;
						target = table;
						slot = 6;
						encoded = "";
						next = 5;
						continue decode;
					case 5:
						target[slot] = decoded;
						target = table;
						slot = 7;
						encoded = "";
						next = 6;
						continue decode;
					case 6:
						target[slot] = decoded;
						target = table;
						slot = 8;
						encoded = "";
						next = 7;
						continue decode;
					case 7:
						target[slot] = decoded;
						target = table;
						slot = 9;
						encoded = "";
						next = 8;
						continue decode;
					case 8:
						target[slot] = decoded;
						target = table;
						slot = 10;
						encoded = "";
						next = 9;
						continue decode;
					case 9:
						target[slot] = decoded;
						target = table;
						slot = 11;
						encoded = "";
						next = 10;
						continue decode;
					case 10:
						target[slot] = decoded;
						target = table;
						slot = 12;
						encoded = "";
						next = 11;
						continue decode;
					case 11:
						target[slot] = decoded;
						target = table;
						slot = 13;
						encoded = "";
						next = 12;
						continue decode;
					case 12:
						target[slot] = decoded;
						target = table;
						slot = 14;
						encoded = "";
						next = 13;
						continue decode;
					case 13:
						target[slot] = decoded;
						target = table;
						slot = 15;
						encoded = "";
						next = 14;
						continue decode;
					case 14:
						target[slot] = decoded;
						target = table;
						slot = 16;
						encoded = "";
						next = 15;
						continue decode;
					case 15:
						target[slot] = decoded;
						target = table;
						slot = 17;
						encoded = "";
						next = 16;
						continue decode;
					case 16:
						target[slot] = decoded;
						target = table;
						slot = 18;
						encoded = "";
						next = 17;
						continue decode;
					case 17:
						target[slot] = decoded;
						target = table;
						slot = 19;
						encoded = "";
						next = 18;
						continue decode;
					case 18:
						target[slot] = decoded;
						target = table;
						slot = 20;
						encoded = "";
						next = 19;
						continue decode;
					case 19:
						target[slot] = decoded;
						strings = table;
						break decode;
					default:
						target[slot] = decoded;
						target = table;
						slot = 1;
						encoded = "";
						next = 0;
						continue decode;
					}
				}
				done = 0;
			}
		}
	}

	public CFindService(DimseType driver, String dictDir, String saxSchema){
		super(driver, dictDir, saxSchema);
	}

	@Override
	public boolean accepts(String sopClass){
		// An empty filter entry accepts every SOP class; otherwise the match ignores case, and a
		// null sopClass throws.
		return strings[0].isEmpty() || sopClass.equalsIgnoreCase(strings[0]);
	}

	protected MwlQueryBuilder getConfig(){
		// The cast holds for drivers built by parse, which returns a MwlQueryBuilder.
		return (MwlQueryBuilder) currentDriver;
	}

	@Override
	protected MwlQueryBuilder parse(InputStream driver, String schemaPath) throws JAXBException, IOException {
		return new MwlQueryBuilder(driver, schemaPath);
	}

	@Override
	protected void onDriverChanged(){
		// Cached here so that process can map queries and results without going back to the
		// configuration.
		queryMapping= getConfig().getQuery().getRqDictionary();
		resultMapping= getConfig().getQuery().getIncDictionary();
	}

	@Override
	protected boolean hasChanged(){
		boolean hasChanged= super.hasChanged();
		// Only in instance mode 0 does the driver's own change flag count; other modes report just
		// the base check.
		if (Common.INSTANCE_MODE == 0) {
			if (hasChanged) return true;
			hasChanged = getConfig().hasDriverChanged();
		}
		return hasChanged;
	}

	/**
	 * <p>Performs <code>MWL_FIND</code> SCP operation.</p>
	 */
	@Override
	public int process(ActiveAssociation srcAssoc, Dimse cFindReceived) 
	throws IOException, ClassNotFoundException, SQLException, InvalidAttributeValueException, 
	ConfigurationException, OperationNotSupportedException {
		int mode = Common.INSTANCE_MODE;
		logger.debug(strings[19]);
		DicomSequence query= new DicomSequence(cFindReceived.getDataset(), queryMapping, queryMapping.getElement());
		int maxResults= query.getMaxResults(queryMapping);
		logger.debug(strings[15]+maxResults);
		logger.debug(query);
		// Kept for the final trace log as well as logged now.
		String asPisItFoundInDataset = query.format(false);
		logger.info(strings[16]+asPisItFoundInDataset);
		String statement = getConfig().buildSelect(query);
		// Outside instance mode 0 the select is built and logged but never run, and zero rows are
		// reported.
		if (mode != 0) {
			return 0;
		}
		if (statement == null) {
			logger.warn(strings[3]);
			return 0;
		}
		/*--- use pooled connection: ---*/
		String poolName = strings[10];
		// A missing pool alias is treated as a configuration error, so the caller gets an
		// exception instead of zero matches.
		DatabaseConnection poolCon = Config.dataCache.getAliasEntry(poolName);
		if(poolCon == null) {
			throw new ConfigurationException(strings[14]+poolName);
		}
		// Closing the statement also closes its result set, and the same statement is reused for
		// the insert below.
		try (Connection con= poolCon.getConnection(); Statement sql = con.createStatement()) {
			long perfStarted= System.currentTimeMillis();
			// Only the select's execution time goes to the performance log, not the row mapping or
			// sending.
			ResultSet result = sql.executeQuery(statement);
			long perfEnded = System.currentTimeMillis();
			AbstractLoggers.perfLogger.debug(strings[6]+(perfEnded-perfStarted));
			StringBuilder updateStmt = null;
			MwlQueryBuilder config = getConfig();
			if (config.isIncrementalMode()) updateStmt = config.buildInsert(resultMapping);
			int resultsAvailable= 0;
			int matchingCount= 0;
			boolean passToMpps;
			while (result.next()){
				// A failing row is logged and skipped so that one bad row does not end the query;
				// it still counts in resultsAvailable but not in matchingCount.
				try{
					resultsAvailable++;	
					/*--- map acquired row: ---*/
					// basic mapping:
					ResultRow sqlTable= new ResultRow(query, result);
					// creating DICOM message from resultset:
					Dataset responseDs= sqlTable.toDataset();
					boolean shouldLog= logger.isDebugEnabled(); 
					if (shouldLog) {
						logger.debug(strings[9]+(resultsAvailable + 1)+strings[4]+AppUtilities.dumpDataset(responseDs));
					}
					// The row is sent before it is added to the insert, so a row whose append
					// fails has reached the requester but is neither inserted nor counted as
					// matching.
					sendPending(srcAssoc, cFindReceived, responseDs);
					passToMpps = getConfig().isIncrementalMode();
					if(passToMpps){
						AttributeValueList attrValueLst = new AttributeValueList(sqlTable, resultMapping);
						getConfig().appendSeparated(updateStmt, attrValueLst);
					}
					matchingCount++;
					logger.debug(strings[2]+resultsAvailable);
				}
				catch (Exception e){
					logger.error(strings[12]+resultsAvailable+strings[13]+e.toString());
				}
			}
			logger.info(strings[20]+matchingCount);
			passToMpps = getConfig().isIncrementalMode();
			if (passToMpps) {
				// The insert runs only if at least one row got through the loop.
				if (matchingCount > 0) {
					String finalUpdate = getConfig().trimTrailingSeparator(updateStmt);
					logger.debug(strings[1]+finalUpdate);
					perfStarted = System.currentTimeMillis();
					int resp = sql.executeUpdate(finalUpdate);
					perfEnded = System.currentTimeMillis();
					AbstractLoggers.perfLogger.info(strings[18]+resp+strings[11]+(perfEnded - perfStarted)+strings[5]);
				}
			}
			AppUtilities.traceLogger.info(strings[8]+ matchingCount +strings[7]+srcAssoc.toString()+strings[17]+asPisItFoundInDataset );
			// Returns every row read, failed ones included: 5 rows with one throwing give a
			// matchingCount of 4 but return 5.
			return resultsAvailable;
		}
	}

	/**
	 * <p>Sends CFIND pending response.</p>
	 */
	private void sendPending(ActiveAssociation srcAssoc, Dimse cFindReceived, Dataset responseDs) throws IOException{
		Command rqCmd = cFindReceived.getCommand();
		// prepare a C-FIND RSP(any result == pending) command set:
		Command rspCmd = EpcController.objectFactory.newCommand();
		// Message ID and affected SOP class UID are copied from the request so the requester can
		// pair this response with it; 0xFF00 is the DICOM Pending status.
		rspCmd.initCFindRSP(rqCmd.getMessageID(), rqCmd.getAffectedSOPClassUID(), 0xFF00);
		// create the dimse message:
		Dimse fullRsp = EpcController.associationFactory.newDimse(cFindReceived.pcid(), rspCmd, responseDs);
		// ... and send it out:
		srcAssoc.getAssociation().write(fullRsp);
	}
}
