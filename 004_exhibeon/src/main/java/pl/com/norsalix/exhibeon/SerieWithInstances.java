/*
 * Serie subclass whose instances are built as FileInstance objects and which always reports itself
 * valid. The constructor passes the parent study and dataset reader straight to Serie.
 */
package pl.com.norsalix.exhibeon;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.DatasetReader;
import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Study;

public class SerieWithInstances extends Serie {

	public static Logger log = Logger.getLogger(SerieWithInstances.class.getName());

	/**********************************************************************************************************************
	 *                                            constructors
	 **********************************************************************************************************************/
	public SerieWithInstances(Study parent, DatasetReader ds) {
		super(parent, ds);
	}

	/**********************************************************************************************************************
	 *                                            public methods
	 **********************************************************************************************************************/

	public Instance createInstance(DatasetReader ds) {
		return new FileInstance(this, ds);
	}

	/**
	 * Always true, whatever the series holds.
	 */
	public boolean isValid() {
		return true;
	}

}
