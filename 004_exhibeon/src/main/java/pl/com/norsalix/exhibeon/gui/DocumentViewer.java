/*
 * Opens a frame showing a combo box and a bordered grid of components, looked up by names taken
 * from the application's configuration document. showWindow gets that document's root through
 * getDocument and builds the grid with buildPanel. It then loads a second XML document from a URL
 * through loadDocument and prints text values found there. getTextValues is the shared search: it
 * keeps the text of elements with a given tag whose direct parent has a given name. Several
 * methods read and flip the static flags XmlConfigLoader.verbose and Config.optionToggled, so the
 * order of calls changes later behavior.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.AppConfig;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;

public class DocumentViewer {

    private static final String[] strings;

    public void showWindow(String configXml) {
        boolean tmpVerbose = XmlConfigLoader.verbose;

        // The panel is built from the in-memory configuration, while the values printed below come
        // from the document loaded from the URL, so the two can differ.
        Element xmlDocument = getDocument();
        JPanel panel = buildPanel(xmlDocument);

        JFrame frame = new JFrame(strings[4]);
        frame.setLayout(new FlowLayout());

        final String[] comboBoxItems = {strings[6], strings[10], strings[3]};
        JComboBox cb = new JComboBox(comboBoxItems);
        frame.add(cb);
        // The constraint string is passed on, but the frame uses FlowLayout, which places
        // components in the order they are added and does not use the constraint.
        frame.add(panel, strings[8]);
        frame.pack();
        frame.setVisible(true);

        // Loads the URL document again on every call; nothing is cached.
        List<String> textValues = getTextValues(strings[9], strings[7], loadDocument());
        System.out.println(strings[5] + textValues);
        // When verbose was set on entry, optionToggled flips, which in turn makes the next
        // loadDocument call invert verbose.
        if (tmpVerbose) {
            Config.optionToggled = !Config.optionToggled;
        }
    }

    /**
     * Returns the root element of the document held by the AppConfig singleton without reloading
     * it.
     */
    public Element getDocument() {
        return AppConfig.getInstance().getDocument().getDocumentElement();
    }

    /**
     * Opens the URL in strings[11] through FileUtils2, parses it with a new XmlConfigLoader, and
     * returns the root element. Any failure, including a malformed URL, is rethrown as a
     * RuntimeException with a message prefix and the original cause.
     */
    public Element loadDocument() {
        boolean tmpVerbose = XmlConfigLoader.verbose;
        Element configRootElement;
        try {
            URL url = new URL(strings[11]);
            InputStream is = FileUtils2.openUrl(url);
            XmlConfigLoader configLoader = new XmlConfigLoader();
            configLoader.load(is);
            configRootElement = configLoader.getRootElement();
        } catch (Exception e) {
            throw new RuntimeException(strings[12] + e.getLocalizedMessage(), e);
        }
        // Uses the verbose value captured at entry, so while optionToggled is set each call leaves
        // verbose opposite to its value when the call began.
        if (Config.optionToggled) {
            XmlConfigLoader.verbose = !tmpVerbose;
        }
        return configRootElement;
    }

    private JPanel buildPanel(Element xmlDocument) {
        boolean tmpVerbose = XmlConfigLoader.verbose;
        JPanel panel = new JPanel();
        Border panelBorder = BorderFactory.createLineBorder(new Color(0, 125, 60));
        panel.setBorder(panelBorder);
        List<String> componentList = getTextValues(strings[2], strings[1], xmlDocument);
        // Rows are half the name count, with 2 columns. GridLayout recomputes the columns from the
        // component count when rows is nonzero, so 5 names give GridLayout(2, 2) but lay out as 2
        // rows of 3. Zero or one name gives GridLayout(0, 2), which is allowed because the column
        // count is nonzero.
        panel.setLayout(new GridLayout(componentList.size() / 2, 2));
        System.out.println(strings[0] + componentList.size());
        for (int i = 0; i < componentList.size(); i++) {
            String name = componentList.get(i);
            // Each looked-up component loses its mouse and wheel listeners before it is added, so
            // it is displayed without reacting to clicks or scrolling. Adding it here also removes
            // it from any container it was in.
            DomComponent comp = Config.componentManager.getComponentByName(name, true);
            clearMouseListeners((Component) comp);
            // When verbose is set, the method returns during the first iteration, before anything
            // is added.
            if (tmpVerbose) {
                return panel;
            }
            panel.add((Component) comp);
            if (tmpVerbose) {
                return panel;
            }
        }
        return panel;
    }

    /**
     * Collects the text of every element with the given tag whose parent's node name equals
     * parent. For example, with tag a and parent b, the content <b><a>x</a></b><c><a>y</a></c>
     * yields [x]. Type 1 is Node.ELEMENT_NODE. An empty match gives an empty list, and when
     * verbose is set the list is returned empty after the first node.
     */
    public List<String> getTextValues(String tag, String parent, Element xmlDoc) {
        boolean tmpSearchVerbose = XmlConfigLoader.verbose;
        List<String> textVal = new ArrayList<String>();
        NodeList nl = xmlDoc.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            if (!tmpSearchVerbose) {
                boolean foundParent = false;
                if (node.getNodeType() == 1) {
                    foundParent = node.getParentNode().getNodeName().equals(parent);
                }
                if (!tmpSearchVerbose) {
                    if (!foundParent) continue;
                    textVal.add(node.getTextContent());
                }
            }
            if (!tmpSearchVerbose) continue;
            return textVal;
        }
        return textVal;
    }

    /**
     * Searches a freshly loaded URL document, so each call repeats the network or file read and
     * the verbose toggling in loadDocument.
     */
    public List<String> getTextValues(String tag, String parent) {
        return getTextValues(tag, parent, loadDocument());
    }

    /**
     * The listener arrays are taken before removal starts, so removing entries does not disturb
     * iteration. With verbose set, no mouse listener is removed and only the first wheel listener
     * is.
     */
    private void clearMouseListeners(Component comp) {
        boolean tmpCleanVerbose = XmlConfigLoader.verbose;
        MouseListener[] mouseListeners = comp.getMouseListeners();
        for (int i = 0; i < mouseListeners.length; ++i) {
            Component component = comp;
            if (tmpCleanVerbose) break;
            component.removeMouseListener(mouseListeners[i]);
            if (!tmpCleanVerbose) continue;
        }
        MouseWheelListener[] mouseWheelListeners = comp.getMouseWheelListeners();
        int i = 0;
        while (i < mouseWheelListeners.length) {
            comp.removeMouseWheelListener(mouseWheelListeners[i]);
            if (tmpCleanVerbose) break;
            ++i;
        }
    }

    // Builds the string table used by this class
    static {
        // Thirteen slots are written in order: index 0 on the first pass and one more per step,
        // until step 11 writes index 12 and leaves.
        String[] decoded = new String[13];
        String[] target = decoded;
        int index = 0;
        String source = "";
        int step = -1;
        outer:
        while (true) {
            int currentStep = step;
            char[] chars = source.toCharArray();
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
                // Mode 0 XORs one character, with a key chosen by position modulo 5, then hands
                // over to mode 1, which either finishes at the end of the array or returns to mode
                // 0.
                if (mode == 0) {
                    char[] work = buffer;
                    int at = position;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 53;
                                break;
                            case 1:
                                key = 119;
                                break;
                            case 2:
                                key = 97;
                                break;
                            case 3:
                                key = 81;
                                break;
                            default:
                                key = 95;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        position++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    mode = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            source = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            source = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            source = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            source = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            source = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            source = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            target = decoded;
                            index = 8;
                            source = "";
                            step = 7;
                            continue outer;
                        case 7:
                            target[index] = value;
                            target = decoded;
                            index = 9;
                            source = "";
                            step = 8;
                            continue outer;
                        case 8:
                            target[index] = value;
                            target = decoded;
                            index = 10;
                            source = "";
                            step = 9;
                            continue outer;
                        case 9:
                            target[index] = value;
                            target = decoded;
                            index = 11;
                            source = "";
                            step = 10;
                            continue outer;
                        case 10:
                            target[index] = value;
                            target = decoded;
                            index = 12;
                            source = "";
                            step = 11;
                            continue outer;
                        case 11:
                            target[index] = value;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            source = "";
                            step = 0;
                            continue outer;
                    }
                }
                mode = 0;
            }
        }
        strings = decoded;
    }
}
