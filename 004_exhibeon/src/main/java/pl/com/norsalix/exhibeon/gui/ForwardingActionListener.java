/*
 * Answers any action event by calling MainFrame.showBrowser with the frame captured at
 * construction, ignoring the event's own details.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener
{
    final MainFrame frame;
    
    ForwardingActionListener(MainFrame j)
	{
		frame = j;
	}
    
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		MainFrame.showBrowser(frame);
	}
	
}
