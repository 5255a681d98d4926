package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

class TabsHandler implements ActionListener {
	final DomPopupMenuRecursiveExt owner;
	List<Object> buttons;
	DomPopupMenuRecursiveExt menu;

	public TabsHandler(DomPopupMenuRecursiveExt domPopupMenuRecursiveExt, DomPopupMenuRecursiveExt menu) {
		this.owner = domPopupMenuRecursiveExt;
		buttons = new ArrayList<Object>();
		this.menu = menu;

	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object sourceButton;
		for (int i = 0; !DomComponentManager.testMode && i < buttons.size(); i++)
			if (!arg0.getSource().equals(buttons.get(i)))
				((JToggleButtonExt) buttons.get(i)).setSelected(false);
			else

				sourceButton = arg0.getSource();

		sourceButton = arg0.getSource();
		((JToggleButtonExt) sourceButton).setSelected(true);
		DomPopupMenuRecursiveExt.storeActiveTab(owner, ((JToggleButtonExt) sourceButton).getActivatedMenuName());
		AppUtilities.setLastPath(DomPopupMenuRecursiveExt.getActiveTab(owner));

		owner.setActiveTab(DomPopupMenuRecursiveExt.getActiveTab(owner));

		menu.pack();

	}

	public void addHandledButton(Object button) {
		buttons.add(button);
	}

	/**
	 * @param active
	 *            -tekst wyznaczajacy zakladki
	 */
	public void setPressed(String active) {
		for (int i = 0; i < buttons.size(); i++)
			if (((JToggleButtonExt) buttons.get(i)).getActivatedMenuName().equals(active))
				((JToggleButtonExt) buttons.get(i)).setSelected(true);
			else

				((JToggleButtonExt) buttons.get(i)).setSelected(false);
	}
}
