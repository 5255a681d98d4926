/*
 * Maps each LocalizationType constant, by its ordinal, to a fixed number from 1 to 8 so code can
 * switch on these numbers. A slot left at zero means that constant is not one of the eight listed.
 */
package pl.com.norsalix.exhibeon;

import pl.com.norsalix.exhibeon.configuration.jaxb.LocalizationType;

/**
 * Contains indexes of 
 * all constants from the enum 
 * {@link LocalizationType}.
 */
// Generated code!!!  Caution:)
class LocalizationTypeIndex {

    static final int[] ordinalMap = new int[LocalizationType.values().length];
    static {
        // Each entry is guarded, so a constant missing from the enum at run time leaves its slot
        // zero instead of failing class initialization.
        try { ordinalMap[LocalizationType.START_DIR.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.USER_HOME.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.USER_DIR.ordinal()] = 3; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.CUSTOM_DIR.ordinal()] = 4; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.URL_FROM_LDAP.ordinal()] = 5; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.LOCAL_TEMP.ordinal()] = 6; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.JAR.ordinal()] = 7; } catch (NoSuchFieldError e) { }
        try { ordinalMap[LocalizationType.WEB_SERVICE.ordinal()] = 8; } catch (NoSuchFieldError e) { }
    }
}
