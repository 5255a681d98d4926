/*
 * Swing action that asks Config for a redraw of its owner, multiplies the owner's zoom by 1.2 and
 * logs the new value. The log format is built once in the static block by XORing each character
 * with a repeating five-value key.
 */
package pl.com.norsalix.exhibeon.MPR;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInAction extends AbstractAction {

	private static final String logFormat;
	static  {
		char[] chars = "".toCharArray();
		int pos = 0;
		// undo the per-character XOR with a five-value key
		while (pos < chars.length) {
			char mask;
			switch (pos % 5) {
				case 0: mask = 'p'; break;
				case 1: mask = 'e'; break;
				case 2: mask = 'q'; break;
				case 3: mask = '\"'; break;
				default: mask = '1';
			}
			chars[pos] = (char) (chars[pos] ^ mask); pos += 1;
		}
		logFormat = (new String(chars)).intern();
	}

	final Config owner;

	ZoomInAction(Config owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Config.requestRedraw(owner, true);
		// Each press compounds: a zoom of 1.0 becomes 1.2, then 1.44.
		owner.zoom *= 1.2;

		Config.log.info(String.format(logFormat, owner.zoom));
	}

}
