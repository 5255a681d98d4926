/*
 * Deletes the current shortcut, named EXHIBEON_NEW_SHORTCUT_NAME plus .lnk, from the pathLNK
 * folder when it is a regular file, and succeeds whether or not anything was removed.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.File;
import java.io.IOException;

public class ExhRemoveNewLink extends ExhAbstractUpdater {


	public ExhRemoveNewLink(ExhUpdater next) {
		super(next);
	}

	@Override
	public boolean executeTemplate() throws IOException, InterruptedException {

		String newExhibeon = getShortcutAbsolutePath();
		
		File newExibeonFile = new File(newExhibeon);
		if (newExibeonFile.isFile()) {
			newExibeonFile.delete();
		}
				
		return true;
	}
	
	private String getShortcutAbsolutePath() {
		return pathLNK + "/" + EXHIBEON_NEW_SHORTCUT_NAME + ".lnk";
	}


}
