/*
 * Handles an action event by asking ReaderFactory to create a reader from a fixed string argument,
 * with the flag set to false. The argument is decoded once, when the class loads.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.com.norsalix.exhibeon.ReaderFactory;

final class CloseAction implements ActionListener {

	// String is stored XOR-encoded and decoded on class load.
	private static final String argument = decode("");
	
	@Override
	public void actionPerformed(ActionEvent event) {
		ReaderFactory.createReaderWithFlag(argument, false);
	}	

	/**
	 * Each character is XORed with one of five keys, chosen by its index modulo 5, and the result
	 * is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 106; break;
			case 1: key = 34; break;
			case 2: key = 59; break;
			case 3: key = 123; break;
			default: key = 20; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
