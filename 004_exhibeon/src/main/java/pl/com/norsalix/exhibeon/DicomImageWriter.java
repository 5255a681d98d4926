/*
 * Turns an ImageJ image into a DICOM data set whose header tags come from a driver configuration
 * read through JAXB. The constructor parses the driver XML into a grayscale flag, a description
 * and a tag map. convertFile and convertImage each build a fresh data set that rejects duplicate
 * tags, fill it from the tag map (and, for files, from extra tag strings), then pass it to
 * fillDataSet. fillDataSet picks a pixel writer by processor type; each writer stores geometry,
 * sample layout and pixel bytes before the set is validated. The tag map is shared by all calls,
 * and its elements are given the current file before their values are copied.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.Opener;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

import javax.naming.OperationNotSupportedException;
import javax.naming.directory.InvalidAttributesException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.DicomizeDriver;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;
import pl.com.norsalix.med.utils.Converter;

public class DicomImageWriter {
    private static Logger logger;
    /**
     * Log and exception texts, decoded once at class load by decodeMessage and then picked by
     * index in the methods below.
     */
    private static final String[] messages;
    static  {
        String[] encodedMessages = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decodedMessages = new String[encodedMessages.length];
        for (int i = 0; i < encodedMessages.length; i++) {
            decodedMessages[i] = decodeMessage(encodedMessages[i]);
        }
        messages = decodedMessages;
        logger = Logger.getLogger(DicomImageWriter.class.getName());
    }

    // XOR with a five character repeating key
    private static String decodeMessage(String encoded) {
        // The loop changes a new char array, so the input string is left as it is; for example the
        // character at index 7 takes the key from the case for 7 % 5 = 2.
        char[] tmpChars = encoded.toCharArray();
        for (int i = 0, max = tmpChars.length; max > i; i ++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x26;
                    break;
                case 1:
                    key = 0x11;
                    break;
                case 2:
                    key = 0x26;
                    break;
                case 3:
                    key = 0x51;
                    break;
                default:
                    key = 0x57;
                    break;
            }
            tmpChars[i] = (char) (tmpChars[i] ^ key);
        }
        return new String(tmpChars).intern();
    }

    /**
     * Tag definitions built from the driver's MWL data set; every conversion reads all of them,
     * and extra tag strings look them up by tag number.
     */
    private MwlElementList tagMap;
    private String description;
    /**
     * When true, fillDataSet converts every image to 8-bit before any pixel writer runs.
     */
    private boolean forceGray;

    /**
     * Opens the named driver resource through ResourceLoader2 and passes the stream and the same
     * name to the stream constructor.
     */
    public DicomImageWriter(String mapDefinitionName) throws IOException {
        this(ResourceLoader2.openResource(NameType.DICOMIZE_DRIVER, mapDefinitionName), mapDefinitionName);
    }

    public DicomImageWriter(InputStream driverConfig, String driverName) throws IOException {
        try {
            JAXBContext jc = JAXBContext.newInstance(DicomizeDriver.class);
            Unmarshaller u = jc.createUnmarshaller();
            // Unmarshal from a configration file, without DTDs or external entities
            XMLInputFactory xif = XMLInputFactory.newInstance();
            // Turning off external entities and DTDs makes the reader parse only the document
            // itself, before JAXB maps it onto DicomizeDriver.
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = xif.createXMLStreamReader(driverConfig);
            // If the root element does not unmarshal to DicomizeDriver, the cast fails and ends in
            // the catch below.
            DicomizeDriver driver = (DicomizeDriver)u.unmarshal(reader);

            this.forceGray = driver.isForceGray();

            this.description = driver.getDescription();

            // Load MWL definitions from a config
            this.tagMap = new MwlDatasetHandler(driver.getMwlDataset());

        } catch(Exception ex) {
            // Every failure here, from JAXB, the XML reader or the handler, becomes an IOException
            // holding only the original exception's text, not the exception as its cause.
            throw new IOException(messages[0] + ex.toString());
        }
    }

    /**
     * Converte file to dcm data set.
     * @param inputImageFile to convert
     * @param extraTags separated tag strings, each a tag followed by its value; may be null
     * @return instance of a DicomDataSet
     */
    public DicomDataSet convertFile(File inputImageFile, String extraTags) throws NoSuchAlgorithmException, OperationNotSupportedException, javax.naming.directory.InvalidAttributesException {
        DicomDataSet dds = new DicomDataSet(true);
        dds.setDuplicatedTagsAllowed(false); // duplicated tags are not allowed
        // Map values go in before the extra tag strings, so the extra strings are applied to a set
        // that already holds the map's tags.
        applyTagMapToFile(dds, inputImageFile, this.tagMap);
        applyTagStrings  (dds, extraTags,      this.tagMap);

        // Opener reads the image from the file's absolute path, and fillDataSet then adds the
        // pixel data to the prepared set.
        return fillDataSet(new Opener().openImage(inputImageFile.getAbsolutePath()), dds);
    }

    public DicomDataSet convertImage(ImagePlus ipl) throws NoSuchAlgorithmException, OperationNotSupportedException {
        DicomDataSet dds = new DicomDataSet(true);
        dds.setDuplicatedTagsAllowed(false); // duplicated tags are not allowed
        // No source file exists here, so every map element is given a null file.
        applyTagMap(dds, this.tagMap);
        return fillDataSet(ipl, dds);
    }

    public DicomDataSet fillDataSet(ImagePlus ipl, DicomDataSet dds) throws NoSuchAlgorithmException, OperationNotSupportedException {
        // The processor is read straight from the ImagePlus field; forceGray may replace it below
        // with a converted copy.
        ImageProcessor ip = ipl.ip;
        // Convert to gray 8 bit if forceGray is set to true
        boolean forceGray = this.forceGray;

        if ( forceGray) {
            // convertToByte(false) converts without scaling, and the result then takes the
            // ByteProcessor branch.
            ip = (ByteProcessor) ip.convertToByte(false);
        }

        // The checks run byte, short, colour; the first match writes pixels, validates and
        // returns.
        if ((ip instanceof ByteProcessor)) {
            setBytePixels(dds, ip);
            dds.validate();
            return dds;
        }

        if ((ip instanceof ShortProcessor)) {
            setShortPixels(dds, ip, ipl.getFileInfo());
            dds.validate();
            return dds;
        }

        if ((ip instanceof ColorProcessor)) {
            setRgbPixels(dds, (ColorProcessor)ip);
            dds.validate();
            return dds;
        }

        // Any other processor type, such as a float processor, gets no pixel tags, only a warning,
        // and the set is still validated and returned.
        logger.warn(messages[6] + ip.getClass().toString());

        // Wrap up
        dds.validate();
        return dds;
    }

    /**
     * Set all values from a tagMap.
     * @param dataset instance of a DicomDataSet
     * @param tagMap instance of a MwlElementList
     */
    private void applyTagMap(DicomDataSet dataset, MwlElementList tagMap){
        applyTagMapToFile(dataset, null, tagMap);
    }

    /**
     * Apply tag map to source file.
     * @param dataset to apply map to
     * @param inputImageFile fileSource
     * @param tagMap to apply
     */
    private void applyTagMapToFile(DicomDataSet dataset, File inputImageFile, MwlElementList tagMap) {
        // Apply tags from MWL definitions
        int parsedElements = 0;
        int aplliedElements = 0;
        // Each element is cast to DynamicTagValue, given the file and copied before its tag and
        // value are read. Any failure, a failed cast included, is logged with the running count
        // and the element, and the loop goes on. For example, if the third of five elements
        // throws, the log shows count 3 and aplliedElements ends at 4 while parsedElements is 5.
        for (DicomTagElement elem: tagMap.values()) {
            try {
                parsedElements++;
                DynamicTagValue mwle = (DynamicTagValue)elem;
                mwle.setFile(inputImageFile);
                mwle.copy();
                int tag = mwle.getTag();
                String val = mwle.getValue();
                dataset.put(tag, val);
                aplliedElements ++;
            } catch (Exception ex) {
                String msgLog = messages[9] + parsedElements + messages[10];
                if (elem != null) msgLog = msgLog + messages[11] + elem.toString();
                logger.error(msgLog);
            }
        }
    }

    /**
     * Parses all tag strings and puts their values into the data set;
     * a tag string that fails is logged and skipped.
     * @param dds instance of DicomDataSet
     * @param tags separated tag strings
     */
    private void applyTagStrings(DicomDataSet dds, String tags, MwlElementList tagMap) throws InvalidAttributesException, OperationNotSupportedException {
        if (tags == null) return;

        // The whole string is split on the separator in messages[8], and each piece is parsed on
        // its own.
        String[] tagSet = tags.split(messages[8]);

        for (int i = 0; i < tagSet.length; i++) {
           try{
               // Exceptions thrown by applyTagString are caught here, so a bad piece never stops
               // the pieces after it.
               applyTagString(dds, tagSet[i], tagMap);
           } catch (Exception ex) {
               logger.warn(messages[7] + ex.getMessage());
           }
        }
    }

    /**
     * Parse single tag and aplly Information
     * @param dds DicomDataSet
     * @param tag a tag number followed by its value
     */
    private void applyTagString(DicomDataSet dds, String tag, MwlElementList tagMap) throws InvalidAttributesException, OperationNotSupportedException {
        // A null piece adds nothing to the set.
        if (tag == null) return;

        String[] parts = tag.split("");

        int tagid = 0;
        String tagName = null;
        String tagVal = "";
        try {
            // The first part names the tag. A missing part or a parse failure is rethrown as
            // InvalidAttributesException that carries the name.
            tagName = parts[0];
            tagid = DicomUtils.parseTagString(tagName);
        } catch (Exception e) {
            throw new InvalidAttributesException(messages[3] + tagName + "");
        }

        // Only the first two parts are used; further parts trigger a warning and are ignored.
        if (parts.length > 2) {
            logger.warn(messages[2] + tag
                    + messages[1]);
        }
        // With a single part, the tag is written with its initial empty value.
        if (parts.length >= 2) {
            tagVal = parts[1];
        }
        // When the map defines this tag, the given text becomes the element's override and the
        // element's copied value is stored. Otherwise the raw text is stored unchanged.
        MwlElement mwl = tagMap.getElement(tagid);
        if (mwl != null) {
            mwl.setOverrideValue(tagVal);
            mwl.copy();
            tagVal = mwl.getValue();
        }
        dds.put(tagid, tagVal);
    }

    private void setRgbPixels(DicomDataSet dds, ColorProcessor cip) throws OperationNotSupportedException {
        // Height and width go into the first two tags; all three pixel writers use the same tags
        // for geometry.
        dds.put(2621456, cip.getHeight());
        dds.put(2621457, cip.getWidth());
        dds.put(2621699, 0L);
        dds.put(2621444, messages[5]);

        // Three samples per pixel, with 8 bits allocated and stored and high bit 7.
        dds.put(2621442, 3L);

        dds.put(2621698, 7L);
        dds.put(2621696, 8L);
        dds.put(2621697, 8L);

        DicomDataElement dde = dds.put(2145386512);

        // ColorProcessor packs each pixel into one int; the loop unpacks red, green and blue into
        // three consecutive bytes, with h moving 3 per pixel. For example, 0x00FF8040 becomes
        // bytes FF, 80, 40.
        int[] pixels = (int[])cip.getPixels();
        byte[] rgbBytes = new byte[pixels.length * 3];
        for (int i = 0, h = 0; (i < pixels.length); i++, h += 3) {
            int pixel = pixels[i];
            rgbBytes[h] = ((byte)(pixel >> 16 & 0xFF));
            rgbBytes[(h + 1)] = ((byte)(pixel >> 8 & 0xFF));
            rgbBytes[(h + 2)] = ((byte)(pixel & 0xFF));
        }
        dde.setValue(rgbBytes);
    }

    private void setShortPixels(DicomDataSet dds, ImageProcessor sip, FileInfo fi) throws OperationNotSupportedException {
        dds.put(2621456, sip.getHeight());
        dds.put(2621457, sip.getWidth());
        dds.put(2621699, 0L);
        dds.put(2621444, messages[4]);

        // One sample per pixel; here the bit depths come from the image's FileInfo, not from fixed
        // values.
        dds.put(2621442, 1L);

        dds.put(2621698, fi.highBit);
        dds.put(2621696, fi.bitsAllocated);
        dds.put(2621697, fi.bitsStored);

        // Converter.switchToBytes turns the short pixel array into the byte array stored as pixel
        // data, with the byte order that Converter produces.
        dds.put(2145386512).setValue(Converter.switchToBytes((short[])sip.getPixels()));
    }

    private void setBytePixels(DicomDataSet dds, ImageProcessor bip) throws OperationNotSupportedException {
        dds.put(2621456, bip.getHeight());
        dds.put(2621457, bip.getWidth());
        dds.put(2621699, 0L);
        dds.put(2621444, messages[4]);

        dds.put(2621442, 1L);

        // Fixed 8-bit layout: high bit 7, with 8 bits allocated and stored.
        dds.put(2621698, 7L);
        dds.put(2621696, 8L);
        dds.put(2621697, 8L);

        bip = (ByteProcessor) bip.convertToByte(false);
        // The processor's byte array goes into the pixel data element unchanged, in ImageJ's
        // row-by-row order.
        dds.put(2145386512).setValue((byte[])bip.getPixels());
    }
}
