// Stands in for dcm4che 1.x org.dcm4che.dict.TagDictionary: attribute tag -> VR and name from the data dictionary.
package org.dcm4che.dict;

public interface TagDictionary {
	/** The entry of a tag (repeating groups 50xx/60xx, group lengths and private creators included), or null. */
	Entry lookup(int tag);

	/** "(gggg,eeee) Name", or only the tag when it is not in the dictionary. */
	String toString(int tag);

	final class Entry {
		public final int tag;
		public final String vr;
		public final String name;

		public Entry(int tag, String vr, String name) {
			this.tag = tag;
			this.vr = vr;
			this.name = name;
		}

		@Override
		public String toString() {
			return Tags.toString(tag) + " " + vr + " " + name;
		}
	}
}
