// Stands in for dcm4che2's org.dcm4che2.net.ConfigurationException: a checked error in a network configuration.
package org.dcm4che2.net;

public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigurationException() {
	}

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
