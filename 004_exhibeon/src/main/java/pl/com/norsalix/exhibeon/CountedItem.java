/*
 * Key and label with an occurrence count that starts at one when constructed.
 */
package pl.com.norsalix.exhibeon;

public class CountedItem {
	public String key;
	public String label;
	public int count = 0;
	
	
	public CountedItem(String key, String label) {
		super();
		this.key = key;
		this.label = label;
		this.count = 1;
	}

	public void increment() {
		this.count++;
	}
}
