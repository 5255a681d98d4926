/*
 * Loads the application's start configuration once and keeps it in a static cache. On first use,
 * getStartConfig runs mergeConfigs, which tries a host-specific URL under the base path, then the
 * plain base-path URL, then the local config file, and finally the bundled resource. The local
 * config file is replaced when it is older than the bundled version. The chosen configuration is
 * then topped up with elements that exist only in the bundled resource, and it is written to the
 * local file when required. setBasePath or loadStartConfig should run before the first
 * getStartConfig call so that the remote URLs can be built.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.bind.JAXBException;

import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.configuration.jaxb.StartConfig;
import pl.com.norsalix.exhibeon.utilities.AppLogger;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;
import pl.com.norsalix.exhibeon.utilities.Version;
import pl.com.norsalix.med.utils.Utils;

public class StartConfigLoader {
	// encoded message strings, decoded once when the class is loaded
	private static final String[] STRINGS = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
	});
	private static AppLogger log = AppLogger.getLogger(StartConfigLoader.class);
	/**
	 * A null value means the configuration has not been loaded yet, and the next getStartConfig
	 * call will rebuild it.
	 */
	protected static StartConfig startConfig = null;
	/**
	 * Configuration parsed lazily from the bundled resource. It serves as the version baseline and
	 * as the source of missing elements.
	 */
	protected static StartConfig fileStartConfig;
	private static NameType configFileName = NameType.START_CONFIG_XML;
	private static String basePath;

	/**
	 * Rewrites each entry in place by XOR-ing every character with a key chosen by its position
	 * modulo 5. It then interns the result and returns the same array it was given.
	 */
	private static String[] decode(String[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 114;
						break;
					case 3:
						key = 47;
						break;
					default:
						key = 53;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}

	/**
	 * The path is stored and trimmed only when suspended is zero. Otherwise the trim is applied to
	 * the previously stored value, and only when debug logging is on.
	 */
	public static void setBasePath(String basePath) {
		boolean chop = log.isDebugEnabled();
		if (Config.suspended == 0){
			if (chop){log.debug(STRINGS[11] + basePath);}
			StartConfigLoader.basePath = basePath;
			chop = basePath.endsWith("");
		}
		if (chop){
			StartConfigLoader.basePath = StartConfigLoader.basePath.substring(0, StartConfigLoader.basePath.length()-"".length());
		}
	}
	
	/** the start configuration at the given location (option -c) in place of the current one */
	public static StartConfig loadStartConfig(String location){
		// The base path is set before the cache is cleared, so the reload triggered by
		// getStartConfig builds its URLs from the new location.
		setBasePath(location);
		startConfig = null;
		return getStartConfig();
	}

	public static StartConfig getStartConfig(){
		if (Config.suspended != 0 | log.isDebugEnabled()){log.debug(STRINGS[8]);}
		// The configuration is loaded only on the first call, or after loadStartConfig has reset
		// the cache.
		if (Config.suspended == 0 && startConfig == null){
			if (log.isDebugEnabled()){log.debug(STRINGS[7]);}
			mergeConfigs();
		}
		return startConfig;
	}
	
	public static StartConfig loadFileConfig(){
		// always loaded from the bundled resource
		if (fileStartConfig == null){
			try {
				InputStream is = openConfigStream(true);
				// A parse failure is printed and leaves the field null, so a later call tries the
				// resource again.
				fileStartConfig = (StartConfig)ConfigMarshaller.getContext().createUnmarshaller().unmarshal(is);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Config.suspended != 0 | log.isDebugEnabled()){log.debug(STRINGS[26]);}
		return fileStartConfig;
	}

	public static void mergeConfigs(){
		// This variable holds the debug flag for the log call, then is reset to false. Only the
		// upgradeConfig branch sets it to true.
		boolean saveNeeded = log.isDebugEnabled();
		if (Config.suspended == 0){
			if (saveNeeded){log.debug(STRINGS[6] + basePath);}
			saveNeeded = false;
		}
		try {
			// combine remote. 
			if(Config.suspended != 0){
				startConfig = loadConfigFromUrl(basePath + "" + basePath + STRINGS[5]);
			}
			else {
				// The host-specific URL is tried first. If resolving the host fails, that is
				// logged, and a null result falls back to the URL without the host part.
				if(basePath != null && basePath.trim().length() > 0){
					try {
						String h = AppUtilities.getHostAddress2();
						startConfig = loadConfigFromUrl(basePath + "" +h+ STRINGS[5]);
					}
					catch (Exception je){
						log.debug(STRINGS[4] + je.toString());
					}
					if(startConfig == null ){
						startConfig = loadConfigFromUrl(basePath + STRINGS[5]);
					}
				}
				
				// No remote configuration was found, so the local file is read, and upgraded if it
				// is older than the bundled one.
				if(startConfig == null ){
					startConfig = upgradeConfig();
					saveNeeded = true;
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// copy all new elements
			if(Config.suspended == 0 && startConfig == null){
				startConfig = loadFileConfig(); // default. from resource
				try {
					saveConfig(startConfig);
				}
				catch (Exception e) {
					log.error(STRINGS[3]);
				}
			}else{
				// Example: if the bundled configuration has 3 elements absent from the loaded one,
				// count is 3 and the audit log records 3. The result is saved only when saveNeeded
				// is true, so a URL-loaded configuration is merged in memory but not written.
				int count = Utils.copyMissingElementsFromNewToOld(startConfig, loadFileConfig(), true);
				if (Config.suspended != 0 || count > 0){
					boolean save = count != 0;
					if (Config.suspended == 0){
						AppUtilities.auditLogger.info(STRINGS[2] + count + STRINGS[0]);
						save = saveNeeded;
					}
					try {
						if (save)
							saveConfig(startConfig);
					}
					catch (Exception e) {
						log.error(STRINGS[1]);
					}
				}
			}
		}
	}

	private static StartConfig loadConfigFromUrl(String fileUrl){
		log.debug(STRINGS[23] + fileUrl);
		try {
			// An empty URL yields null, which lets mergeConfigs move on to its next source.
			if(Config.suspended != 0 ? fileUrl.length() > 0 : ((fileUrl != null) && (fileUrl.trim().length()>0))){
				InputStream is = FileUtils2.openUrl(new URL(fileUrl));
				final StartConfig config = (StartConfig)ConfigMarshaller.getContext().createUnmarshaller().unmarshal(is);
				if (Config.suspended == 0 && log.isDebugEnabled()){
					log.debug(STRINGS[19] + fileUrl);
				}
				if (log.isDebugEnabled()){
					log.debug(STRINGS[25]);
				}
				
				Version remote = new Version(config.getVersion());
				Version local = new Version(loadFileConfig().getVersion());
				// A remote version older than the bundled one is logged as an error, but the
				// remote configuration is still returned.
				if (remote.compareTo(local) < 0)
					log.error(STRINGS[18] + remote + STRINGS[20] + local + STRINGS[24] + fileUrl);
				return config;
			}
			else{
				return null;
			}
		}
		catch (FileNotFoundException fnfe) {
			log.error(STRINGS[22] + fileUrl);
			return null;
		}
		catch (Exception e) {
			log.error(STRINGS[21] + e.toString());
			return null;
		}
		
	}
	
	/**
	 * When suspended is zero, a local configuration at or above the bundled version is returned
	 * unchanged. Otherwise the bundled configuration replaces it. The old file is first copied to
	 * a backup name ending in its version, then the replacement is saved.
	 */
	private static StartConfig upgradeConfig() throws IOException, JAXBException{
		InputStream is = openConfigStream(false);
		// get older version of config
		StartConfig oldConfig = (StartConfig)ConfigMarshaller.getContext().createUnmarshaller().unmarshal(is);
		Version configVersion = new Version(oldConfig.getVersion());
		// we need to compare to deployment configuration
		Version deploymentVersion = new Version(loadFileConfig().getVersion());
		if(Config.suspended == 0){
			if(configVersion.compareTo(deploymentVersion) >= 0){
				return oldConfig;
			}
			log.debug(STRINGS[14] + configVersion.toString() + STRINGS[13] + deploymentVersion.toString() + STRINGS[16]);
			oldConfig = loadFileConfig();
		}
			
		File f = getConfigFile();
		// The backup is made before saveConfig overwrites the file, so the old content survives.
		String backupName = f.getParent() + "" + configFileName.value() + "" + configVersion.toString();
		AppUtilities.copyFile(f.getAbsolutePath(), backupName);
		log.debug(STRINGS[15] + backupName);
		try {

			saveConfig(oldConfig);
			log.debug(STRINGS[17] + getConfigFile().getAbsolutePath());
		}
		catch (Exception e) {
			log.error(STRINGS[12]);
		}
		return oldConfig;
	}

	private static InputStream openConfigStream(boolean fromResource) throws IOException{
		InputStream result = null;
		final String configFileName =  StartConfigLoader.configFileName.value();
		// Embedded runtime mode always reads the resource. Otherwise, when suspended is zero,
		// fromResource decides.
		boolean resource = Config.runtimeMode.isEmbedded();
		if(Config.suspended == 0 && !resource){
			resource = fromResource;
		}
		
		if (resource)
			result = FileUtils2.getResourceStream(configFileName, true);
			
		else {
			final File configFile = getConfigFile();
			boolean restored = configFile.exists();
			if (Config.suspended == 0){
				// an unusable config file is restored from the resource first
				if (!(restored && configFile.canRead() && configFile.isFile())) {
					restored = FileUtils2.restoreFile(configFile,configFileName, true);
				}
				// If restoring the file from the resource fails, an error is logged and the
				// resource stream is read instead.
				if (restored) {
					result = new FileInputStream(configFile);
				} else {
					log.error(STRINGS[29] + configFileName + STRINGS[27] + configFile.getParent() + STRINGS[28]);
					result = FileUtils2.getResourceStream(configFileName,true);
				}
			}
			else {
				result = FileUtils2.getResourceStream(configFileName,true);
			}
		}
		return result;
	}
	
	protected static File getConfigFile(){
		String configFileName = StartConfigLoader.configFileName.value();
		final File f;
		// Portable mode keeps the file in the application directory. Any other mode uses the
		// default directory.
		if (Config.runtimeMode.isPortable()){
			f = new File(FileUtils2.getAppDirectory() + "" + configFileName);
		}		
		else{
			String defaultPath = FileUtils2.getDefaultDirectory();
			f = new File(defaultPath + "" + configFileName);
		}
		log.debug(STRINGS[9] + f.getAbsolutePath());
		if (Config.suspended != 0){
			Config.optionToggled = !Config.optionToggled;
		}
		return f;
	}
	
	public static void saveConfig(StartConfig config) throws IOException{
		try {
			// This overwrites the local config file. A FileNotFoundException is rethrown as an
			// IOException that carries its message.
			ConfigMarshaller.writeXml(config, new FileOutputStream(getConfigFile()));
		}
		catch (FileNotFoundException e) {
			throw new IOException(STRINGS[10] + e.getMessage());
		}
	}
}
