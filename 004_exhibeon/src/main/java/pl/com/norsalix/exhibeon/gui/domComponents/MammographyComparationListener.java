/*
 * Handles clicks on JMenuItemExt items by switching into mammography comparison mode and asking
 * ReaderFactory to create a reader for the chosen layout. actionPerformed copies the item's
 * studies into static fields, sets the active flag, and then picks a reader name from STRINGS by
 * comparison mode, adding a suffix for single-study views. All state is static, so every instance
 * shares it and the last click overwrites it; other code reads it back through the static getters.
 * The static initializer decodes STRINGS and then builds equivalentsMap from it.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.com.norsalix.exhibeon.ReaderFactory;
import pl.com.norsalix.med.pacsData.Study;

/**
 * Mammography comparation visuals listener.
 *
 */
public class MammographyComparationListener implements ActionListener {

    /**
     * Study data of the last clicked menu item.
     */
    private static Study dicomData;

    /**
     * Current study of the last clicked menu item.
     */
    private static Study current;

    /**
     * Flag indicating that currently GUI is in mammography comparation mode.
     */
    private static boolean mgViewActive;

    /**
     * Flag indicating that mammography comparation view was already loaded.
     */
    private static boolean mgViewLoaded;

    /**
     * Mappings created by {@link #initMappings()}.
     */
    @Deprecated
    private static Map<String, List<String>> equivalentsMap;

    /**
     * actionPerformed handles only MLO_CC, MLO, RCC_LCC and LCC_RCC; any other name ends in the
     * exception at its end.
     */
    enum MAMMO_POSITIONS {
        LCC,

        RCC,

        LMLO,

        RMLO,

        LEFT_BREAST,

        RIGHT_BREAST,

        MLO,

        LMLO_RMLO,

        RMLO_LMLO,

        RCC_LCC,

        LCC_RCC,

        MLO_CC,

        CC_MLO
    }

    public MammographyComparationListener() {
        super();
    }

    /**
     * When button was clicked we should create image reader in
     * mammography-comparation mode;
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        // The cast throws ClassCastException if the listener is attached to a component that is
        // not a JMenuItemExt.
        JMenuItemExt button = (JMenuItemExt) event.getSource();
        // A null mode throws NullPointerException at the first equals call.
        String compMode = button.getComparationMode();
        setDicomData(button.getDicomData());
        setCurrent(button.getCurrent());

        // The flag is set before the mode is checked, so it stays true even when an unknown mode
        // throws below.
        setMgViewActive(true);

        // Empty unless a single-study view is requested, in which case the base reader name gets
        // STRINGS[2] appended.
        String rootName = "";

        if (button.isSingleStudyView()) {
            rootName = STRINGS[2];
        }

        // Each matching branch creates one reader and returns. For example, mode "MLO" with a
        // single-study view creates the reader named STRINGS[4] + STRINGS[2].
        if (compMode.equals(MAMMO_POSITIONS.MLO_CC.name())) {
            ReaderFactory.createReaderWithFlag(STRINGS[5]
                + rootName, true);
            return;
        }

        if (compMode.equals(MAMMO_POSITIONS.MLO.name())) {
            ReaderFactory.createReaderWithFlag(STRINGS[4]
                + rootName, true);
            return;
        }

        if (compMode.equals(MAMMO_POSITIONS.RCC_LCC.name())) {
            ReaderFactory.createReaderWithFlag(STRINGS[1]
                + rootName, true);
            return;
        }

        if (compMode.equals(MAMMO_POSITIONS.LCC_RCC.name())) {
            ReaderFactory.createReaderWithFlag(STRINGS[0] + rootName, true);
            return;
        }

        // Reached only when no branch matched; the unrecognised mode text is appended to the
        // message.
        throw new RuntimeException(STRINGS[3] + compMode);

    }

    public static Study getDicomData() {
        return dicomData;
    }

    public static void setDicomData(Study dicomData) {
        MammographyComparationListener.dicomData = dicomData;
    }

    public static Study getCurrent() {
        return current;
    }

    public static void setCurrent(Study current) {
        MammographyComparationListener.current = current;
    }

    public static boolean isMgViewActive() {
        return mgViewActive;
    }

    public static void setMgViewActive(boolean mgViewActive) {
        MammographyComparationListener.mgViewActive = mgViewActive;
    }

    /**
     * @return initialized mappings map
     */
    private static Map<String, List<String>> initMappings() {
        // Two keys, each mapped to a one-element list.
        Map<String, List<String>> result = new HashMap<String, List<String>>();

        result.put
                (STRINGS[9], makeMaping
                        (STRINGS[7]));

        result.put
                (STRINGS[6], makeMaping
                        (STRINGS[8]));

        return result;

    }

    /**
     * Copies the arguments into a new mutable list; with no arguments it returns an empty list.
     */
    private static List<String> makeMaping(String... input) {
        List<String> res = new ArrayList<String>();

        for (int i = 0; i < input.length; i++) {
            res.add(input[i]);
        }

        return res;
    }

    /**
     * Not implemented.
     * 
     * @param key screen position as string
     * @return always null
     */
    @Deprecated
    public static List<String> findEquivalents(String key) {
        return null;
    }

    public static void setMgViewLoaded(boolean mgViewLoaded) {
        MammographyComparationListener.mgViewLoaded = mgViewLoaded;
    }

    public static boolean isMgViewLoaded() {
        return mgViewLoaded;
    }

    private static final String[] STRINGS;
    // decodes the string constants, then builds the mappings that use them
    static {
        // The same XOR scheme as DomTools: each character is XORed with one of five keys, chosen
        // by its position modulo five.
        String[] encoded = { "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key = 0;
                switch (pos % 5) {
                  case 0:
                      key = 95;
                      break;
                  case 1:
                      key = 111;
                      break;
                  case 2:
                      key = 34;
                      break;
                  case 3:
                      key = 11;
                      break;
                  default:
                      key = 6;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = (new String(chars)).intern();
        }
        STRINGS = decoded;
        // This must come after STRINGS is assigned, because initMappings reads STRINGS; run
        // earlier, it would throw NullPointerException.
        equivalentsMap = initMappings();
    }
}
