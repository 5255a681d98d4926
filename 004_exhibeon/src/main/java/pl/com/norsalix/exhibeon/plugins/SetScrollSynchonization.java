/*
 * Turns on scroll synchronisation for the tag named by the first setting value, or "-" when there
 * is none.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.gui.ViewController;
import pl.com.norsalix.exhibeon.Config;
import pl.com.norsalix.exhibeon.NamedItem;
import pl.com.norsalix.exhibeon.XmlSetting;

public class SetScrollSynchonization implements Plugin {
    /**
     * Latest NamedItem for the tag; each execute or undo replaces it with a fresh one.
     */
    NamedItem scrollSync;

    @Override
    public void execute(XmlSetting parameters) {
        String tagName = (parameters.values.length > 0 ? parameters.values[0] : "-");
        enableScrollSync(tagName);
    }

    /**
     * Undo builds and refreshes a new item for the tag the same way but leaves viewer flag 2
     * unchanged.
     */
    @Override
    public void undo(XmlSetting parameters) {
        String tagName = (parameters.values.length > 0 ? parameters.values[0] : "-");
        scrollSync = new NamedItem(tagName);
        scrollSync.refresh();
    }

    public void enableScrollSync(String tagName) {
        ViewController lay = Config.mainPanel.getPresets();
        scrollSync = new NamedItem(tagName);
        scrollSync.refresh();
        lay.viewer.setFlag(true, 2);
    }
}
