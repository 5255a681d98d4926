/*
 * Launches the standalone application. It queues a ShowStandaloneTask on the AWT event thread and
 * runs an update check against the Java Web Start code base. It then registers the shared window
 * as the lock handle, turns off Epc's lock check and builds a Config from the command-line
 * arguments. Any exception in that sequence is shown in an error dialog over the window, and the
 * process exits with status 1. Log and dialog texts come by position from a private string table
 * that is filled when the class initializes.
 */
package pl.com.norsalix.exhibeon;

import java.awt.EventQueue;
import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.update.Ex2CheckUpdateSystem;
import pl.com.norsalix.med.epc.Epc;

/**
 * ExhibStandalone application
 *
 */
public class ExhibStandalone
{
    public static final Logger logger = Logger.getLogger(ExhibStandalone.class.getName());

    /**
     * Created when the class loads, before main runs. It is the lock handle given to Config and
     * the parent of the failure dialog.
     */
    static final SplashScreen mainWindow = new SplashScreen();


    public static void main(String[] args)
    {
        try
        {
            // invokeLater returns at once, so the queued task runs on the event thread alongside
            // the update check and configuration below.
            EventQueue.invokeLater(new ShowStandaloneTask());
            // checkForUpdate catches every Exception itself, so a failed update check never
            // reaches the error dialog below.
            checkForUpdate();
            handleArgs(args);
            // Set before Config is constructed, so the handle is already in place when the
            // constructor runs.
            Config.setLockHandle( (Closeable) mainWindow );
            Epc.setDontCheckLock( true );
            ExhibStandalone.logger.info(ExhibStandalone.strings[2]);
            new Config(args);
        } catch (final Exception e)
        {
            // A null exception message concatenates as the text "null"; the stack trace is
            // flattened to a single bracketed line.
            String message = ExhibStandalone.strings[3] + e.getMessage() + "\n"
                             + Arrays.toString(e.getStackTrace());
            // replaceAll treats its first argument as a regular expression, not as literal text.
            message = message.replaceAll(ExhibStandalone.strings[4], ExhibStandalone.strings[1]);

            try
            {
                // The system look and feel is applied only on this failure path; if applying it
                // fails, a note is appended and the dialog is still shown.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (final Exception ex)
            {
                message += ExhibStandalone.strings[5];
            }

            JOptionPane.showMessageDialog(mainWindow, message, ExhibStandalone.strings[0], JOptionPane.ERROR_MESSAGE);

            // showMessageDialog blocks until the user closes it, so the exit happens only after
            // the error has been acknowledged.
            System.exit(1);
        }
    }

    /**
     * Does nothing with the arguments; they reach the application only through the Config
     * constructor.
     */
    public static void handleArgs(final String[] args)
    {
    }

    /**
     * Checks whether a newer version of the application is available
     * at the Java Web Start code base and logs the result.
     */
    public static void checkForUpdate()
    {
        try
        {
            final String codeBaseUrl = ExhibStandalone.getCodeBaseUrl();
            ExhibStandalone.logger.info(ExhibStandalone.strings[12] + codeBaseUrl);
            // A null URL means Web Start is unavailable or the lookup failed, so the check is
            // skipped after logging.
            if (codeBaseUrl != null)
            {
                final Ex2CheckUpdateSystem ex2CheckUpdateSystem = new Ex2CheckUpdateSystem(null, codeBaseUrl);
                // A false result from the checker counts as failure; its error message is logged
                // and the method stops before the success message.
                if (!ex2CheckUpdateSystem.checkVersion().execute())
                {
                    if (ExhibStandalone.logger.isInfoEnabled())
                    {
                        // Locale.US keeps the formatted text independent of the platform's default
                        // locale.
                        ExhibStandalone.logger.info(String.format(Locale.US, ExhibStandalone.strings[11],
                                ex2CheckUpdateSystem.getErrorMessage()));
                    }
                    return;
                }

                if (ExhibStandalone.logger.isInfoEnabled())
                {
                    ExhibStandalone.logger.info(ExhibStandalone.strings[10]);
                }

            }
        } catch (final IOException e)
        {
            ExhibStandalone.logger.error(e.getMessage());
        } catch (final InterruptedException e)
        {
            ExhibStandalone.logger.error(e.getMessage());
        } catch (final Exception e)
        {
            // Other exceptions are logged with their stack trace; the IOException and
            // InterruptedException branches above log only the message.
            ExhibStandalone.logger.error("" + e.getMessage(), e);
        }
    }

    /**
     * Appends a system property value to the BasicService code base. It returns null when there is
     * no service, on any Exception during lookup, or when the JNLP classes are absent.
     */
    private static String getCodeBaseUrl()
    {

        try
        {
            final BasicService bs = (BasicService) ServiceManager.lookup(ExhibStandalone.strings[6]);
            if (bs == null)
            {
                return null;
            }

            return bs.getCodeBase() + System.getProperties().getProperty(ExhibStandalone.strings[7]);

        } catch (final Exception e)
        {
            if (ExhibStandalone.logger.isInfoEnabled())
            {
                ExhibStandalone.logger.info(ExhibStandalone.strings[8] + e.getMessage());
            }
            return null;

        } catch (final NoClassDefFoundError e)
        {

            if (ExhibStandalone.logger.isInfoEnabled())
            {
                ExhibStandalone.logger.info(ExhibStandalone.strings[9] + e.getMessage());
            }
            return null;

        }

    }

    // Encoded string table; each entry is XOR-decoded with a five-value rotating key
    private static String decode(final String encoded)
    {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key position repeats every five characters, so character 5 is XORed with the
            // same value as character 0.
            switch (i % 5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical instance, so equal decoded entries share one String object.
        return new String(chars).intern();
    }

    /**
     * Entries are referenced by index throughout the class, so reordering this array changes which
     * text each log line or dialog uses.
     */
    private static final String[] strings = { decode(""), decode(""), decode(""), decode(""), decode(""),
                                              decode(""), decode(""), decode(""), decode(""), decode(""),
                                              decode(""), decode(""), decode("") };
}

// vim: sts=4:et
