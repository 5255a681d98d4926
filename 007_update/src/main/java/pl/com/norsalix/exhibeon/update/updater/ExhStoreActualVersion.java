/*
 * Records the version read from the bundled resource in the local version config file, as a
 * properties entry under VERSION_PROP_KEY, and always reports success.
 */
package pl.com.norsalix.exhibeon.update.updater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ExhStoreActualVersion extends ExhAbstractUpdater {



	public ExhStoreActualVersion(ExhUpdater next) {
		super(next);
	}



	@Override
	public boolean executeTemplate() throws IOException, InterruptedException {

		File versionConfigFile = getVersionConfigFileIfExists();
		
		// With no config file present, the step creates one through createVersionConfigFile and
		// returns without calling storeProperty.
		if (versionConfigFile == null) {
			createVersionConfigFile();
			return true;
		}
		
		storeProperty(VERSION_PROP_KEY, getVersionFromResourceFile(), versionConfigFile);
		
		return true;
	}



	private void  storeProperty(String propKey, String value, File versionConfigFile) 
			throws FileNotFoundException, IOException{
		
		// A null version leaves the file untouched. Otherwise the existing properties are read,
		// the key is set and the whole set is rewritten, so other entries are kept.
		if (value != null) {			
				
	        Properties prop = readPropertyFile(versionConfigFile);
	        prop.setProperty(propKey, value);
	        FileOutputStream out = new FileOutputStream( versionConfigFile );
	        prop.store(out, "Written by " + EXHIBEON_NEW_SHORTCUT_NAME);
	        out.close();  
		}
   }

}
