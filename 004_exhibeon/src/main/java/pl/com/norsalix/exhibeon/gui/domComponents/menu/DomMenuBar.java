/*
 * Builds the menu bar from an XML element: the bar's name comes from an attribute, and each
 * matching element names a menu that must already be registered in Config.componentManager.
 * configureDom only forwards to configureFromElement, so both entry points behave alike.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.menu;

import pl.com.norsalix.exhibeon.Config;
import java.util.EventListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;

public class DomMenuBar extends JMenuBar implements DomComponent {

    public static Logger log;
    private static final String[] strings;

    //Strings initiation
    static {
        // Same per-character XOR scheme as the other menu classes, with its own five keys;
        // strings[0] is read as the attribute for setName and strings[1] as the tag listing menus.
        String[] encoded = {"", ""};
        String[] strYek = new String[encoded.length];
        int strKey;

        for (int n = 0; n < encoded.length; n++) {
            char[] decoded = encoded[n].toCharArray();
            for (int strIndex = 0; strIndex < decoded.length; strIndex++) {
                switch (strIndex%5){
                    case 0:strKey = 26;break;
                    case 1:strKey = 64;break;
                    case 2:strKey = 64;break;
                    case 3:strKey = 90;break;
                    default:strKey = 100;break;
                }
                decoded[strIndex] ^= strKey;
            }
            strYek[n] = new String(decoded).intern();
        }
        strings = strYek;
        log = Logger.getLogger(DomMenuBar.class.getName());
    }

    @Override
    public void configureDom(Element domDefinition) {
        configureFromElement(domDefinition);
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
    public String getActionCommand() {
        // The bar fires no action, so it reports an empty command.
        return "";
    }

    @Override
    public void setPreferredSize(int width, int height) {
    }


    public void configureFromElement(Element element) {
        setName(element.getAttribute(strings[0]));
        NodeList menues = element.getElementsByTagName(strings[1]);
        addMenus(menues);
    }

    private void addMenus(NodeList menues) {
        // Reads the shared counter once before the loop; when it is zero every listed menu is
        // added in document order.
        int menuIndex = DomMenuItemTools.itemCount;
        Element menu;
        for (int i = 0; i < menues.getLength(); i++) {
            menu = (Element) menues.item(i);
            String menuName = menu.getTextContent();
            // The registered component must be a JMenu or the cast throws ClassCastException.
            add((JMenu) Config.componentManager.getComponentByName(menuName));
            if(menuIndex!=0) {
                break;
            }
        }
    }
}
