package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that always hands out the owner's editor component
 */
public class TableEditor extends BaseEditor implements TableCellEditor {
	final EditorOwner owner;
	public TableEditor(EditorOwner owner2) {
		owner = owner2;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return owner.getObjectRenderer();
	}
}
