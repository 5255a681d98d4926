/*
 * Checked exception carrying an integer code alongside its message; the code is fixed at
 * construction and read back through getCode.
 */
package pl.com.norsalix.exhibeon.gui;

import org.apache.log4j.Logger;

public class CodedException extends Exception {
	private static final long serialVersionUID = -2349547382885143292L;
	public static Logger logger = Logger.getLogger(CodedException.class.getName());
	private int code;

	public CodedException(int c, String msg) {
		super(msg);
		code = c;
	}

	public int getCode() {
		return code;
	}

}
