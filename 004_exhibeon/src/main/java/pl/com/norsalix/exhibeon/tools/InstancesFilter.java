/*
 * Contract: take a list of instances, return the filtered list.
 */
package pl.com.norsalix.exhibeon.tools;

import java.util.List;

import pl.com.norsalix.med.pacsData.Instance;

public interface InstancesFilter {
	public List<Instance> doFiltering(List<Instance> instances);
}
