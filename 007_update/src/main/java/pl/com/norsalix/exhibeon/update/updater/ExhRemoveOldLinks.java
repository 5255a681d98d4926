/*
 * Deletes each listed old shortcut name found as a regular file in the pathLNK folder and always
 * succeeds. A null list removes nothing.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.File;
import java.io.IOException;

public class ExhRemoveOldLinks extends ExhAbstractUpdater {


	public ExhRemoveOldLinks(ExhUpdater next) {
		super(next);
	}

	@Override
	public boolean executeTemplate() throws IOException, InterruptedException {

		if (EXHIBEON_OLD_SHORTCUT_NAMES != null) {
			for (String name : EXHIBEON_OLD_SHORTCUT_NAMES) {
				File oldExibeonFile = new File(pathLNK + "/" + name);
				if (oldExibeonFile.isFile()) {
					oldExibeonFile.delete();
				}
				
			}
		}
				
		return true;
	}



}
