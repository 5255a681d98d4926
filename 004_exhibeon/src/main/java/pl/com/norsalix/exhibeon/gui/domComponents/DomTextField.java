/*
 * Puts a JTextField inside a labelled component whose settings come from a configuration element;
 * configureDom stores the element and calls configure, and updateComponentSize derives the heights
 * from the current font.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.EventListener;

import javax.swing.JTextField;

import org.w3c.dom.Element;

/** A labelled text field described by an element of the user configuration. */
@SuppressWarnings("serial")
public class DomTextField extends DomLabbeledComponent {
	public DomTextField() {
		inputComponent = new JTextField();
		updateComponentSize();
	}

	@Override
	public void configureDom(Element element) {
		configElement = element;
		configure();
	}

	public String getText() {
		return ((JTextField) inputComponent).getText();
	}

	public void setText(String text) {
		((JTextField) inputComponent).setText(text);
	}

	public void setDefaultListener(EventListener listener) {
		((JTextField) inputComponent).addActionListener((ActionListener) listener);
	}

	public String getActionCommand() {
		// The action command is the component's name, so listeners can tell these fields apart by
		// it.
		return getName();
	}

	public boolean isToggable() {
		return false;
	}

	public void updateComponentContent() {
	}

	public void setProps() {
	}

	public void updateComponentSize() {
		int height = getFontMetrics(getFont()).getHeight() + 6;
		inputComponent.setPreferredSize(new Dimension(100, height));
		// The whole component is 22 pixels taller than the field when the label shows, otherwise
		// 3; a font height of 16 gives a field of 22 and a component of 44 or 25.
		setPreferredSize(100, isShowLabel() ? height + 22 : height + 3);
	}

	public void setPreferredSize(int width, int height) {
		Dimension d = new Dimension(width, height);
		setPreferredSize(d);
		// The maximum is set as well, so layouts that honour the maximum size do not stretch the
		// component past this size.
		setMaximumSize(d);
	}
}
