/*
 * An instance kind that always reports itself valid and opts into a unique key, in contrast with
 * FileInstance, which can be invalidated and opts out.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;

public class UniqueKeyInstance extends Instance {

	public static Logger logger = Logger.getLogger(UniqueKeyInstance.class
			.getName());

	protected boolean shouldGrantUniqueKey() {
		return true;
	}

	public UniqueKeyInstance(Serie parent, DatasetReader dr) {
		super(parent, dr);
	}

	@Override
	public boolean isValid() {
		return true;
	}
}
