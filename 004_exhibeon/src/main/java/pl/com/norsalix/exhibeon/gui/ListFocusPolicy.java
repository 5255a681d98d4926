/*
 * Orders focus by the components list: moving forward from the last entry wraps to the first, and
 * moving back from the first wraps to the last.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * Focus traversal policy that follows an explicit list of components,
 * wrapping around at both ends.
 */
class ListFocusPolicy extends FocusTraversalPolicy {
	final PatientSearchPanel owner;
	private ListFocusPolicy(PatientSearchPanel owner2) {owner = owner2;}
	Vector<Component> components; 
	public void addComponent(Component c){	components.add(c);}
	public void removeComponent(Component c){components.remove(c);}

	public Component getComponentAfter(Container arg0,   Component arg1) {
		// A component missing from the list gives index -1 and so moves focus to the first entry;
		// the list must be non-empty, since its size is the divisor.
		int k = (components.indexOf(arg1)+1)%components.size();
		return components.get(k);		
	}


	public Component getComponentBefore(Container arg0, Component arg1) {
		int k = components.indexOf(arg1) -1;
		if (k < 0) k = components.size()-1;
		return components.get(k);
	}


	public Component getDefaultComponent(Container arg0) {
		return  components.get(0);
	}

	public Component getLastComponent(Container arg0) {
		return components.lastElement();
	}

	public Component getFirstComponent(Container arg0) {
		return components.get(0);
	}
}
