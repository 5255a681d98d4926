// Stands in for dcm4che 1.x org.dcm4che.dict.DictionaryFactory: gives the default tag dictionary.
package org.dcm4che.dict;

import org.dcm4cheri.dict.DictionaryFactoryImpl;

public abstract class DictionaryFactory {
	public static DictionaryFactory getInstance() {
		return DictionaryFactoryImpl.getInstance();
	}

	public abstract TagDictionary getDefaultTagDictionary();
}
