/*
 * Sets starting values for the inherited flag fields and names run-mode queries over their bits,
 * with several queries reading the same bit.
 */
package pl.com.norsalix.exhibeon;

public class ConfigDefaults extends BitFlags {

	public static int instanceCount;
	
	public ConfigDefaults() {
		this.flags = 2;
		this.modeFlags = 1;
	}

	// run modes read from the flag bits
	public boolean isOffline() { return hasFlagBit0(); }
	/**
	 * Reads the same bit as isOffline, so the two always agree.
	 */
	public boolean isFlagActive() { return hasFlagBit0(); }
	public boolean isEnabled() { return hasFlagBit1(); }
	public boolean isFlagSet() { return hasFlagBit1(); }
	public boolean isEmbedded() { return hasFlagBit2(); }
	public boolean isPortable() { return hasFlagBit5(); }
	public boolean isActive() { return hasModeBit0(); }
	/**
	 * Always the opposite of isActive, since both read mode bit 0.
	 */
	public boolean isCommandServerDisabled() { return !hasModeBit0(); }
}
