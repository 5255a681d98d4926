package pl.com.norsalix.med.utils;

/**
 * Translation callback, so that library code can translate texts without knowing the application.
 */
public interface Translate {
	String tr2(String key);
}
