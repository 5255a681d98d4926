/*
 * Configures a Swing button from a DOM element. An attribute of the element gives the button's
 * name, and the first descendant elements with particular tag names supply the action command, the
 * translated tooltip, the icon and the selected icon. Every tag and attribute name and every log
 * text comes from the STRINGS table, which the static initializer fills when the class is
 * initialised. When DomComponentManager.testMode is set, the button is never changed, but the
 * element lookups and the icon resource lookup still run.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.ErrorReporter;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class DomTools {
    public static Logger logger = Logger.getLogger(DomTools.class.getName());
    
    /**
     * Sets name, action command, tooltip and icons of a dom button.
     * 
     * @param currentDomElement DOM element currently processed.
     * @param button button to be decorated.
     */
    public static <T extends AbstractButton> void setDomButtonProp(Element currentDomElement, T button) {
        // getAttribute is used here only to name the button and to write the debug log entry.
        String name = currentDomElement.getAttribute(STRINGS[1]);
        if (!DomComponentManager.testMode) {
            if (logger.isDebugEnabled()) {
                logger.debug(STRINGS[8] + name
                    + STRINGS[0] + button);
            }
            button.setName(name);
        }
        // getElementsByTagName searches all descendants, not just direct children, and item(0)
        // returns null when no element matches; only the first match is used.
        Element action = (Element) currentDomElement.getElementsByTagName(STRINGS[7]).
            item(0); 
        if (!DomComponentManager.testMode) {
            if (action != null) {
                button.setActionCommand(action.getTextContent());
            } else {
                // Without an action element the button keeps no action command and the problem is
                // only logged.
                logger.error(STRINGS[9] + currentDomElement);
            }
        }
        Element toolTip = (Element) currentDomElement.getElementsByTagName(
            STRINGS[5]).item(0);
        if (!DomComponentManager.testMode) {
            if (toolTip != null) {
                button.setToolTipText(TranslationLoader.translate(
                    toolTip.getTextContent()));
            }
            Element icon = (Element) currentDomElement.
                getElementsByTagName(STRINGS[6]).item(0);
            // From here on toolTip refers to the icon element, so the file name below is read from
            // the icon. In test mode it still refers to the tooltip element.
            toolTip = icon;
        }
        // If the element read below is absent, getTextContent throws, and the exception is caught
        // and logged instead of leaving the method.
        try {        
            String iconFileName = toolTip.getTextContent();
            // Class.getResource resolves a name without a leading slash relative to
            // PatientSearchPanel's package, and a name with one from the classpath root; it
            // returns null when nothing is found.
            URL iconUrl = PatientSearchPanel.class.getResource(iconFileName); 
            if (!DomComponentManager.testMode) {
                if (iconUrl != null) {
                    button.setIcon(new ImageIcon(iconUrl));
                    // The selected icon is looked up only after the main icon resolved.
                    Element selectedIcon = (Element) currentDomElement.
                        getElementsByTagName(STRINGS[2]).item(0);
                    button.setSelectedIcon(new ImageIcon(PatientSearchPanel.class.
                        getResource(selectedIcon.getTextContent())));
                } else {
                    logger.error(STRINGS[4] + iconFileName);
                }
            }
        } catch (Exception ex) {
            logger.error(STRINGS[3] + ex.toString());

        } catch (OutOfMemoryError oome) {
            ErrorReporter.report(STRINGS[10] + oome);

        } catch (Throwable t) {
            // Any other error is logged as fatal and also handed to AppUtilities.logFatal.
            logger.fatal(STRINGS[3] + t.toString());
            AppUtilities.logFatal(t);
        } 

    }

    private static final String[] STRINGS;
    // decodes the string constants
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        // Each character is XORed with a key that depends on its position modulo five; for
        // example, position 7 gives 7 % 5 = 2, so key 123. An empty entry yields an empty string.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key = 0;
                switch (pos % 5) {
                  case 0:
                      key = 16;
                      break;
                  case 1:
                      key = 52;
                      break;
                  case 2:
                      key = 123;
                      break;
                  case 3:
                      key = 93;
                      break;
                  default:
                      key = 49;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning makes each decoded text the shared canonical instance.
            decoded[index] = (new String(chars)).intern();
        }
        STRINGS = decoded;
    }
}
