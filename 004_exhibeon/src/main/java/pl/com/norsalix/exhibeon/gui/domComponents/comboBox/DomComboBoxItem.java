/*
 * Contract for DomComboBox entries: display text, a pixel width used for sizing, and enabled and
 * selected flags that loaders set.
 */
package pl.com.norsalix.exhibeon.gui.domComponents.comboBox;

import javax.swing.JComponent;

public interface DomComboBoxItem {
    public String toString();

    public int measureWidth(JComponent source);

    public boolean isEnabled();

    public void setEnabled(boolean enabled);

    public boolean isSelected();

    public void setSelected(boolean selected);
}
