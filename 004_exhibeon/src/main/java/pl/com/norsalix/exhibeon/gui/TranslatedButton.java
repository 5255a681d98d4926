/*
 * Builds a flat black button with light bluish text, a thin black-and-white rounded border,
 * mnemonic O and a label passed through Translator.tr; each button gets its own new CloseAction
 * listener.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import pl.com.norsalix.med.pacsData.utilities.Translator;

public class TranslatedButton extends JButton {

	private static final long serialVersionUID = -7946926020002441602L;
	public static boolean swapped;
	

	public TranslatedButton() 
	{
		super();
		boolean swapped = TranslatedButton.swapped; 
		setContentAreaFilled(false);
		setOpaque(true);
		setBorder(new CompoundBorder(new LineBorder(Color.BLACK, 1, true), new LineBorder(Color.WHITE, 1, true)));

		// Because the button is not focusable, clicking it leaves keyboard focus where it was.
		setFocusable(false);
		setMnemonic((int)'O');
		setBackground(Color.BLACK);
		setText(Translator.tr(label));
		setForeground(new Color(220, 220, 255));
		addActionListener(new CloseAction());
		// While swapped is set, every construction inverts Config.optionToggled, so building two
		// buttons restores the flag.
		if (swapped) {
			Config.optionToggled = !Config.optionToggled;
		}
	}

	/**
	 * Text handed to Translator.tr, computed once at class load with a five-key XOR cycle.
	 */
	private static final String label;
	static {
		char[] decoded;
		int offset = 0;
		String encoded = "";

		decoded = encoded.toCharArray();
		for (int mask = 0; mask < decoded.length; ++mask) {
			switch (mask % 5) {
			case 0:
				offset = 16;
				break;
			case 1:
				offset = 115;
				break;
			case 2:
				offset = 24;
				break;
			case 3:
				offset = 24;
				break;
			default:
				offset = 123;
				break;
			}
			decoded[mask] = (char) (decoded[mask] ^ offset);
		}
		label = (new String(decoded)).intern();

	}
}
