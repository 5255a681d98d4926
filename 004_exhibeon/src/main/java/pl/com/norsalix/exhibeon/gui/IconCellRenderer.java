/*
 * Wraps another table cell renderer. When AbstractRowTableModel.debugMode is off and the delegate
 * returns a JLabel, it adds the model's icon for that column, sized to the label's font, and
 * places the text to the left of the icon (horizontal text position 2 is SwingConstants.LEFT).
 * Otherwise the delegate's component is returned unchanged.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

class IconCellRenderer
implements TableCellRenderer {
    TableCellRenderer delegate;
    final DataTableModel model;

    public IconCellRenderer(DataTableModel dataTableModel, TableCellRenderer tableCellRenderer) {
        this.model = dataTableModel;
        this.delegate = tableCellRenderer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = this.delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (!AbstractRowTableModel.debugMode) {
            if (component instanceof JLabel) {
                JLabel jLabel = (JLabel)component;
                jLabel.setHorizontalTextPosition(2);
                // Converts the view column to a model column so each icon stays with its data
                // after the user reorders columns.
                int modelColumn = table.convertColumnIndexToModel(column);
                jLabel.setIcon(this.model.getIcon(modelColumn, jLabel.getFont().getSize()));
                return component;
            }
        }
        return component;
    }
}
