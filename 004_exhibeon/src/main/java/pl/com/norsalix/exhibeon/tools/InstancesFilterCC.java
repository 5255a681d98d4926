package pl.com.norsalix.exhibeon.tools;

import pl.com.norsalix.exhibeon.Config;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.com.norsalix.med.pacsData.Instance;

public class InstancesFilterCC extends AbstractInstancesFilter {

	private int order;

	private static final String [] encodedStrings;
	static {
		String [] strings = new String [5];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
		strings[4] = "";
		for (int j = 0; j < strings.length; j++) {
			char [] charArray = strings[j].toCharArray();
			int i = 0;
			int length = charArray.length;
			char c;
			while (length > i) {
				switch (i % 5) {
					case 0: c = ')'; break;
					case 1: c = 'v'; break;
					case 2: c = 'R'; break;
					case 3: c = '['; break;
					default: c = '2'; break;
				}
				charArray[i] = (char) (charArray[i] ^ c);
				i++;
			}
			strings[j] = new String(charArray).intern();
		}
		encodedStrings = strings;
	}

	// strings printed by the laterality comparator
	private static final String [] comparatorStrings;
	static {
		String [] strings = new String [2];
		strings[0] = "";
		strings[1] = "";
		for (int j = 0; j < strings.length; j++) {
			char [] charArray = strings[j].toCharArray();
			int i = 0;
			int length = charArray.length;
			char c;
			while (length > i) {
				switch (i % 5) {
					case 0: c = 'N'; break;
					case 1: c = '\u0007'; break;
					case 2: c = 'N'; break;
					case 3: c = 'T'; break;
					default: c = 'm'; break;
				}
				charArray[i] = (char) (charArray[i] ^ c);
				i++;
			}
			strings[j] = new String(charArray).intern();
		}
		comparatorStrings = strings;
	}

	public InstancesFilterCC(String order) {
		boolean toggle = ToolsListener.disabled;
		boolean matches = order.equals("");
		if (!toggle && matches) {
			this.order = 1;
		} else if (toggle ? matches : order.equals("")) {
			this.order = -1;
			if (toggle) throw new RuntimeException(encodedStrings[4]);
		} else {
			throw new RuntimeException(encodedStrings[4]);
		}
		System.out.println(encodedStrings[3] + this.order);
	}

	@Override
	public List<Instance> doFiltering(List<Instance> instances) {
		boolean toggle = ToolsListener.disabled;
		List<Instance> instancesCC = leaveInstancesWithViewPosition(encodedStrings[0], instances);
		System.out.println(encodedStrings[1] + instancesCC);

		Collections.sort(instancesCC, new Comparator<Instance>() {
		    @Override
			public int compare(Instance instance1, Instance instance2) {
		        boolean toggle = ToolsListener.disabled;
		    	String l1 = instance1.getImageLaterality();
		    	String l2 = instance2.getImageLaterality();
		    	System.out.println(comparatorStrings[1] + l1 + comparatorStrings[0] + l2);
		    	int result = l1.equals(l2) ? 1 : 0;
		        if (!toggle) {
		            if (result != 0) {
		                return 0;
		            }
		            if (l1.equals("") && l2.equals("")) {
		                return 1 * order;
		            }
		            result = -1 * order;
		        }
		        if (Config.optionToggled) {
		            ToolsListener.disabled = !toggle;
		        }
		        return result;
		    }
		});
		System.out.println(encodedStrings[2] + instancesCC);
		if (toggle) {
			Config.optionToggled = !Config.optionToggled;
		}
		return instancesCC;
	}
}
