/*
 * Passes every action event on to the search panel given at construction by calling its runSearch;
 * the event itself is ignored.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2 implements ActionListener
{
	final PatientSearchPanel searchPanel;
	ForwardingActionListener2(PatientSearchPanel patientsearchpanel){super();this.searchPanel=patientsearchpanel;}
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		searchPanel.runSearch();
	}
}
