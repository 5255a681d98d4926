package pl.com.norsalix.med.pacsData.utilities;

import pl.com.norsalix.med.utils.Translate;

/**
 * Static translation facade; the viewer registers its translation loader.
 */
public class Translator {
	private static Translate translate;

	public static void setTranslate(Translate t) {
		translate = t;
	}

	public static String tr(String key) {
		Translate t = translate;
		String s = t == null ? null : t.tr2(key);
		return s == null ? key : s;
	}
}
