package pl.com.norsalix.exhibeon;

import java.awt.Frame;

import javax.swing.JFrame;

final class FrameRestorer implements Runnable {
	private static final String	logPrefix = decode("");

	// Decodes an obfuscated string literal (XOR with a repeating 5-value key).
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 8;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 10;
					break;
				default:
					key = 17;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public void run() {
		JFrame rootFrame = Config.mainFrame;
		int oldState = rootFrame.getState();
		LogProvider.getLogger().debug(logPrefix + oldState);
		// minimize and restore the frame, then bring it to the front
		rootFrame.setState(Frame.ICONIFIED);
		rootFrame.setState(Frame.NORMAL);
		rootFrame.toFront();

		rootFrame.repaint();
		return;
	}

}
