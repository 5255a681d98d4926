/*
 * Colours each row of the PACS configuration table by that row's state. The selected row keeps the
 * table's selection background with light grey text, and its selected cell gets pale yellow text.
 * Other rows are green when their access mode is not OFF and the row is valid, red when it is not
 * OFF and invalid, and grey when it is OFF.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;

class ValidationTable extends JTable{
	
	final PacsConfigPanel configPanel;
	ValidationTable(PacsConfigPanel pacsconfigpanel, TableModel tablemodel){
		super(tablemodel);
		configPanel=pacsconfigpanel;
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer,	int row, int column) {
		Component c = super.prepareRenderer(renderer, row, column);
		
		// The row index is used directly as an index into the panel's model rows.
		PacsConfigTypeValidated mode = (PacsConfigTypeValidated)configPanel.pacsModel.rows.get(row);
		
		if (configPanel.table.getSelectedRow() == row) {
			c.setBackground(configPanel.table.getSelectionBackground());
			c.setForeground(new Color(210, 210, 210));
			if (getSelectedColumn() == column) {
				c.setForeground(new Color(255, 255, 200));
			}
			return c;
		}
		
		if (mode.getAccessMode() != AccessModeType.OFF) {
			if (mode.isValid()) {
				c.setBackground(new Color(170, 255, 170));
				c.setForeground(Color.BLACK);
				return c;
			}
			
			c.setBackground(new Color(255, 180, 180));
			c.setForeground(Color.BLACK);
			return c;
		}
		
		c.setBackground(new Color(210, 210, 210));
		c.setForeground(Color.BLACK);
		return c;
	}
}
