/*
 * Side panel with a preferred size of 300 by 500, using a BorderLayout with 1-pixel horizontal and
 * 2-pixel vertical gaps. Callers add components either directly or wrapped in a plain JPanel. Each
 * call places its component at a region named by one decoded constraint string.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SidePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	// Strings are stored XOR-encoded and decoded on class load.
	private static final String[] strings = { decode(""), decode("") };

	public SidePanel(){
		BorderLayout layout = new BorderLayout();
		layout.setHgap(1);
		layout.setVgap(2);
		setLayout(layout);
		
		setPreferredSize(new Dimension(300,500));
	}

	
	public void addWrappedComponent(Component comp){
		JPanel panel = new JPanel();
		// The wrapper's default FlowLayout keeps the component at its preferred size instead of
		// stretching it to the region.
		panel.add(comp);
		// An empty constraint is replaced by null, which BorderLayout places in CENTER.
		add(panel,strings[1].isEmpty() ? null : strings[1]);
	}
	
	public void addComponent(Component comp){
		add(comp,strings[0].isEmpty() ? null : strings[0]);
	}

	/**
	 * XORs each character with one of five keys cycled by index modulo 5.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 120; break;
			case 1: key = 51; break;
			case 2: key = 43; break;
			case 3: key = 66; break;
			default: key = 14; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
