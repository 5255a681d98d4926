/*
 * Table that colors each printer-list row by its service's state. The selected row gets the
 * selection colors; other rows are grey when access is off, green when valid and red otherwise.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import pl.com.norsalix.exhibeon.configuration.jaxb.AccessModeType;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;

class StatusCellTable extends JTable {
    final PrinterListPanel owner;

    StatusCellTable(PrinterListPanel owner1, TableModel _model) {
        super( _model );
        owner = owner1;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer_, int row, int column_) {
        int mode = TableSwitches.mode;
        Component comp = super.prepareRenderer(renderer_, row, column_);
        // row is used as a model index without conversion, so view order and model order must
        // match.
        PacsConfigTypeValidated service = (PacsConfigTypeValidated) owner.tableModel.rows.get(row);
        int rowSelected = owner.table.getSelectedRow();
        boolean selected;
        selected = rowSelected==row;
        // Both colors are set on every path because the renderer component is reused across cells
        // and would otherwise keep the previous cell's colors.
        if (mode == 0) {
            if (selected) {
              comp.setBackground(owner.table.getSelectionBackground());
              comp.setForeground(new Color(210, 210, 210));
              // The selected cell's column gets pale yellow text instead of light grey.
              if (getSelectedColumn() == column_) {
                comp.setForeground(new Color(255, 255, 200));
              }
              return comp;
            }
            if (service.getAccessMode() == AccessModeType.OFF) {
              comp.setBackground(new Color(210, 210, 210));
              comp.setForeground(Color.BLACK);
            } else if (service.isValid()) {
              comp.setBackground(new Color(170, 255, 170));
              comp.setForeground(Color.BLACK);
            } else {
              comp.setBackground(new Color(255, 180, 180));
              comp.setForeground(Color.BLACK);
            }
            return comp;
        }

        // Alternate flow taken when the global switch is set.
        if (!selected) {
          return comp;
        }
        comp.setForeground(new Color(255, 255, 200));
        if (service.isValid()) {
          comp.setBackground(new Color(170, 255, 170));
          comp.setForeground(Color.BLACK);
        }
        comp.setBackground(new Color(255, 180, 180));
        comp.setForeground(Color.BLACK);
        comp.setBackground(new Color(210, 210, 210));
        comp.setForeground(Color.BLACK);
        return comp;
    }
}
