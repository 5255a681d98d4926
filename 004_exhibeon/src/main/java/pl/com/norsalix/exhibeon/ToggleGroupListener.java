/*
 * Reads toggle settings, name/value attributes and named groups from a DOM element into lookup
 * tables, and acts as an action and change listener. The constructor maps each setting element by
 * its label and each group name to its member texts, and also builds a reverse map from each
 * member to its group. Action and change events pass their command to ReaderFactory, and action
 * events also repaint the main panel's preset view. Through the group tables, select gives
 * radio-button behaviour: enabling one toggle disables the other members of its group.
 */
package pl.com.norsalix.exhibeon;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;
import pl.com.norsalix.exhibeon.utilities.MultiValueTable;

public class ToggleGroupListener implements ActionListener, ChangeListener, EventListener
{
    public static Logger logger = Logger.getLogger(ToggleGroupListener.class.getName());

    /**
     * These public fields are filled by the constructor, which replaces attributes and groups only
     * when matching elements exist.
     */
    public Hashtable<String, String> attributes = new Hashtable<String, String>();
    public MultiValueTable groups = new MultiValueTable();
    public Hashtable<String, String> groupByItem = new Hashtable<String, String>();
    public Hashtable<String, XmlSetting> toggles = new Hashtable<String, XmlSetting>();

    public ToggleGroupListener(final Element root)
    {
        final Element toggleRoot = (Element) root.getElementsByTagName(ToggleGroupListener.strings[2]).item(0);
        // getElementsByTagName searches every descendant of root at any depth, in document order.
        final NodeList nodes = root.getElementsByTagName(ToggleGroupListener.strings[6]);
        for (int i = 0; i < nodes.getLength(); ++i)
        {
            final XmlSetting t = new XmlSetting((Element) nodes.item(i));
            // If two settings share a label, the later one replaces the earlier.
            toggles.put(t.label, t);
        }
        final Element definitionRoot = (Element) root.getElementsByTagName(ToggleGroupListener.strings[3]).item(0);
        final NodeList attrNodes = root.getElementsByTagName(ToggleGroupListener.strings[4]);
        final int attrsLen = attrNodes.getLength();
        if (attrsLen > 0)
        {
            attributes = new Hashtable<String, String>(attrsLen);
            for (int i = 0; i < attrNodes.getLength(); ++i)
            {
                final Element item = (Element) attrNodes.item(i);
                // If an attribute name repeats, the value from the later element wins.
                attributes.put(item.getAttribute(ToggleGroupListener.strings[0]),
                        item.getAttribute(ToggleGroupListener.strings[5]));
            }
        }

        final NodeList groupNodes = root.getElementsByTagName(ToggleGroupListener.strings[7]);
        final int groupsLen = groupNodes.getLength();
        if (groupsLen > 0)
        {
            groups = new MultiValueTable();
            for (int i = 0; i < groupNodes.getLength(); ++i)
            {
                final Element group = (Element) groupNodes.item(i);
                final String groupName = group.getAttribute(ToggleGroupListener.strings[8]);
                // Members are matched at any depth below the group element, not only as direct
                // children.
                final NodeList members = group.getElementsByTagName(ToggleGroupListener.strings[1]);
                for (int j = 0; j < members.getLength(); j++)
                {
                    final Element item = (Element) members.item(j);
                    groups.put(groupName, item.getTextContent());
                    // If an item appears in several groups, this reverse map keeps only the last
                    // group, so deselectOthers acts on that group alone.
                    groupByItem.put(item.getTextContent(), groupName);
                }
            }
        }

        // XmlSetting.counter is static, so each listener built while Config.optionToggled is set
        // adds one to a shared count.
        if (Config.optionToggled)
        {
            XmlSetting.counter++;
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        // Events that arrive before the main panel exists are ignored.
        final PatientSearchPanel psp = Config.mainPanel;
        if (psp == null)
        {
            return;
        }

        String comparedTo = e.getActionCommand();
        if (comparedTo.length() <= 0)
        {
            return;
        }

        // The event's modifier mask is passed on together with the command, so modifier keys held
        // during the action reach the reader.
        ReaderFactory.createReaderWithIndex(comparedTo, e.getModifiers());
        final pl.com.norsalix.exhibeon.gui.ViewController vl = psp.getPresets();
        // The repaint happens only when the panel has presets and a selected view.
        if (vl != null && vl.getSelectedView() != null)
        {
            vl.repaint();
        }
    }

    @Override
    public void stateChanged(final ChangeEvent e)
    {
        // The event source must be a DomComponent; any other source throws ClassCastException.
        String comparedTo = ((DomComponent) e.getSource()).getActionCommand();
        if (comparedTo.length() <= 0)
        {
            return;
        }

        ReaderFactory.createReaderDefault(comparedTo);
    }

    @SuppressWarnings("unchecked")
    private Vector<String> getGroupMembers(final String item)
    {
        final String groupName = groupByItem.get(item);
        if (groupName == null)
        {
            // A null result marks an item that belongs to no group, and deselectOthers then does
            // nothing.
            return null;
        }
        return (Vector<String>) groups.get(groupName);
    }

    /**
     * The item must be a key in toggles. For example, in a group holding a, b and c, select("b")
     * enables b, then disables a and c.
     */
    public void select(final String item)
    {
        toggles.get(item).setEnabled(true);
        deselectOthers(item);
    }

    public void deselectOthers(final String item)
    {
        final Vector<String> members = getGroupMembers(item);
        if (members == null)
        {
            return;
        }
        for (int i = 0; i < members.size(); i++)
        {
            final String groupItem = members.get(i);
            if (!groupItem.equals(item))
            {
                // Every group member must also have a toggle with the same label, or get returns
                // null here.
                toggles.get(groupItem).setEnabled(false);
            }
        }
    }

    // Encoded string table; each entry is XOR-decoded with a five-value rotating key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Filled once during static initialization; the constructor reads element and attribute names
     * from it by index.
     */
    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
                                              decode(""), decode(""), decode(""), decode("") };
}

// vim: sts=4:et
