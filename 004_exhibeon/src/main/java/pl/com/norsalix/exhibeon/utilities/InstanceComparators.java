package pl.com.norsalix.exhibeon.utilities;

import java.util.Comparator;

import pl.com.norsalix.med.pacsData.Instance;

/**
 * Orders instances by content date and time, the latest first.
 */
public class InstanceComparators {

	public static Comparator<Instance> comparator() {
		return new Comparator<Instance>() {
			public int compare(Instance a, Instance b) {
				return (b.getContentDate() + b.getContentTime()).compareTo(a.getContentDate() + a.getContentTime());
			}
		};
	}
}
