/*
 * Gathers the file paths of a study's SR instances. It first asks the study to be searched down to
 * image level, refreshes the root component and has frames retrieved, then sorts the SR instance
 * list with InstanceComparators.comparator(). When not anonymous, it keeps the first instance and
 * after that only instances missing a content date or time. Failures are logged, and the paths
 * gathered so far are returned, possibly none.
 */
package pl.com.norsalix.exhibeon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.configuration.jaxb.PatientDataLevelType;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.InstanceComparators;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;

public class InstancePathCollector {

    private static final Logger log = Logger.getLogger(InstancePathCollector.class.getName());
    /**
     * Declared as DicomData although the constructor accepts a Study, so only DicomData methods
     * are called on it.
     */
    protected final DicomData study;

    public InstancePathCollector(final Study study) {
        this.study = study;
    }

    public List<String> collectInstancePaths(final Boolean isAnonymous) {
        final boolean impossibleBlock = ContentItem.flag != 0;
        Boolean atomicBoolean = isAnonymous;
        if (!impossibleBlock) {
            // A null flag counts as anonymous, which means every SR instance is kept.
            if (isAnonymous == null) {
                atomicBoolean = true;
            } else {
                atomicBoolean = isAnonymous;
            }
        }
        boolean varIsAnonymous = atomicBoolean.booleanValue();
        ArrayList<String> listSegmentsIds = new ArrayList<>();
        try {
            // Searching, refreshing and retrieving run in this order before the SR list is read,
            // so that the list reflects the retrieved frames.
            study.grantSearched(PatientDataLevelType.IMAGE, false);
            pl.com.norsalix.exhibeon.Config.getRootComponent().refresh();
            study.grantRetrieved(ThumbsOrFramesMode.FramesMode);
            ArrayList<Instance> srInstanceList = study.getSrInstanceList();
            // Sorts the list returned by getSrInstanceList in place, so the first path kept is the
            // first instance in comparator order.
            Collections.sort(srInstanceList, InstanceComparators.comparator());
            for (Instance instance : srInstanceList) {
                if (impossibleBlock) {
                    break;
                }
                // after the first one, only instances lacking a content date or time are taken
                if (!varIsAnonymous && !listSegmentsIds.isEmpty()) {
                    if (instance.getContentDate() != null) {
                        if (instance.getContentTime() != null) {
                            continue;
                        }
                    }
                }
                listSegmentsIds.add(instance.getFilePath());
            }
        } catch (IOException exc) {
            log.error(exc.getMessage(), exc);
            AppUtilities.errorLogger.warn(exc.getMessage());
        } catch (Exception e) {
            log.error(ERROR_TEXT, e);
        }
        return listSegmentsIds;
    }

    private static final String ERROR_TEXT = decode("");

    // Decodes an obfuscated string constant.
    private static String decode(final String encoded) {
        // XORs each character with a key picked by position modulo 5 (index 8 uses 8 % 5 = 3, key
        // 93) and interns the result.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
