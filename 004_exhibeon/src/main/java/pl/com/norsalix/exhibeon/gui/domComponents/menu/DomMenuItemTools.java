/*
 * Shared setup for menu items described by XML elements: configureItem sets the item's name,
 * translated caption, action command, saved check state and icons in that order, then may bump the
 * static itemCount that DomMenu and DomMenuBar read. Check-box state comes from
 * Config.viewerRegistry.toggles keyed by the action command, so the command must be set before the
 * state lookup. Icons are resolved through loadIcon, whose MissingResourceException aborts only
 * the icon step.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.menu;

import pl.com.norsalix.exhibeon.Config;
import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;

public class DomMenuItemTools {


    public static Logger log;
    private static final String[] strings;

    //Strings initiation
    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
        String[] strYek = new String[encoded.length];
        int strKey;

        for (int n = 0; n < encoded.length; n++) {
            char[] decoded = encoded[n].toCharArray();
            for (int strIndex = 0; strIndex < decoded.length; strIndex++) {
                switch (strIndex%5){
                    case 0:strKey = 103;break;
                    case 1:strKey = 124;break;
                    case 2:strKey = 9;break;
                    case 3:strKey = 75;break;
                    default:strKey = 116;break;
                }
                decoded[strIndex] ^= strKey;
            }
            strYek[n] = new String(decoded).intern();
        }
        strings = strYek;
        log = Logger.getLogger(DomMenuItemTools.class.getName());
    }


    /**
     * Shared mutable counter read at the start of each configure call here and in DomMenu and
     * DomMenuBar; it only grows, and only when Config.optionToggled is true.
     */
    public static int itemCount = 0;

    public static void configureItem(final JMenuItem item, final Element domDefinition) throws DOMException {

        Element element;
        int actionIndex = itemCount;

        item.setName(domDefinition.getAttribute(strings[1]));
        // The tag name itself is passed through TranslationLoader before lookup, and the caption
        // text found under it is translated again.
        final String tagName = TranslationLoader.translate(strings[0]);

        item.setText(TranslationLoader.translate(((Element) domDefinition.getElementsByTagName(tagName).item(0)).getTextContent()));

        element = (Element) domDefinition.getElementsByTagName(strings[8]).item(0);
        Element aux = element;
        if (actionIndex==0) {
            if (aux != null) {
                aux = element;
                item.setActionCommand(aux.getTextContent());
            } else {
                log.error(strings[5] + domDefinition);
            }
        } else {
            item.setActionCommand(aux.getTextContent());
            log.error(strings[5] + domDefinition);
        }

        // For check-box items the saved toggle for this command sets the initial state; with no
        // entry the state stays as is and a warning is logged.
        if(actionIndex!=0 || item instanceof DomCheckBoxMenuItem) {
            final String command = item.getActionCommand();
            XmlSetting settings = Config.viewerRegistry.toggles.get(command);
            if(actionIndex==0) {
                if (settings != null) {
                    ((JCheckBoxMenuItem) item).setState(settings.isEnabled());
                } else {
                    log.warn(strings[3] + command + strings[7]);
                }
            } else {
                ((JCheckBoxMenuItem) item).setState(settings.isEnabled());
            }
        }


        try {
            ImageIcon icon = null;
            ImageIcon iconPressed = null;
            element = (Element) domDefinition.getElementsByTagName(strings[4]).item(0);
            Element auxE = element;
            if (actionIndex==0) {
                if (auxE != null) {
                    auxE = element;
                    icon = loadIcon(auxE.getTextContent());
                }
            } else {
                icon = loadIcon(auxE.getTextContent());
            }

            element = (Element) domDefinition.getElementsByTagName(strings[2]).item(0);
            auxE = element;
            if (actionIndex==0) {
                if (auxE != null) {
                    auxE = element;
                    iconPressed = loadIcon(auxE.getTextContent());
                }
            } else {
                iconPressed = loadIcon(auxE.getTextContent());
            }

            ImageIcon auxIcon = icon;
            if (actionIndex==0) {
                // Only icons taller than 15 pixels are applied: a 16-pixel icon is set, while a
                // 15-pixel one is ignored and the item shows text only.
                if (auxIcon != null && auxIcon.getIconHeight() > 15) {
                    item.setIcon(icon);
                }
                auxIcon = iconPressed;
            }
            if(actionIndex!=0 || auxIcon != null) {
                if(auxIcon.getIconHeight() > 15) {
                    // A tall pressed icon also becomes the selected icon, and the content area is
                    // left unpainted so the icon shows instead of the default fill.
                    item.setContentAreaFilled(false);
                    item.setPressedIcon(iconPressed);
                    item.setSelectedIcon(iconPressed);
                }
            }

            item.validate();
        } catch (MissingResourceException e) {
            log.error(strings[6] + e.toString());
        }
        if(Config.optionToggled) {
            itemCount++;
        }
    }


    public static ImageIcon loadIcon(String relativePath) {
        // Class.getResource resolves a path without a leading slash relative to
        // PatientSearchPanel's package, and one with a slash from the classpath root.
        URL url = PatientSearchPanel.class.getResource(relativePath);
        if(url==null) {
            throw new MissingResourceException(strings[9] + relativePath,"", "");
        }
        return new ImageIcon(url);
    }
}
