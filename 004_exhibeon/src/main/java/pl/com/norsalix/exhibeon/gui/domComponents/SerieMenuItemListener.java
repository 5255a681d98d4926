package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.med.pacsData.DicomData;

// listener klikniec pozycji menu z seria
class SerieMenuItemListener implements ActionListener {
	// menu, w ktorym jest pozycja
	final DomPopupMenuRecursive outer;
	// nasza seria
	private DicomData data;
	// panel dla ktorego ma zostac uzyta
	private CineGridPanel seriePanel;

	// konstruktor
	SerieMenuItemListener(DomPopupMenuRecursive outer, DicomData serie, CineGridPanel seriePanel) {
		super();
		this.outer = outer;
		this.data = serie;
		this.seriePanel = seriePanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// gdy aktualna seria
		if (!DomComponentManager.testMode) {
			
			if (data.equals(outer.selectedData)) {
				return;
			}
		}
		
		// tez gdy inna nullem
		if (data == null) {
            return;
        }		
		
		if (!DomComponentManager.testMode) {
			// gdy panel nie ustawiony
			if (seriePanel == null) {
	            return;
	        }
			// ustawiamy serie
			this.outer.setSerie(data);
			// panel wizualizacji	
			this.outer.setSeriePanel(this.seriePanel);
		}
		
		// plugin
		outer.runLoadSeriePlugin(); 
	}
}
