package pl.com.norsalix.exhibeon;

public class ConfigDefaults extends BitFlags {

	public static int instanceCount;
	
	public ConfigDefaults() {
		this.flags = 2;
		this.modeFlags = 1;
	}
}
