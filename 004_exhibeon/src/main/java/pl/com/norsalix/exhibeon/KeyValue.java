/*
 * Mutable pair holding a string key and its value in public fields.
 */
package pl.com.norsalix.exhibeon;

public class KeyValue {
	public String value;
	public String key;
	
	public KeyValue(String key, String value) {
		this.value = value;
		this.key = key;
	}
}
