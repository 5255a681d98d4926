/*
 * Base form panel that moves printer profile settings between named GUI components and the
 * PrinterProfile held in entry. Subclasses supply setup, load, save and validate2. Components are
 * found by name through Config.componentManager. The apply methods copy a selected combo value or
 * a text field's text into the profile, and selectComboItem and setFieldText push values back into
 * the components. setEntry must supply a profile before any apply, syncComboState or logAndSelect
 * call, because all of them dereference entry.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import pl.com.norsalix.exhibeon.PrinterProfile;
import pl.com.norsalix.exhibeon.gui.domComponents.DomTextField;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBox;
import pl.com.norsalix.exhibeon.gui.domComponents.comboBox.DomComboBoxItem_String;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public abstract class AbstractFormPanel extends JPanel {

	public static Logger logger = Logger.getLogger(AbstractFormPanel.class.getName());

	/**
	 * Profile being edited; null until setEntry is called.
	 */
	PrinterProfile entry = null;
	Element element = null;
	/**
	 * Only the one-argument constructor sets this; the no-argument constructor leaves it null.
	 */
	Container container=null;

	/**
	 * Static, so a single value is shared by every panel instance.
	 */
	public static int state;

	/**
	 * Decoded once when the class loads. syncComboState compares entries 0 and 1 with the profile
	 * orientation, and entries 2 to 5 wrap log messages.
	 */
	private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode("") };

	public AbstractFormPanel(Container container) {
		// Assigned before setup runs, so the subclass setup can read it.
		this.container=container;
		setup();
	}

	public AbstractFormPanel() {
		setup();
	}

	// Stored strings are masked by XOR with a repeating five-value sequence.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 36;
				break;
			case 1:
				mask = 91;
				break;
			case 2:
				mask = 111;
				break;
			case 3:
				mask = 97;
				break;
			default:
				mask = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public void setEntry(PrinterProfile entry) {
		this.entry = entry;
	}
	
	/**
	 * Called by both constructors, so it runs before any subclass field initializer or constructor
	 * body.
	 */
	public abstract void setup();
	public abstract void load();

	public abstract void save();
	protected abstract void validate2();

	/**
	 * Each apply method reads the selected item of the combo registered under name and writes its
	 * value into entry. When nothing is selected, findComboItem logs a warning and returns null.
	 */
	protected void applyDestination(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setDestination(dcbi.getValue());
	}

	protected void applyZoom(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setZoom(dcbi.getValue());
	}

	protected void applySmooth(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setSmooth(dcbi.getValue());
	}

	protected void applyResolution(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setResolution(dcbi.getValue());
	}

	protected void applyPriority(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setPriority(dcbi.getValue());
	}

	protected void applyMedium(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setMedium(dcbi.getValue());
	}

	protected void applyBorder(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setBorder(dcbi.getValue());
	}

	protected void applyTrim(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setTrim(dcbi.getValue());
	}

	/**
	 * Copies the raw field text, so no number check happens here.
	 */
	protected void applyCopies(String name) {
		DomTextField dtf = findTextField(name);
		entry.setCopies(dtf.getText());
	}

	protected void applySize(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setSize(dcbi.getValue());
	}

	protected void applyOrientation(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setOrientation(dcbi.getValue());
	}

	protected void applyLayout(String name) {
		DomComboBoxItem_String dcbi = findComboItem(name);
		entry.setLayout(dcbi.getValue());
	}

	/**
	 * Narrows the selected item to DomComboBoxItem_String; a null selection is logged with the
	 * component name and still returned.
	 */
	private DomComboBoxItem_String findComboItem(String name) {
		DomComboBox combo = findComboBox(name);
		DomComboBoxItem_String item = (DomComboBoxItem_String) combo
				.getSelectedStringItem();
		
		if (item == null) {
			logger.warn(strings[3] + name
					+ strings[2]);
		}

		return item;
	}

	/**
	 * Casts whatever the component manager holds under name, so the name must refer to a
	 * DomComboBox.
	 */
	protected DomComboBox findComboBox(String name) {
		return (DomComboBox) Config.componentManager
				.getComponentByName(name);
	}

	protected DomTextField findTextField(String name) {
		return (DomTextField) Config.componentManager
				.getComponentByName(name);
	}

	protected void syncComboState(String name) {
		DomComboBox comboBox = findComboBox(name);
		// The flag is flipped only when it disagrees with the orientation. Afterwards it is true
		// when the orientation equals strings[1] and false when it equals strings[0]; any other
		// orientation leaves the combo untouched. This keeps the item rewrite below from running
		// twice for the same orientation.
		if ((entry.getOrientation2().equals(strings[1]) && !comboBox
				.getIgnoreChanges())
				|| (entry.getOrientation2().equals(strings[0]) && comboBox
						.getIgnoreChanges())) {
			comboBox.setIgnoreChanges( !comboBox.getIgnoreChanges());

			// Rewrites every item in place: label and value are uppercased and passed through
			// AppUtilities.reverseString.
			for (int i = 0; i < comboBox.getItemCount2(); i++) {
				DomComboBoxItem_String item = (DomComboBoxItem_String)comboBox.getItemAt2(i);
				String value = item.getValue();				
				
				value = value.toUpperCase();
				item.setLabel(AppUtilities.reverseString(item.getLabel().toUpperCase()));
				item.setValue(AppUtilities.reverseString(value));
			}

			((JComboBox) comboBox.inputComponent).getSelectedItem();
		}
	}

	protected void selectComboItem(DomComboBox combo, String targetString) {

		// A null target leaves the current selection as it is.
		if (targetString ==  null ){
			return;
		}
		
		JComboBox swComboBox = (JComboBox) combo.inputComponent;
		for (int i = 0; i < combo.getItemCount2(); i++ ){

			DomComboBoxItem_String item = (DomComboBoxItem_String) combo.getItemAt2(i);
			String value = item.getValue();

			// The match ignores case through toUpperCase, so a target of a4 selects an item whose
			// value is A4. The first match wins, and no match changes nothing.
			if (value.toUpperCase().equals(targetString.toUpperCase())) {
				
				swComboBox.setSelectedIndex(i);

				break;
			}

		};
		
	}
	protected void logAndSelect(String name, String value) {
		DomComboBox combo = findComboBox(name);
		// entry must be set here, because its hashCode is written to the debug log.
		logger.debug(strings[5] + name
				+ strings[4] + entry.hashCode());
		selectComboItem(combo, value);
	}

	protected void setFieldText(String name, String value) {
		findTextField(name).setText(value);
	}
}
