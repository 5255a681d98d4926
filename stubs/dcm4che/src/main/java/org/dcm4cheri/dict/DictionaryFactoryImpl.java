// Stands in for dcm4che 1.x org.dcm4cheri.dict.DictionaryFactoryImpl: loads the data dictionary shipped with
// this module (dictionary.txt: tag, VR and keyword of the PS3.6 attributes) once, on first use.
package org.dcm4cheri.dict;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.dcm4che.dict.DictionaryFactory;
import org.dcm4che.dict.TagDictionary;
import org.dcm4che.dict.Tags;

public class DictionaryFactoryImpl extends DictionaryFactory {
	private static final DictionaryFactoryImpl INSTANCE = new DictionaryFactoryImpl();
	private TagDictionary dictionary;

	public static DictionaryFactoryImpl getInstance() {
		return INSTANCE;
	}

	@Override
	public synchronized TagDictionary getDefaultTagDictionary() {
		if (dictionary == null)
			dictionary = new Dict();
		return dictionary;
	}

	private static final class Dict implements TagDictionary {
		private final Map<Integer, Entry> map = new HashMap<>(8192);

		Dict() {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(
					DictionaryFactoryImpl.class.getResourceAsStream("dictionary.txt"), StandardCharsets.US_ASCII))) {
				int group = 0;
				for (String l; (l = r.readLine()) != null;) {
					if (l.startsWith("="))
						group = Integer.parseInt(l.substring(1), 16) << 16;
					else if (l.length() > 6 && !l.startsWith("#")) {
						int tag = group | Integer.parseInt(l.substring(0, 4), 16);
						map.put(tag, new Entry(tag, l.substring(4, 6), l.substring(6)));
					}
				}
			} catch (IOException | NullPointerException e) {
				throw new IllegalStateException("Data dictionary not readable", e);
			}
		}

		@Override
		public Entry lookup(int tag) {
			Entry e = map.get(tag);
			if (e != null)
				return e;
			int group = tag >>> 16, elem = tag & 0xFFFF;
			if ((group & 0xFF01) == 0x5000 || (group & 0xFF01) == 0x6000) { // repeating groups (PS3.5 7.6)
				e = map.get(tag & 0xFF00FFFF);
				return e == null ? null : new Entry(tag, e.vr, e.name);
			}
			if (elem == 0)
				return new Entry(tag, "UL", "GroupLength");
			if ((group & 1) != 0 && group > 7 && elem >= 0x10 && elem <= 0xFF) // PS3.5 7.8.1
				return new Entry(tag, "LO", "PrivateCreator");
			return null;
		}

		@Override
		public String toString(int tag) {
			Entry e = lookup(tag);
			return e == null ? Tags.toString(tag) : Tags.toString(tag) + " " + e.name;
		}
	}
}
