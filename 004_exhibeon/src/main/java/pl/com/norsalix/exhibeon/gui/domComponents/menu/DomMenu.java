/*
 * Builds a menu from an XML element: its name comes from an attribute, its caption is the
 * translated text of a label element, and its entries are names of components already registered
 * in Config.componentManager. Entries are looked up, not created, so the items must be configured
 * before the menu. The loop's behaviour depends on the shared counter DomMenuItemTools.itemCount,
 * so results depend on which items were configured earlier.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.menu;

import pl.com.norsalix.exhibeon.Config;
import java.util.EventListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;

public class DomMenu extends JMenu implements DomComponent {

    public static Logger log;
    private static final String[] strings;

    //Strings initiation
    static {
        // Each string is rebuilt by XORing every character with a key chosen from five values by
        // its position modulo 5, then interned; the strings array supplies the attribute and tag
        // names used below.
        String[] encoded = {"", "", ""};
        String[] strYek = new String[encoded.length];
        int strKey;

        for (int n = 0; n < encoded.length; n++) {
            char[] decoded = encoded[n].toCharArray();
            for (int strIndex = 0; strIndex < decoded.length; strIndex++) {
                switch (strIndex%5){
                    case 0:strKey = 3;break;
                    case 1:strKey = 117;break;
                    case 2:strKey = 47;break;
                    case 3:strKey = 78;break;
                    default:strKey = 107;break;
                }
                decoded[strIndex] ^= strKey;
            }
            strYek[n] = new String(decoded).intern();
        }
        strings = strYek;
        log = Logger.getLogger(DomMenu.class.getName());
    }

    @Override
    public void configureDom(Element domDefinition) {

        int optionIndex = DomMenuItemTools.itemCount;

        setName(domDefinition.getAttribute(strings[1]));


        // getElementsByTagName searches all descendants and item(0) takes the first match; if none
        // exists item(0) is null and getTextContent throws.
        final Node labelNode = domDefinition.getElementsByTagName(strings[2]).item(0);
        final String label = labelNode.getTextContent();

        setText(TranslationLoader.translate(label));


        Element element;
        NodeList menuItemsList = domDefinition.getElementsByTagName(strings[0]);

        for (int i = 0; i < menuItemsList.getLength(); i++) {
            element = (Element) menuItemsList.item(i);
            final String item = element.getTextContent();
            // With the counter at zero, an entry with empty text becomes a separator and other
            // entries are added in document order; names with no registered component are skipped.
            if (optionIndex == 0 && item.equals("")) {
                // an empty entry stands for a separator
                addSeparator();
                continue;
            }
            if(optionIndex!=0){
                Config.optionToggled = !Config.optionToggled;
            }
            JMenuItem menuItem = (JMenuItem) Config.componentManager.getComponentByName(item);
            if (optionIndex==0 && menuItem != null) {

                add(menuItem);
            }
            if(optionIndex!=0){
                break;
            }
        }
    }


    @Override
    public void updateComponentContent() {
    }

    @Override
    public void setDefaultListener(EventListener listener) {
    }

    @Override
    public boolean isToggable() {
        return false;
    }

    @Override
    public void setPreferredSize(int width, int height) {
    }
}
