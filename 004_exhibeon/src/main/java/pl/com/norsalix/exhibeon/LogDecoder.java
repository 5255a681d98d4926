package pl.com.norsalix.exhibeon;

/**
 * Makes log text readable for the appenders: turns \\uXXXX escapes back into characters and,
 * for console output, ends every message with a line break.
 */
public class LogDecoder {
	public static String decode(String msg, boolean unescape, boolean endLine) {
		if (msg == null) return "";
		StringBuilder sb = new StringBuilder(msg.length());
		for (int i = 0; i < msg.length(); i++) {
			char c = msg.charAt(i);
			if (unescape && c == '\\' && i + 5 < msg.length() && msg.charAt(i + 1) == 'u') {
				try {
					sb.append((char) Integer.parseInt(msg.substring(i + 2, i + 6), 16));
					i += 5;
					continue;
				} catch (NumberFormatException e) {
					// not an escape
				}
			}
			sb.append(c);
		}
		if (endLine && !msg.endsWith("\n")) sb.append(System.lineSeparator());
		return sb.toString();
	}

	/** the lines of a throwable's trace, each decoded and ended */
	public static String decodeLines(String[] lines) {
		StringBuilder sb = new StringBuilder();
		if (lines != null) for (String l : lines) sb.append(decode(l, true, true));
		return sb.toString();
	}
}
