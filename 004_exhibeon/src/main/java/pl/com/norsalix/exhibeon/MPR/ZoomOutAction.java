package pl.com.norsalix.exhibeon.MPR;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomOutAction extends AbstractAction {

	private static final String logFormat;
	
	static  {
		char[] chars = "".toCharArray();
		int pos = 0;
		// undo the per-character XOR with a five-value key
		while (pos < chars.length) {
			char mask;
			switch (pos % 5) {
				case 0: mask = '?'; break;
				case 1: mask = '1'; break;
				case 2: mask = 'Q'; break;
				case 3: mask = '^'; break;
				default: mask = '\u0003';
			}
			chars[pos] = (char) (chars[pos] ^ mask); pos += 1;
		}
		logFormat = (new String(chars)).intern();
	}
	final Config owner;

	ZoomOutAction(Config owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Config.requestRedraw(owner, true);
		owner.zoom /= 1.2;

		Config.log.info(String.format(logFormat, owner.zoom));
	}

}
