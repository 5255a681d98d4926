/*
 * Hashtable whose put collects values into a per-key Vector, creating it on first use and skipping
 * a value already stored under that key.
 */
package pl.com.norsalix.exhibeon.utilities;

import java.util.Hashtable;
import java.util.Vector;

public class MultiValueTable extends Hashtable {
	
	@Override
	public synchronized Vector put(Object key, Object value) {
		
		Vector values = (Vector) get(key);
		
		if(values == null) {
			values = new Vector();
			super.put(key,values);
		}

		if(!values.contains(value)) values.add(value);

		return values;
		
	}

}
