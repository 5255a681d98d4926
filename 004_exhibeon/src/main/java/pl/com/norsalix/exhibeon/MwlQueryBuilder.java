/*
 * Reads a worklist SCP configuration from XML with JAXB, keeps its trimmed SQL fragments and
 * separators, and joins them into SELECT and incremental INSERT statements. The constructor
 * unmarshals the stream, takes the reload period as the timeout when one is given, then calls
 * applyConfig, which fills every fragment field and builds the PresetSource. buildSelect and
 * buildInsert read only those fields, so they depend on applyConfig having succeeded first.
 * hasDriverChanged hashes the driver resource on each call and compares the result with the hash
 * kept from the previous call.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import javax.management.InvalidAttributeValueException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.w3c.dom.Node;

import pl.com.norsalix.exhibeon.configuration.jaxb.MwlScpConfig;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.med.utils.Md5;

public class MwlQueryBuilder extends AbstractTimeout {

    /**
     * Created at the end of applyConfig from the configured driver file name and alias separator,
     * so it stays null until a configuration has been applied.
     */
    private PresetSource query;
    private String sourceName;
    private String selectString;
    private String fromString;
    private String incrementalFromString;
    private String whereString;
    private String incrementalWhereString;
    private String orderLimitString;
    private String incrementalInsertString;
    
    private String aliasSeparator;
    private String bindedStringsSeparator;
    private String conditionAndSeparator;
    private String conditionOrSeparator;

    /**
     * When true, buildSelect also appends the incremental FROM and WHERE fragments; only in this
     * mode does applyConfig read those fragments and the insert prefix.
     */
    private boolean incrementalMode;
    private boolean useOrderLimitString;
    
    /**
     * MD5 sum of the driver resource recorded by the last successful hasDriverChanged call; null
     * before the first one.
     */
    private BigInteger driverHash;
    private String driverFileName;
    
    private static final String[] STRINGS;
    
    private static Logger log = Logger.getLogger(MwlQueryBuilder.class.getName());    
    
    // Messages are stored XOR-encoded and decoded once when the class is loaded.
    static {
        String[] encoded = new String[] {
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int idx = 0; idx < encoded.length; idx++) {
            decoded[idx] = decode(encoded[idx]);
        }
        STRINGS = decoded;
    }
    
    /**
     * XOR with a cycling key is its own inverse, so encoding and decoding are the same operation;
     * interning makes equal decoded messages share one instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            chars[pos] = (char) (chars[pos] ^ keyAt(pos));
        }
        return new String(chars).intern();
    }
    
    /**
     * The key repeats every five characters, so position 7 uses the same value as position 2.
     */
    private static int keyAt(int pos) {
        switch (pos % 5) {
            case 0:
                return 127;
            case 1:
                return 45;
            case 2:
                return 12;
            case 3:
                return 19;
            default:
                return 57;
        }
    }
    
    public MwlQueryBuilder(InputStream is, String driverFileName) throws JAXBException, IOException {
        // The driverFileName argument is stored here but replaced by the configuration's driver
        // file name inside applyConfig.
        MwlScpConfig config = (MwlScpConfig) JAXBContext.newInstance(MwlScpConfig.class).createUnmarshaller().unmarshal(is);
        this.driverFileName = driverFileName;
        
        // With no reload period, timeoutMillis keeps its inherited value and only a warning is
        // logged before the configuration is applied.
        if (config.getReloadPeriod() == null) {
            log.warn(STRINGS[8]);
            applyConfig(config);
            return;
        }
        timeoutMillis = config.getReloadPeriod();
        applyConfig(config);
    }
    
    protected void applyConfig(MwlScpConfig config) throws JAXBException, IOException {
        Node node = null;
        String fileName = null;
        try {
            // Each fragment is trimmed and then given one trailing space, so plain concatenation
            // in buildSelect keeps adjacent tokens apart.
            selectString = config.getSelectString().trim();
            selectString = config.getSelectString().trim() + " ";
            fromString   = config.getFromString().trim() + " ";
            whereString  = config.getWhereString().trim() + " ";
            
            useOrderLimitString = config.isUseOrderLimitString();
            // The order/limit text is read only when enabled, so a configuration may leave it out
            // when the flag is false.
            if (useOrderLimitString) {
                orderLimitString   = config.getOrderLimitString().trim() + " ";
            }
            incrementalMode = config.isIncrementalMode();
            if (incrementalMode) {
                incrementalFromString      = config.getIncrementalFromString().trim() + " ";
                incrementalWhereString     = config.getIncrementalWhereString().trim() + " ";
                incrementalInsertString    = config.getIncrementalInsertString().trim() + " ";
            }
            // Alias and condition separators are padded on both sides, for example "AND" becomes "
            // AND ", while the bound-values separator gets only a trailing space, so "," becomes
            // ", ".
            aliasSeparator             = " " + config.getAliasSeparator().trim() + " ";
            bindedStringsSeparator     = config.getBindedStringsSeparator().trim() + " ";
            conditionAndSeparator      = " " + config.getConditionAndSeparator().trim() + " ";
            conditionOrSeparator       = " " + config.getConditionOrSeparator().trim() + " ";
            
            driverFileName = config.getDriverFileName();
            
        } catch (NullPointerException npe) {
            String errorMsg = STRINGS[1] + STRINGS[5] + fileName;
            log.warn(errorMsg);
            
            throw new JAXBException(errorMsg);
        } catch (Exception ex) {
            String errorMsg = STRINGS[0] + STRINGS[5] + fileName + STRINGS[3];
            if (node != null)
                errorMsg += node.getTextContent();
            else
                errorMsg += STRINGS[4];
            errorMsg += STRINGS[2];
            errorMsg += ex.toString();
            
            log.warn(errorMsg);
            throw new JAXBException(errorMsg);
        }
        
        // Reached only after every field was read without error, so a failed parse never replaces
        // an existing query source.
        this.query = new PresetSource(driverFileName, aliasSeparator);
    }
    
    /**
     * The first call only records the hash and returns false; later calls return true when the sum
     * differs. Any failure while reading or hashing is logged, returns false and leaves the stored
     * hash as it was.
     */
    public boolean hasDriverChanged() {
        boolean hasChanged = false;
        try {        
            
            BigInteger md5sum = Md5.calculateMd5Sum(ResourceLoader2.openResource(NameType.MWL_DRIVER, driverFileName));
            if (driverHash != null && ! driverHash.equals(md5sum)) {
                hasChanged = true;
                log.debug(driverFileName + STRINGS[7] + md5sum.toString());
            }
        
            driverHash = md5sum;
        } catch (Exception ex) {
            log.warn(STRINGS[6] + ex.toString());
        }
        
        return hasChanged;
    }

    public PresetSource getQuery() {
        return query;
    }    

    /**
     * Appends in a fixed order: select, bound column list, FROM, optional incremental FROM, WHERE,
     * optional incremental WHERE, the conditions joined with the AND/OR separators, and the
     * optional order/limit. Returns null when there are no bound values. For example, "SELECT " +
     * "a, b" + "FROM t " + "WHERE " gives "SELECT a, b FROM t WHERE " before the conditions.
     */
    public String buildSelect(DicomSequence dicomSequence) throws InvalidAttributeValueException {
        StringBuilder retval = new StringBuilder();
        
        retval.append(selectString);
        
        StringBuilder bindedString = dicomSequence.joinValues(bindedStringsSeparator, 2);
        if (bindedString == null) {
            log.warn(STRINGS[9]);
            
            return null;
        }
        
        retval.append(bindedString);
        retval.append(fromString);
        
        if (incrementalMode) {
            retval.append(incrementalFromString);
        }
        
        retval.append(whereString);
        
        if (incrementalMode) {
            retval.append(incrementalWhereString);
        }
        
        StringBuilder dicomSeq = dicomSequence.joinValues(conditionAndSeparator, conditionOrSeparator);
        // With no conditions the statement ends directly after the WHERE fragments.
        if (dicomSeq != null) {
            retval.append(dicomSeq);
        }
        
        if (useOrderLimitString) {
            retval.append(orderLimitString);
        }
        
        log.debug(STRINGS[10] + retval.toString());
        
        return retval.toString();
    }

    public boolean isIncrementalMode() {
        return incrementalMode;
    }

    /**
     * Unlike buildSelect, a missing bound-value list throws instead of returning null. The prefix
     * is read from the configuration only in incremental mode.
     */
    public StringBuilder buildInsert(MwlElementList mwlElementList) throws InvalidAttributeValueException {
        StringBuilder builder = new StringBuilder();
        builder.append(incrementalInsertString);
        
        StringBuilder bindedString = mwlElementList.joinValues(bindedStringsSeparator, 1);
        if (bindedString == null) {
            throw new InvalidAttributeValueException(STRINGS[14]);
        }
        builder.append(STRINGS[13]);
        builder.append(bindedString);
        builder.append(STRINGS[12]);
        builder.append(STRINGS[11]);
        
        return builder;
    }

    /**
     * Appends the joined values followed by one separator, so repeated calls need
     * trimTrailingSeparator at the end; a null join appends nothing.
     */
    public void appendSeparated(StringBuilder sb, AttributeValueList attributeValueList) {
        StringBuilder retval = attributeValueList.joinValues(bindedStringsSeparator);

        if (retval != null) {
            sb.append(retval);
            sb.append(bindedStringsSeparator);
        }
    }

    /**
     * Cuts off as many characters as the separator has: with ", " the text "a, b, " becomes "a,
     * b". A builder shorter than the separator makes substring throw.
     */
    public String trimTrailingSeparator(StringBuilder sb) {
        return sb.substring(0, sb.length() - bindedStringsSeparator.length());
    }

    public String getSourceName() {
        return sourceName;
    }
}
