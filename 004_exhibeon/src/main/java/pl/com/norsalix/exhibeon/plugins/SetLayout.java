/*
 * Resizes the main panel's view grid to the rows and columns given as a single setting value.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.XmlSetting;

public class SetLayout implements Plugin {

    @Override
    public void execute(XmlSetting parameters) {
        String layoutString = (parameters.values.length > 0 ? parameters.values[0] : "-");
        applyLayout(layoutString);
    }

    @Override
    public void undo(XmlSetting parameters) {

    }

    public void applyLayout(String layout) {

        ViewController lay = Config.mainPanel.getPresets();
        // Strips the trailing digits and takes the last index of what remains as the separator:
        // for "3x4" that leaves "3x", so x = 1, giving rows 3 and columns 4; for "12x10", x = 2.
        int x = layout.replaceAll("\\d+$", "").lastIndexOf("") - 1;
        int len = layout.length();
        try {
            lay.resizeGrid(Integer.parseInt(layout.substring(0, x)), Integer.parseInt(layout.substring(x + 1, len)));
        } catch (NumberFormatException e) {
            // no rows and columns given (the "-" of a setting without values): the grid stays
        }

    }
}
