/*
 * Applies a named layout preset from the application's XML configuration to a panel's view grid.
 * execute notifies the plugin menu and takes the title from the first setting value. When that
 * value is missing or empty, it takes the title from the configuration instead, then calls
 * applyPreset, which targets the main panel. applyPresetTo resizes the grid to the preset's rows
 * and columns, splits the cells listed by the preset's workspace entries, and then refreshes the
 * views.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.Config;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.MPR.MprPanel;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;

public class SetLayoutPreset implements Plugin {
    private static final String[] strings = new String[] {
            decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")};
    /**
     * Shared logger for the matched preset name and for row or column parse errors.
     */
    public static Logger log = Logger.getLogger(SetLayoutPreset.class.getName());

    // each character is XOR-ed with a five-step repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the table entry at that index; valid indexes run from 0 to 13.
     */
    private static String $(int index) {
        return strings[index];
    }

    @Override
    public void execute(XmlSetting parameters) {
        Config.getPluginMenu().onName(TranslationLoader.translate($(2)));
        String title = (parameters.values.length > 0 ? parameters.values[0] : "");
        if (title.length() == 0) {
            // Fallback title: the text of the first matching element inside the first element the
            // configuration returns for that name.
            NodeList elements = ((Element) AppConfig.getInstance().getElements($(0)).item(0)).getElementsByTagName($(1));
            title = elements.item(0).getTextContent();
        }
        applyPreset(title);
    }

    @Override
    public void undo(XmlSetting parameters) {
    }

    public void applyPreset(String title) {
        applyPresetTo(title, Config.mainPanel);
    }

    public void applyPresetTo(String title, PatientSearchPanel panel) {

        // Kept if parsing fails: a preset whose rows do not parse becomes 1 by 1, and one whose
        // columns alone fail keeps its rows with 1 column.
        int rows = 1, cols = 1;
        NodeList presets = ((Element) AppConfig.getInstance().getElements($(0)).item(0)).getElementsByTagName($(13));

        // Every preset whose name equals the title is applied, so with duplicate names the last
        // one sets the final layout.
        for (int i = 0; i < presets.getLength(); i++) {
            Element preset = (Element) presets.item(i);
            final String presetName = ((Element) preset.getElementsByTagName($(4)).item(0)).getTextContent();
            if (presetName.equals(title)) {

                SetLayoutPreset.log.debug($(5) + presetName);
                try {
                    rows = Integer.parseInt(((Element) preset.getElementsByTagName($(8)).item(0)).getTextContent());
                    cols = Integer.parseInt(((Element) preset.getElementsByTagName($(9)).item(0)).getTextContent());
                } catch (Exception e) {
                    SetLayoutPreset.log.error($(6));
                }
                NodeList workspaces = preset.getElementsByTagName($(12));
                // Only as many workspaces as cells are used: 2 rows, 3 columns and 8 workspaces
                // give size 6, leaving the last two unused.
                final int size = Math.min(workspaces.getLength(), rows * cols);
                ViewController v = panel.getPresets();
                // Repainting is suspended while the grid and its cells change; refreshViews and
                // revalidate at the end update the display.
                v.setIgnoreRepaint(true);
                v.resizeGridKeeping(rows, cols, false);
                for (int j = 0; j < size; j++) {
                    Element workspace = (Element) workspaces.item(j);
                    // Each workspace names a cell by row and column and gives how many rows and
                    // columns to split it into.
                    final int row = Integer.parseInt(((Element) workspace.getElementsByTagName($(11)).item(0)).getTextContent());
                    final int col = Integer.parseInt(((Element) workspace.getElementsByTagName($(10)).item(0)).getTextContent());
                    final int rowsp = Integer.parseInt(((Element) workspace.getElementsByTagName($(3)).item(0)).getTextContent());
                    final int colsp = Integer.parseInt(((Element) workspace.getElementsByTagName($(7)).item(0)).getTextContent());
                    CineGridPanel gp = (CineGridPanel) v.getCells().get(v.cellKey(row, col));
                    // MPR panels keep their own layout and are not split.
                    if (gp instanceof MprPanel == false) {
                        gp.resizeGrid(rowsp, colsp);
                    }
                }
                v.refreshViews();
                v.revalidate();
            }
        }
    }
}
