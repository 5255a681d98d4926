// Stands in for dcm4che 1.x org.dcm4che.data.DcmObjectFactory: makes empty Commands and Datasets.
package org.dcm4che.data;

public class DcmObjectFactory {
	private static final DcmObjectFactory INSTANCE = new DcmObjectFactory();

	protected DcmObjectFactory() {
	}

	public static DcmObjectFactory getInstance() {
		return INSTANCE;
	}

	public Command newCommand() {
		return new Command();
	}

	public Dataset newDataset() {
		return new Dataset();
	}
}
