/*
 * Combo entry that pairs a shown label with a stored value. toString returns the label so the
 * combo displays it, and measureWidth sizes that label in the source component's font.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.comboBox;

import java.awt.Font;

import javax.swing.JComponent;

public class DomComboBoxItem_String implements DomComboBoxItem {

    String value;
    String label;
    boolean enabled = true;
    /**
     * Loaders set this on the entry matching the current setting, and DomComboBox.reloadItems then
     * selects it.
     */
    boolean selected = false;

    public DomComboBoxItem_String(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return label;
    }

    /**
     * Measures the label, not the value, so a label wider than 100 px widens the whole
     * DomComboBox.
     */
    public int measureWidth(JComponent source) {
        Font font = source.getFont();
        return source.getFontMetrics(font).stringWidth(this.toString());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
