/*
 * Creates Windows shortcuts by generating a VBScript that uses WScript.Shell to build and save a
 * .lnk file. The script is then run with wscript from a temporary file. createDesktopShortcut
 * supplies the desktop-folder expression, createShortcut assembles the script, and runVbScript
 * writes it out, runs it and waits for it to finish.
 */
package pl.com.norsalix.exhibeon.update.updater.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {

	public static void createDesktopShortcut(String name, String target, String arg, String icon, String comment) throws IOException {
		// Passed as script code rather than a quoted string, so WshShell resolves the desktop
		// folder when the script runs.
		String desktop = "WshShell.SpecialFolders(\"Desktop\")";
		createShortcut(desktop, name, target, arg, icon, comment);
	}

	public static void createShortcut(String destinationPath,
		String shortcutName, String target, String arg, String icon, String comment) throws IOException {

		StringBuilder sb = new StringBuilder(
				"set WshShell = CreateObject(\"WScript.Shell\")");
		// destinationPath goes in unquoted as a VBScript expression, so callers pass code such as
		// the desktop lookup, not a plain path.
		sb.append("\n strDesktop = " + destinationPath);
		sb.append("\n strHomeFolder = WshShell.ExpandEnvironmentStrings(\"%USERPROFILE%\")");
		sb.append("\n set oMyShortCut= WshShell.CreateShortcut(strDesktop & \"\\"
				+ escapeVbString(shortcutName) + ".lnk\")");
		sb.append("\n oMyShortcut.IconLocation = \"" + escapeVbString(icon) + "\"");
		sb.append("\n oMyShortCut.TargetPath = \"" + escapeVbString(target) + "\"");
		sb.append("\n oMyShortCut.Arguments = \"" + escapeVbString(arg) + "\"");
		sb.append("\n oMyShortCut.WorkingDirectory = strHomeFolder");
		sb.append("\n oMyShortCut.Description = \"" + escapeVbString(comment) + "\"");
		sb.append("\n oMyShortCut.Save");
		String vbScript = sb.toString();

		runVbScript(vbScript);
	}

	// Doubles quotes so the value stays inside a VBScript string literal.
	private static String escapeVbString(String value) {
		// For example, a"b becomes a""b. A null stays null, and the concatenation then writes the
		// word null into the script.
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	public static void runVbScript(String vbScript) {
		String tmpFileName = "pixTmp";
		runVbScript(vbScript, tmpFileName);
	}

	public static void runVbScript(String vbScript, String tmpFileName) {

		try {

			// createTempFile adds a unique part to the pixTmp prefix, so separate runs get
			// separate script files.
			File tmpVb = File.createTempFile(tmpFileName, ".vbs");

			FileWriter fw = new FileWriter(tmpVb);
			fw.write(vbScript);
			fw.flush();
			fw.close();

			ProcessBuilder processBuilder = new ProcessBuilder("wscript",
					tmpVb.getAbsolutePath());
			Process process = processBuilder.start();

			// Waiting here means the shortcut has been saved, or the script has failed, before the
			// caller continues.
			process.waitFor();

		} catch (IOException e) {

			// Failures are only printed, so createShortcut and the shortcut step return normally
			// even when no shortcut was made.
			e.printStackTrace();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}
}
