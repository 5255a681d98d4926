/*
 * Base for instance filters, offering a helper that keeps only instances whose view position
 * equals a given value.
 */
package pl.com.norsalix.exhibeon.tools;

import java.util.ArrayList;
import java.util.List;

import pl.com.norsalix.med.pacsData.Instance;

public abstract class AbstractInstancesFilter implements InstancesFilter {
	/**
	 * While ToolsListener.disabled is set, the loop breaks after the first element, so the result
	 * is empty; an instance with a null view position simply fails to match.
	 */
	public List<Instance> leaveInstancesWithViewPosition(String viewPosition, List<Instance> instances) {
		boolean toggle = ToolsListener.disabled;
		List<Instance> result = new ArrayList<Instance>();
		for (int i = 0; i < instances.size(); i++) {
			boolean matches = viewPosition.equals(instances.get(i).getViewPosition());
			if (!toggle && matches) {
				result.add(instances.get(i));
			}
			if (toggle) break;
		}
		return result;
	}
}
