/*
 * Sets up and runs a mammography comparison layout. A constructor chooses the presMg4 or presMg8
 * preset and the studies to show, taken from the patient's study list, filtered by modality text
 * and sorted by StudyDateComparator. run() clears every grid cell, applies the preset and loads
 * studies[k] into cell (k,0) through a FrameSetLoader, keeping each loader. stopGracefully then
 * asks those loaders to stop. A constructor must fully run first, since run() reads presetMode and
 * studies.
 */
package pl.com.norsalix.exhibeon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.domComponents.MammographyComparationListener;
import pl.com.norsalix.exhibeon.plugins.SetLayoutPreset;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class MammographyLayoutTask implements StoppableRunnable {

    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode("")
    };
    public static Logger log = Logger.getLogger(MammographyLayoutTask.class.getName());
    /**
     * Loaders created by run() in cell order; stopGracefully reads them.
     */
    private LinkedList<FrameSetLoader> panels;
    /**
     * Position k of this list is loaded into grid cell k.
     */
    private LinkedList<Study> studies;
    /**
     * Assigned only when MammographyLoadTask.guard is false.
     */
    private ConfirmButtonListener presetMode;

    /**
     * With fewer than two matching studies, the four-cell preset is chosen and only study2's
     * related study is shown. Otherwise the eight-cell preset shows all of them, e.g. three
     * matching studies give presMg8 and those three in date order.
     */
    public MammographyLayoutTask(final DicomData study2) {
        panels = new LinkedList<>();
        studies = new LinkedList<>();
        final LinkedList<Study> relatedStudies = collectStudies(study2);
        if(!MammographyLoadTask.guard) {
            if(relatedStudies.size() < 2) {
                presetMode = ConfirmButtonListener.presMg4;
                Config.viewerRegistry.select(STRINGS[1]);
                if(study2 != null)
                    studies.add(study2.getRelatedStudy());
                return;
            }
            presetMode = ConfirmButtonListener.presMg8;
            Config.viewerRegistry.select(STRINGS[4]);
        }
        studies = relatedStudies;
    }

    public MammographyLayoutTask(final String presetName, final DicomData study2) {
        panels = new LinkedList<>();
        studies = new LinkedList<>();
        // Trimmed, case-insensitive match against presMg8. The later presMg4 check does not trim,
        // so a presMg4 name with surrounding spaces is still logged as unknown, though presMg4 is
        // used.
        boolean known = presetName.trim().equalsIgnoreCase(ConfirmButtonListener.presMg8.toString());
        if(!MammographyLoadTask.guard) {
            if(known) {
                presetMode = ConfirmButtonListener.presMg8;
                Config.viewerRegistry.select(STRINGS[4]);
                studies = collectStudies(study2);
                return;
            }
            presetMode = ConfirmButtonListener.presMg4;
            Config.viewerRegistry.select(STRINGS[1]);
            known = presetName.equalsIgnoreCase(ConfirmButtonListener.presMg4.toString());
        }
        // An unrecognised name only logs a warning, and the four-cell preset stays in force.
        if(!known)
            log.warn(STRINGS[3] + presetName + STRINGS[0] + presetMode.toString() + STRINGS[2]);
        if(study2 == null)
            return;
        studies.add(study2.getRelatedStudy());
    }

    @SuppressWarnings("unchecked")
    private LinkedList<Study> collectStudies(final DicomData study2) {
        final boolean flag2 = MammographyLoadTask.guard;
        final LinkedList<Study> result = new LinkedList<>();
        if(!flag2 && study2 == null)
            return result;
        // Scans every study under the parent of study2's related study. The double cast lets the
        // raw list be read as studies. Null entries are skipped with a warning, repeats are
        // dropped via contains, and only studies whose trimmed modality contains STRINGS[6] are
        // kept.
        for(final Study curr : (ArrayList<Study>) (ArrayList<?>) study2.getRelatedStudy().getParent().getStudyList()) {
            if(flag2)
                return result;
            if(curr == null) {
                log.warn(STRINGS[7]);
                continue;
            }
            if(!result.contains(curr)) {
                final String modality = curr.getModalityString();
                final String modalityName = modality.trim();
                if(modalityName.contains(STRINGS[6]))
                    result.add(curr);
            }
        }
        // Ordered by StudyDateComparator, so the first cell gets the first study by that order.
        Collections.sort(result, new StudyDateComparator(this));
        return result;
    }

    @Override
    public void run() {
        final boolean flag = MammographyLoadTask.guard;
        final pl.com.norsalix.exhibeon.gui.ViewController testLayout = Config.mainPanel.getPresets();
        // Images are cleared from every cell before the new preset is applied, so no earlier study
        // stays visible.
        for(final CineGridPanel panel : testLayout.getCells().values()) {
            panel.clearImageSet();
            if(flag) {
                Config.optionToggled = !Config.optionToggled;
                break;
            }
        }
        final SetLayoutPreset gridPreset = new SetLayoutPreset();
        gridPreset.applyPreset(presetMode.toString());
        MammographyComparationListener.setMgViewLoaded(true);
        testLayout.setActive(true);
        // The tile width and height of the current selection are saved and later passed to getCell
        // as row and column to reselect a cell.
        final int rowCount = testLayout.getSelectedCell().getTileWidth();
        final int colCount = testLayout.getSelectedCell().getTileHeight();
        // Each loader runs synchronously on this thread. Cells past the number of studies stay
        // empty: eight cells and three studies load cells 0 to 2 only.
        for(int k = 0; k < testLayout.getCells().size(); k++) {
            final CineGridPanel target = testLayout.getCell(k, 0);
            testLayout.setSelectedCell(target);
            if(flag)
                return;
            if(studies.size() > k) {
                final FrameSetLoader seter = new FrameSetLoader(studies.get(k), target, target.getIndex(), false, false);
                seter.run();
                panels.add(seter);
            }
        }
        // restore the panel that was selected before loading
        testLayout.setSelectedCell(testLayout.getCell(rowCount, colCount));
    }

    @Override
    public String stopGracefully() {
        final boolean flag = MammographyLoadTask.guard;
        final StringBuilder outlog = new StringBuilder();
        // Joins every loader's stop message. With no loaders, or only empty messages, the fixed
        // STRINGS[5] text is returned instead.
        for(final FrameSetLoader setter : panels) {
            outlog.append(setter.stopGracefully());
            if(flag)
                return STRINGS[5];
        }
        if(!flag && outlog.length() <= 0)
            return STRINGS[5];
        return outlog.toString();
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String encoded) {
        // XORs each character with a key picked by position modulo 5 (index 6 gives 1, key 122)
        // and interns the result.
        final char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            final int key;
            switch(i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
