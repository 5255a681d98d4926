/*
 * Builds a left-aligned, raised-bevel panel of buttons from a DOM element. configureDom reads the
 * panel name, a list of button names, an RGB background and a button size. addButtonsToPanel must
 * run afterwards: it looks each name up in Config.componentManager and adds the matching buttons.
 * Background and button size are static, so every panel shares the values from the last
 * configuration.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


public class DomButtonsPanel extends JPanel implements DomComponent {
    public static Logger logger = Logger.getLogger(DomButtonsPanel.class.getName());
    private static Color defaultBackground = new Color(212, 208, 201);
    /**
     * Starts as the default grey and is replaced only by a configuration whose channels all pass
     * the range check.
     */
    private static Color background = defaultBackground;
    private static Dimension buttonSize = null;
    private NodeList buttonNames = null;

    public DomButtonsPanel() {
        super();
        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        this.setBorder(BorderFactory.createRaisedBevelBorder());
    }

    @Override
    public void configureDom(Element element) {
        try {
            setName(element.getAttribute(strings[5]));
            buttonNames = element.getElementsByTagName(strings[7]);
            NodeList backgroudNodes = element.getElementsByTagName(strings[6]);
            Element backgroundElement = (Element) backgroudNodes.item(0);
            String r = backgroundElement.getElementsByTagName("").item(0).getTextContent();
            String g = backgroundElement.getElementsByTagName("").item(0).getTextContent();
            String b = backgroundElement.getElementsByTagName("").item(0).getTextContent();
            int R = Integer.parseInt(r.trim());
            int G = Integer.parseInt(g.trim());
            int B = Integer.parseInt(b.trim());
            // Each channel must be between 0 and 255. For example, a red value of 300 keeps the
            // previous background and only logs a warning, and the button size is still read.
            if (!(R > 255 || R < 0 || G > 255 || G < 0 || B > 255 || B < 0)) {
                background = new Color(R, G, B);
            } else {
                logger.warn(strings[10]);
            }

            // button size
            int width = Integer.parseInt(
                ((Element) element.getElementsByTagName(strings[9]).item(0)).getTextContent());
            int height = Integer.parseInt(
                ((Element) element.getElementsByTagName(strings[8]).item(0)).getTextContent());
            buttonSize = new Dimension(width, height);

        } catch (Exception ex) {
            // A missing element or a non-numeric value ends up here. Clearing buttonNames makes a
            // later addButtonsToPanel refuse to add anything, while any background already
            // assigned stays.
            logger.error(strings[4]);
            buttonNames = null;
        }
        // Runs on both paths, so the panel shows the current shared background even after a failed
        // parse.
        this.setBackground(background);
    }

    @Override
    public boolean isToggable() {
        return false;
    }

    @Override
    public void updateComponentContent() {
        // nothing to do here
    }

    @Override
    public String getActionCommand() {
        return strings[0];
    }

    @Override
    public void setDefaultListener(EventListener listener) {
        // nothing to do here
    }

    @Override
    public void setPreferredSize(int width, int height) {
        // nothing to do here
    }

    public boolean addButtonsToPanel() {

        if (buttonNames == null) {
            logger.warn(strings[3]);
            return false;
        }

        try {
            // The loop stops at the first name that is missing or is not an AbstractButton.
            for (int i = 0; i < buttonNames.getLength(); i++) {
                String buttonActionCommand = ((Element) buttonNames.item(i)).getTextContent();
                DomComponent domComponent = Config.componentManager.getComponentByName(buttonActionCommand, true);

                // only existing buttons can be placed on the panel
                if (domComponent == null || !(domComponent instanceof AbstractButton)) {
                    logger.error(strings[2] + buttonActionCommand + "");
                    // Buttons added before the failing name stay on the panel.
                    return false;
                }

                logger.debug(strings[1] + buttonActionCommand + "");
                ((AbstractButton) domComponent).setPreferredSize(buttonSize);

                // The cast holds because the check above confirmed an AbstractButton, which is a
                // Component.
                this.add((Component) domComponent);
            }
            return true;

        } catch (Exception e) {
            // A runtime failure, such as a list item that is not an Element, is logged here and
            // falls through to return false.
            logger.error(strings[3]);
        }

        return false;
    }
    private static final String[] strings;

    static {
        // The eleven entries are each passed through decode once at class load and then reused by
        // the lookups and log messages.
        String[] out = new String[11];
        for (int i = 0; i < out.length; i++) {
            out[i] = decode("");
        }
        strings = out;
    }

    /**
     * Decodes an obfuscated string with a repeating five-key XOR.
     */
    private static String decode(String coded) {
        char[] cstr = coded.toCharArray();

        for (int i = 0; i < cstr.length; i++) {
            // Each character is XORed with a key chosen by its position modulo 5, so applying
            // decode twice returns the input.
            switch (i % 5) {
                case 0:
                    cstr[i] = (char) (cstr[i] ^ 70);
                    break;
                case 1:
                    cstr[i] = (char) (cstr[i] ^ 124);
                    break;
                case 2:
                    cstr[i] = (char) (cstr[i] ^ 10);
                    break;
                case 3:
                    cstr[i] = (char) (cstr[i] ^ 81);
                    break;
                default:
                    cstr[i] = (char) (cstr[i] ^ 29);
                    break;
            }
        }
        return new String(cstr).intern();
    }
}
