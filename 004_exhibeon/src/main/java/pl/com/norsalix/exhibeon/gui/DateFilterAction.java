package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

class DateFilterAction implements ActionListener{
	final Application superobject;
	
	DateFilterAction(Application superobject) {
		this.superobject = superobject;
	}
	
	@Override
	public void actionPerformed(ActionEvent actionevent) {
		try {
			String daystr = Application.getDaysField(superobject).getText().trim();
			if(daystr!=null && daystr.length()!=0) {
	            long days = Long.parseLong(daystr);
				Date date = new Date(System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L);
				
				Application.applyRange(
						Application.getDateFromField(superobject), 
						Application.getDateToField(superobject), date);
				Application.applyRange(
						Application.getFromTimeField(superobject), 
						Application.getToTimeField(superobject), null);
				Application.applyRange(
						Application.getFromMaskField(superobject), 
						Application.getToMaskField(superobject), null);
				Application.applyRange(
						Application.getFromUnitField(superobject), 
						Application.getToUnitField(superobject), null);
			}
		} catch(Exception exception) {
			Application.logger.error(exception.toString());
		}
	}
}
