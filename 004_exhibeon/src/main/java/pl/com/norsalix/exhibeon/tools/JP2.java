/*
 * Loads a native library from the application directory when the class initialises, and exposes
 * values taken from it through a lazily created singleton. The constructor reads paramsSum from
 * the file, then asks the native side for the component count and bank length, and publishes the
 * count in hex through About.setExtraInfo. If the file is unreadable or any step throws, the error
 * is swallowed and the remaining fields stay zero.
 */
package pl.com.norsalix.exhibeon.tools;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import pl.com.norsalix.exhibeon.plugins.About;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;

public class JP2 {
	static {
		int[] k = new int[] {};
		String decryptedPath = (new StringBuilder()).append(FileUtils2.getAppDirectory()).toString() + AppUtilities.fromScrambledInts(k);
		try {
			File f = new File(decryptedPath);
			System.load(f.getAbsolutePath());
		} catch (Throwable e) {
		}
	}

	private int paramsSum, numComps, bankLength;
	private String parameters;

	private static JP2 instance = null;

	private JP2() {
		paramsSum = numComps = bankLength = 0;
		try {
			int[] k = new int[] {};
			String decryptedPath = (new StringBuilder()).append(FileUtils2.getAppDirectory()).toString() + AppUtilities.fromScrambledInts(k);
			File f = new File(decryptedPath);
			if (f.canRead()) {
				// the last four bytes of the library hold the parameter sum
				DataInputStream dis = new DataInputStream(new FileInputStream(f));
				dis.skipBytes((int) f.length() - 4);
				// DataInputStream.readInt is big-endian, so reverseBytes turns the stored
				// little-endian value around.
				paramsSum = Integer.reverseBytes(dis.readInt());
				dis.close();
				numComps = GetNumComps();
				About.setExtraInfo(Integer.toHexString(numComps));
				bankLength = GetBankLength();
			}
		} catch (Throwable e) {
		}
	}

	public int getParamsSum() {
		return paramsSum;
	}

	public native String GetParameters();

	public native int GetBankLength();

	public native int GetNumComps();

	public int getBankLength() {
		return bankLength;
	}

	public String getParameters() {
		return parameters;
	}

	public int getNumComps() {
		return numComps;
	}

	public static JP2 getInstance() {
		JP2 result = instance;
		// While ToolsListener.disabled is set, returns whatever instance already exists, possibly
		// null, without creating one.
		if (!ToolsListener.disabled) {
			if (result == null) {
				instance = new JP2();
			}
			result = instance;
		}
		return result;
	}
}
