/*
 * Shows a display layer of the main panel's view on execute and hides it on undo. The layer index
 * comes from the required first setting value. DisplayVisibilityManager.swapped is kept in step:
 * true after showing, false before hiding.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.DisplayVisibilityManager;

public class ShowHideLayer implements Plugin {

    /**
     * Prefix for the error logged when the layer value is not a number.
     */
    private final static String errorPrefix = decode("");

    // each character is XOR-ed with a five-step repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public void execute(XmlSetting parameters) {
        // The swapped flag is set only after the layer is shown; undo clears it before hiding,
        // reversing the order.
        setLayerVisible(parameters, true);
        DisplayVisibilityManager.swapped = true;
    }

    @Override
    public void undo(XmlSetting parameters) {
        DisplayVisibilityManager.swapped = false;
        setLayerVisible(parameters, false);
    }

    private void setLayerVisible(XmlSetting parameters, boolean visible) {
        // "2" shows or hides display 2, while a non-numeric value such as "x" is logged with the
        // prefix and changes nothing.
        final String layerString = parameters.values[0];
        try {
            final int index = Integer.parseInt(layerString);
            Config.mainPanel.getPresets().panelState.setDisplayVisible(index, visible);
        } catch (NumberFormatException e) {
            log.error(errorPrefix + layerString);
        }
    }
}
