/*
 * Opens, copies and locates configuration resources by NameType, using the localizations listed
 * for that type in the start configuration. openResource and resolveFile search each localization
 * in order, then fall back to a resource stream. When the type has a writable base directory, they
 * copy the found stream there on first use. The overwrite flag makes them delete that copy first.
 * createOutputStream and getBaseDirectory use the same base-directory search to write or locate
 * files directly.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;

import pl.com.norsalix.exhibeon.configuration.jaxb.ConfigLocalizationType;
import pl.com.norsalix.exhibeon.configuration.jaxb.ConfigLocalizationType.Localization;
import pl.com.norsalix.exhibeon.configuration.jaxb.NameType;
import pl.com.norsalix.exhibeon.utilities.AppLogger;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.FileUtils2;

public class ResourceLoader2
{
    /**
     * Uses the type's own value as the name, with listeners and properties fallback on and
     * path-as-name off.
     */
    public static InputStream openResource(NameType type) throws IOException
    {
        return openResource(type, null, true, true, false);
    }

    public static InputStream openResource(NameType type, String name) throws IOException
    {
        return openResource(type, name, true, true, false);
    }

    /**
     * When usePathAsName is set, the name goes straight to FileUtils2.getResourceStream and the
     * localization search and local copy are skipped. Otherwise the found stream may be returned
     * as is or replaced by the result of copyToFile.
     */
    public static InputStream openResource(NameType type, String name, boolean useListeners, boolean usePropertiesFallback, boolean usePathAsName) throws IOException
    {

        // A null or empty name falls back to the type's value, so callers can pass either.
        if (name == null || name.isEmpty())
            name = type.value();
        if (usePathAsName)
        {
            return FileUtils2.getResourceStream(name, usePropertiesFallback);
        }

        List<Localization> localizations = getLocalizations(type);
        InputStream inputStream = openFromLocalizations(localizations, name, useListeners, usePropertiesFallback);
        if (inputStream == null)
        {
            return null;
        }

        // Without a directory-backed localization (for example only JAR or WEB_SERVICE entries)
        // the stream is returned without being copied.
        String dir = findBaseDirectory(localizations);
        if (dir == null)
        {
            if (log.isInfoEnabled())
                log.info(strings[6] + type.value() + strings[9]);
            return inputStream;
        }
        // The directory and name are joined as plain strings, so the directory must already end in
        // a separator or the name must begin with one.
        File targetFile = new File(dir + "" + name);
        // Deletion runs before the exists check, so for types marked overwrite the file is copied
        // afresh on every call.
        deleteIfOverwrite(type, targetFile);

        if (!targetFile.exists())
        {
            if (log.isInfoEnabled())
                log.info(strings[8] + type.value() + strings[7] + targetFile.getAbsolutePath());
            return FileUtils2.copyToFile(inputStream, targetFile);
        }
        return inputStream;
    }

    /**
     * Same search and copy as openResource, but it returns the local File. It is null when nothing
     * is found, no base directory exists or the copy fails. Only a null name, not an empty one,
     * falls back to the type's value.
     */
    public static File resolveFile(NameType type, String name, boolean useListeners, boolean usePropertiesFallback) throws IOException
    {

        File targetFile = null;
        if (name == null)
            name = type.value();
 
        List<Localization> localizations = getLocalizations(type);
        InputStream inputStream = openFromLocalizations(localizations, name, useListeners, usePropertiesFallback);
        if (inputStream == null)
        {
            return null;
        }

        String dir = findBaseDirectory(localizations);
        if (dir == null)
        {
            if (log.isInfoEnabled())
                log.info(strings[6] + type.value() + strings[9]);
            return null;
        }
        targetFile = new File(dir + "" + name);
        deleteIfOverwrite(type, targetFile);
 

        if (!targetFile.exists())
        {
            if (log.isInfoEnabled())
                log.info(strings[8] + type.value() + strings[7] + targetFile.getAbsolutePath());
            if ( ( FileUtils2.copyToFile(inputStream, targetFile) )==null ) return null;
        }


        return targetFile;
    }

    /**
     * The overwrite flag is a nullable Boolean; both a missing localization entry and an unset
     * flag count as false.
     */
    private static void deleteIfOverwrite(NameType type, File targetFile)
    {
        ConfigLocalizationType locType = findLocalizationType(type);

        boolean overwrite = false;

        if (locType != null)
            overwrite = locType.isOverwrite() != null ? locType.isOverwrite() : false;

        if (overwrite)
        {
            boolean deleted = targetFile.delete();
            if (!deleted)
            {
                log.error(strings[16] + targetFile.getPath());
            }
        }
    }

    /**
     * Localizations are tried in list order and the first non-null stream wins. After all of them
     * fail, FileUtils2.getResourceStream is tried. That fallback runs only when the type has
     * localizations or useListeners is true; with neither, the result is null.
     */
    private static InputStream openFromLocalizations(List<Localization> localizations, String name, boolean useListeners, boolean usePropertiesFallback)
            throws IOException
    {
        InputStream result = null;
        if (localizations != null || useListeners)
        {
            if (localizations != null)
            {
                for (Localization loc : localizations)
                {
                    result = openLocalization(loc, name);
                    if (result != null)
                    {
                        if (log.isInternalEnabled())
                            log.nfo_internal(strings[2] + name + strings[0]
                                    + loc.getType()+ strings[1] + loc.getValue());
                        return result;
                    }
                    if (log.isInternalEnabled())
                        log.nfo_internal(strings[2] + name + strings[3]
                                + loc.getType()+ strings[1] + loc.getValue());
                }
            }
            result = FileUtils2.getResourceStream(name, usePropertiesFallback);
            if (result != null)
            {
                if (log.isInfoEnabled())
                    log.nfo_internal(strings[2] + name + strings[4]);
            }
        }

        return result;
    }

    /**
     * Maps each localization type to a location and opens the name there. A null or unknown type
     * gives null. URL_FROM_LDAP ignores the name and opens the event listener's config location.
     * CUSTOM_DIR uses the entry's value as the directory.
     */
    public static InputStream openLocalization(Localization loc, String name) throws IOException
    {
        if (loc.getType()==null) return null;

        switch (loc.getType())
        {
            case USER_HOME:
                return FileUtils2.openFile(FileUtils2.getHomeDirectory(), name);
            case START_DIR:
                return FileUtils2.openFile(FileUtils2.getAppDirectory(), name);
            case USER_DIR:
                return FileUtils2.openFile(FileUtils2.getClasspathDirectory(), name);
            case CUSTOM_DIR:
                return FileUtils2.openFile(loc.getValue(), name);
            case URL_FROM_LDAP:
                return FileUtils2.openLocation(Config.getEventListener().getConfigLocation());
            case LOCAL_TEMP:
                return FileUtils2.openFile(FileUtils2.getDefaultDirectory(), name);
            case JAR:
                return FileUtils2.getResourceStream(name, true);
            case WEB_SERVICE:
                // A web service failure never reaches the caller: this branch returns null
                // whatever the exception.
                try
                {
                    return ResourceLoader.openStream(loc.getValue(), name);
                }
                catch (Exception e)
                {
                    log.error(strings[13] + e.getMessage());
                    // Reads the message of the exception's cause, or null when the cause or its
                    // message is absent.
                    String errorMsg = e.getCause()!=null ? ( e.getCause().getMessage()!=null ? e.getCause().getMessage() : null ) : null ;
                    // Only causes whose message contains the decoded marker are reported to the
                    // user; every other failure is merely logged above.
                    if (errorMsg!=null && errorMsg.contains(strings[12]))
                    {
                        errorMsg = strings[15] + name + strings[14] + loc.getValue();
                    }
                    else return null;
                    final String msg = errorMsg;
                    Enumeration appenders = AppUtilities.errorLogger.getAllAppenders();
                    // If the error logger has appenders it takes the warning. Otherwise a
                    // MessageTask runs on its own named thread so the caller is not held up.
                    if (appenders != null && appenders.hasMoreElements())
                    {
                        AppUtilities.errorLogger.warn(msg);
                    }
                    else
                    {
                        Runnable messageTask = new MessageTask(msg);
                        Thread thread = new Thread(messageTask, strings[11]);
                        thread.start();
                    }
                    return null;
                }
            default:
                return null;
        }

    }

    /**
     * Writes to the type's own value as file name.
     */
    public static OutputStream createOutputStream(NameType type) throws FileNotFoundException
    {
        return createOutputStream(type, null);
    }

    public static OutputStream createOutputStream(NameType type, String name) throws FileNotFoundException
    {
        if (name == null)
            name = type.value();
        // Unlike getBaseDirectory, a type with no directory-backed localization is an error here
        // rather than falling back to the home directory.
        String dir = findBaseDirectory(getLocalizations(type));
        if (dir == null)
        {
            throw new FileNotFoundException(strings[5]);
        }
        OutputStream fos = new FileOutputStream(dir + "" + name);

        if (Config.optionToggled)
        {
            // Each stream created while Config.optionToggled is set adds one to
            // MachineConfigHolder.suspended; this class never lowers it.
            MachineConfigHolder.suspended++;
        }
        return fos;
    }

    public static String getBaseDirectory(NameType type)
    {
        String dir = findBaseDirectory(getLocalizations(type));
        // Falls back to the user's home directory, so the result is never null from this method's
        // own choice.
        return dir != null ? dir : FileUtils2.getHomeDirectory();
    }

    private static List<Localization> getLocalizations(NameType type)
    {

        ConfigLocalizationType locType = findLocalizationType(type);
        // A type missing from the start configuration yields null, which later steps take as
        // having no localizations.
        if (locType == null)
            return null;
        return locType.getLocalization();
    }

    private static ConfigLocalizationType findLocalizationType(NameType type)
    {
        if (log.isInternalEnabled())
            log.nfo_internal(strings[10] + type);
        for (ConfigLocalizationType configType : StartConfigLoader.getStartConfig().getConfigLocalization())
        {
            // Matches by identity, so the first configured entry with the same NameType is used
            // and any later duplicates are ignored.
            if (configType.getName() == type)
                return configType;
        }
        return null;
    }

    /**
     * Returns the directory of the first localization that maps to one. For example, a list of JAR
     * then CUSTOM_DIR with value "/opt/app/" gives "/opt/app/". Null types, JAR, WEB_SERVICE and
     * types reaching default, such as URL_FROM_LDAP, are passed over. The default's break only
     * leaves the switch, so the loop carries on.
     */
    public static String findBaseDirectory(List<Localization> localizations)
    {
        if (localizations == null)
            return null;
        for (Localization localization : localizations)
        {

            if (localization.getType()==null) continue;

            switch (localization.getType())
            {
                case USER_HOME:
                    return FileUtils2.getHomeDirectory();
                case START_DIR:
                    return FileUtils2.getAppDirectory();
                case USER_DIR:
                    return FileUtils2.getClasspathDirectory();
                case CUSTOM_DIR:
                    return localization.getValue();
                case LOCAL_TEMP:
                    return FileUtils2.getDefaultDirectory();
                case JAR:
                    continue;
                case WEB_SERVICE:
                    continue;
                default:
                    break;
            }

        }
        return null;
    }

    // Strings are stored XOR-encoded with a five-value key.
    private static String[] decode(String[] encoded)
    {
        int[] key = { 1, 60, 124, 36, 57 };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            char[] chars = encoded[i].toCharArray();
            for (int j = 0; j < chars.length; j++)
            {
                chars[j] = (char) (chars[j] ^ key[j % 5]);
            }
            decoded[i] = new String(chars).intern();
        }
        return decoded;
    }

    /**
     * Decoded during class initialization, before any method can log with it.
     */
    private final static String strings[] = decode(new String[]
            {
                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    "",

                    ""

            });
    private static AppLogger log = AppLogger.getLogger(ResourceLoader2.class);
}
