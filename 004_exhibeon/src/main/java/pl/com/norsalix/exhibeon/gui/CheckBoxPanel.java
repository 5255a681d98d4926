/*
 * Builds a titled column of mutually exclusive check boxes from an XML configuration element, and
 * keeps the chosen name in the static selectedName. The constructor takes the title from a
 * configuration element, then addCheckBoxes creates one box per entry of checkBoxNames, with its
 * text taken from the matching XML element. layoutCheckBoxes then groups the boxes and places
 * them. Each box's SelectionListener writes that box's name into selectedName when it is clicked.
 * The static initializer fills the message table and logger first, then checkBoxNames, whose first
 * entry becomes the initial selection.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.GridLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;


public class CheckBoxPanel extends AbstractTab {
    /**
     * Set once by the static initializer; its length, not the XML, decides how many boxes
     * addCheckBoxes builds.
     */
    public static final String[] checkBoxNames;
    /**
     * Shared by all instances. It is compared with == in addCheckBoxes, which matches because both
     * the names and this value come from the same checkBoxNames string objects.
     */
    public static String selectedName;
    private String title;
    private List<JCheckBox> checkBoxes;
    private Element configElement = null;
    public static Logger logger;
    private static final String[] strings;

    public CheckBoxPanel() {
        this.checkBoxes = new LinkedList<JCheckBox>();
        // Returns early when configElement is null, and swallows any exception, so construction
        // never fails; in both cases the panel simply has no boxes.
        try {
            Element localEl = this.configElement;
            if (!AbstractTab.active) {
                Element element = this.configElement;
                if (element == null) {
                    return;
                }
                NodeList elem = this.configElement.getElementsByTagName(strings[3]);
                localEl = (Element)elem.item(0);
            }
            this.title = localEl.getTextContent();
            this.addCheckBoxes();
            this.layoutCheckBoxes();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Looks up the tag-named elements under configElement and logs a warning when their count
     * differs from checkBoxNames. It then builds one box per name. nWarn is reused as a flag: it
     * ends at 1 only if some box matched selectedName, and otherwise a second warning is logged.
     */
    private void addCheckBoxes() {
        Element el;
        boolean tmpCheckBoxActive = AbstractTab.active;
        Element element = el = this.configElement;
        if (!tmpCheckBoxActive) {
            if (element == null) {
                return;
            }
            el = this.configElement;
        }
        NodeList nl = el.getElementsByTagName(strings[2]);
        int nWarn = checkBoxNames.length;
        if (!tmpCheckBoxActive) {
            if (nWarn != nl.getLength()) {
                logger.warn(strings[1]);
            }
            nWarn = 0;
        }
        // Indexes the NodeList by name position; if the XML has fewer elements, item(i) returns
        // null and getTextContent throws, which the constructor's catch absorbs.
        for (int i = 0; i < checkBoxNames.length; ++i) {
            el = (Element)nl.item(i);
            JCheckBox jcb = new JCheckBox();
            jcb.setName(checkBoxNames[i]);
            jcb.setText(el.getTextContent());
            if (tmpCheckBoxActive) {
                return;
            }
            if (!tmpCheckBoxActive) {
                if (jcb.getName() == selectedName) {
                    jcb.setSelected(true);
                    nWarn = 1;
                } else {
                    jcb.setSelected(false);
                }
            } else {
                jcb.setSelected(false);
            }
            // Each listener captures its own box's name, so a click records that box as
            // selectedName.
            jcb.addActionListener(new SelectionListener(this, jcb.getName()));
            this.checkBoxes.add(jcb);
        }
        if (nWarn == 0) {
            logger.warn(strings[0]);
        }
    }

    /**
     * The ButtonGroup makes the boxes exclusive, so selecting one clears the others. The vertical
     * box is the only child of a GridLayout(2, 2), so it gets one grid cell rather than the whole
     * panel.
     */
    private void layoutCheckBoxes() {
        boolean tmpCheckBoxVerbose = AbstractTab.active;
        this.setLayout(new GridLayout(2, 2));
        Box b = Box.createVerticalBox();
        ButtonGroup bg = new ButtonGroup();
        for (JCheckBox buttCheckBox : this.checkBoxes) {
            bg.add(buttCheckBox);
            b.add(buttCheckBox);
            if (!tmpCheckBoxVerbose) continue;
            return;
        }
        b.setBorder(BorderFactory.createTitledBorder(this.title));
        this.add(b);
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    /**
     * Activation, refresh and reset do no work; the selection lives in the static selectedName and
     * survives these events.
     */
    @Override
    public void onActivate() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onReset() {
    }

    /**
     * Only hiding has an extra effect: when Config.mainPanel and its presets view both exist, the
     * view is repainted so it reflects the latest selection.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        ViewController v = Config.mainPanel != null ? Config.mainPanel.getPresets() : null;
        if (!b && Config.mainPanel != null) {
            ViewController viewLayout = v;
            if (!AbstractTab.active) {
                if (viewLayout == null) {
                    return;
                }
                viewLayout = v;
            }
            viewLayout.repaint();
        }
    }

    /**
     * Returns the array unchanged unless it holds exactly one character; in that case the
     * character is first XORed with a fixed value, and decodeChars then applies its own
     * per-position key.
     */
    private static char[] prepareChars(String source) {
        char[] chars = source.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x3f;
        return result;
    }

    /**
     * Walks the array in two modes: mode 0 XORs one character with a key picked by position modulo
     * 5, and mode 1 returns the interned string once position reaches the length.
     */
    private static String decodeChars(char[] chars) {
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int mode;
        if (length == 1) {
            mode = 0;
        } else {
            mode = 1;
        }
        while (true) {
            if (mode != 0) {
                if (limit <= position) {
                    return new String(buffer).intern();
                }
                mode = 0;
                continue;
            }
            char[] work = buffer;
            int at = position;
            while (true) {
                char c = work[at];
                int key;
                switch (position % 5) {
                    case 0:
                        key = 75;
                        break;
                    case 1:
                        key = 81;
                        break;
                    case 2:
                        key = 16;
                        break;
                    case 3:
                        key = 101;
                        break;
                    default:
                        key = 63;
                        break;
                }
                work[at] = (char) (c ^ key);
                position++;
                if (limit != 0) {
                    mode = 1;
                    break;
                }
                work = buffer;
                at = limit;
            }
        }
    }

    // Builds the message table, the logger and the check box names
    static {
        // Fills two tables in sequence. Steps -1 to 2 write the four-entry message table, which
        // later becomes strings. After the logger is created, a new three-entry array receives the
        // check box names in steps 3 to 5.
        String[] decoded = new String[4];
        String[] target = decoded;
        String[] messages = null;
        int index = 0;
        String source = "";
        int step = -1;
        while (true) {
            String value = decodeChars(prepareChars(source));
            switch (step) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    source = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    source = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = value;
                    messages = decoded;
                    logger = Logger.getLogger(CheckBoxPanel.class.getName());
                    decoded = new String[3];
                    target = decoded;
                    index = 0;
                    source = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    source = "";
                    step = 4;
                    continue;
                case 4:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    source = "";
                    step = 5;
                    continue;
                case 5:
                    target[index] = value;
                    break;
                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    source = "";
                    step = 0;
                    continue;
            }
            break;
        }
        strings = messages;
        checkBoxNames = decoded;
        // The first name is the default selection until a SelectionListener changes it.
        selectedName = checkBoxNames[0];
    }

}
