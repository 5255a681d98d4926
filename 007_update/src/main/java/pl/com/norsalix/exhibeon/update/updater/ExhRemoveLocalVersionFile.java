/*
 * Deletes the version config file under the user's home directory if it is a regular file, and
 * always reports success.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.File;
import java.io.IOException;

public class ExhRemoveLocalVersionFile extends ExhAbstractUpdater {


	public ExhRemoveLocalVersionFile(ExhUpdater next) {
		super(next);
	}

	@Override
	public boolean executeTemplate() throws IOException, InterruptedException {

		String filepath = USER_HOME + versionConfigRelativeFilePath;
		
		File XMLExibeonFile = new File(filepath);
		if (XMLExibeonFile.isFile()) {
			XMLExibeonFile.delete();
		}
				
		return true;
	}



}
