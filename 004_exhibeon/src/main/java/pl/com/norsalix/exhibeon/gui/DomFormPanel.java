/*
 * Builds a form from an XML element: each matching child element becomes a titled sub-panel, and
 * the sub-panels sit side by side. Each sub-panel is filled with shared components looked up by
 * name from Config.componentManager and placed at the position given in their element. After
 * setup() registers this panel with eleven combo boxes and one text field, each edit runs load(),
 * which calls one apply method per control key and then notifies the owning tab. It then runs
 * save(), which selects the entry's current values in the controls. The ready flag keeps save()'s
 * own writes from re-entering that cycle.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponent;
import pl.com.norsalix.exhibeon.gui.domComponents.DomTextField;

/**
 * Form panel whose sub-panels and fields are laid out from an XML element.
 */
public class DomFormPanel extends AbstractFormPanel implements ActionListener, KeyListener {

	AbstractTab owner;
	/**
	 * Cleared only while save() runs, so action events raised as save() writes values into the
	 * combo boxes return early from actionPerformed instead of starting another load/save round.
	 */
	private boolean ready = true;

	public DomFormPanel(Element e, AbstractTab tab) {
		owner = tab;
		this.element = e;
		validate2();
	}

	/**
	 * removeAll() must come first because validate2() only adds panels, so rebuilding without it
	 * would leave the old panels beside the new ones.
	 */
	public void refresh() {
		this.removeAll();
		validate2();
	}

	/**
	 * Builds the contents of the panel from the XML Element that describes them.
	 */
	@Override
	protected void validate2() {
		if (element == null) return;
		NodeList panelElements = element.getElementsByTagName(strings[4]);
		// w and h only feed the debug message and are not reset between sub-panels, so they total
		// all panels; z is the insert position of the current field, with -1 meaning append.
		int w=0, h=0, z=-1;
		//now we know that shape has children elements and they are panels - place them horizontally
		this.setLayout(new GridLayout());
		
		for (int i = 0; i < panelElements.getLength(); i++) {
			JPanel panel = new JPanel();
			Element e = (Element) panelElements.item(i);
			//read panel and add it to the form panel
			NodeList comps = e.getElementsByTagName(strings[3]);
			//now, for each component in the fields element, get the field element, match to particular component and fill the panel
			for (int j = 0; j < comps.getLength(); j++) {
				Element f = (Element) comps.item(j);
				String key = f.getAttribute(strings[2]);
				String orderStr = f.getAttribute(strings[1]);
				try {
					z = Integer.parseInt(orderStr);
				} catch (Exception e2) {
					// An order attribute that is missing or not an integer falls back to -1, so
					// the field is appended rather than dropped.
					z = -1;
					logger7.error(strings[0]);
				}

				// Names with no registered component are skipped; found components must be
				// DomComponents, since their content is refreshed before placing.
				JComponent c = (JComponent) Config.componentManager.getComponentByName(key);
				if (c != null) {
					((DomComponent) c).updateComponentContent();
					w = Math.max(w, c.getWidth());
					h += c.getHeight() +1 ;
					// The index is clamped to the current count, because add rejects a position
					// past the end; order 5 with two fields already placed inserts at index 2, the
					// end.
					if (z != -1)
						panel.add(c, Math.min(z, panel.getComponentCount()));
					else
						panel.add(c);
				}
			}
			// Sized after filling, so each field gets its own row in a single column.
			panel.setLayout(new GridLayout(panel.getComponentCount(),1));
			
			logger7.debug("" + w + strings[6] + h+strings[7]);
			panel.setMinimumSize(new Dimension(100,200));
			String tmp = e.getAttribute(strings[5]);
			panel.setBorder(new TitledBorder(TranslationLoader.translate(tmp)));
			panel.validate();
			add(panel);
		}

		this.validate();
	}

	/**
	 * Here we add Action Listeners for the components in the form so that
	 * user editions are transferred to the underlying data model object.
	 */
	
	@SuppressWarnings("unchecked")
	@Override
	public void setup() {
		((JComboBox) this.findComboBox(strings[17]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[9]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[10]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[18]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[14]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[16]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[13]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[12]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[11]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[8]).inputComponent).addActionListener(this);
		((JComboBox) this.findComboBox(strings[15]).inputComponent).addActionListener(this);
		
		DomTextField dtf = findTextField(strings[19]);
		dtf.inputComponent.enableInputMethods(false);
		((JTextField)dtf.inputComponent).addKeyListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (!ready)
			return;
		load();
		save();
	}

	@Override
	public void load() {
		if (entry == null) return;
		applySmooth(strings[17]);
		applyOrientation(strings[18]);
		applySize(strings[9]);
		applyDestination(strings[10]);
		applyLayout(strings[14]);
		applyTrim(strings[16]);
		applyResolution(strings[13]);
		applyPriority(strings[12]);
		applyMedium(strings[11]);
		applyBorder(strings[8]);
		applyZoom(strings[15]);
		applyCopies(strings[19]);
		this.owner.onEntryChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void save() {
		if (entry == null) return;
		ready = false;
		logAndSelect(strings[17], entry.getSmooth2());
		logAndSelect(strings[18], entry.getOrientation2());
		syncComboState(strings[9]);
		logAndSelect(strings[9], entry.getSize2());
		logAndSelect(strings[10], entry.getDestination2());
		logAndSelect(strings[14], entry.getLayout2());
		logAndSelect(strings[16], entry.getTrim2());
		logAndSelect(strings[13], entry.getResolution2());
		logAndSelect(strings[12], entry.getPriority2());
		logAndSelect(strings[11], entry.getMedium2());
		logAndSelect(strings[8], entry.getBorder2());
		logAndSelect(strings[15], entry.getZoom2());
		setFieldText(strings[19], entry.getCopies2());
		ready = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Only load runs on key release, so typed text is applied without save() rewriting the
		// field from the entry on every key.
		load();
	}

	public void keyTyped(KeyEvent e) {
	}

	public static Logger logger7 = Logger.getLogger(DomFormPanel.class.getName());
	// encoded string table, decoded once when the class is loaded
	private static final String[] strings = decode(new String[] {
		"", "", "", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "", "", ""
	});

	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		// Each character is XORed with a key picked by its index modulo 5, so the keys repeat
		// every five characters; index 7 gives 7 % 5 = 2 and key 25.
		for (int k = 0; k < encoded.length; k++) {
			char[] chars = encoded[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
					case 0:
						key = 64;
						break;
					case 1:
						key = 10;
						break;
					case 2:
						key = 25;
						break;
					case 3:
						key = 74;
						break;
					default:
						key = 109;
						break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[k] = new String(chars).intern();
		}
		return decoded;
	}
}
