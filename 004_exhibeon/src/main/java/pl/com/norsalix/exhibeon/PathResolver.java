package pl.com.norsalix.exhibeon;

import java.io.IOException;

import org.dcm4che2.net.ConfigurationException;

import pl.com.norsalix.exhibeon.utilities.Database;

public class PathResolver {
	
	public int getPriority(){
		return 0;
	}

	public String resolvePath(
			String filenamePattern, 
			ContentItem item, 
			GlobalSettings globalSettings,
			ExportOptions exportOptions,
			Database db,
			FileFormat format,
			boolean typeToOrder) 
					throws ConfigurationException, IOException {
		
		return "";
	}
	
}
