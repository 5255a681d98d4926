/*
 * Opens a top-level window that holds an EditorOwner, built on a new FileSystemTreeModel, inside a
 * scroll pane, sizes the window to its preferred size and shows it.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import javax.swing.JFrame;
import javax.swing.JScrollPane;


public class MainFrame2 {

	public static void main(String [] args) 
	{
 		new MainFrame2();
	}

	
	public MainFrame2() {
		// The counter is read before the frame is built; if Config.optionToggled is set
		// afterwards, the counter is written back as that earlier value plus one.
		int count = EditorOwner.toggleCount;
		JFrame f = new JFrame(title);
		
        EditorOwner editor = new EditorOwner(new FileSystemTreeModel());
 		f.addWindowListener(new ExitWindowAdapter(this));

 		f.getContentPane().add(new JScrollPane(editor));
		f.pack();
		f.show();
		if (Config.optionToggled)
			EditorOwner.toggleCount = ++count;
	}

	
	/**
	 * Set once at class load by XOR-ing each character with a key that cycles by position modulo
	 * five.
	 */
	private static final String title;
	static {
		char[] decoded;
		int offset = 0;
		String encoded = "";

		decoded = encoded.toCharArray();
		for (int mask = 0; mask < decoded.length; ++mask) {
			switch (mask % 5) {
			case 0:
				offset = 7;
				break;
			case 1:
				offset = 77;
				break;
			case 2:
				offset = 82;
				break;
			case 3:
				offset = 23;
				break;
			default:
				offset = 46;
				break;
			}
			decoded[mask] = (char) (decoded[mask] ^ offset);
		}
		title = (new String(decoded)).intern();

	}

}
