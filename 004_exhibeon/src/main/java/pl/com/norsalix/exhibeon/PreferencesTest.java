/*
 * Round-trip test for preference storage. A timestamped value is written and read back through
 * AppUtilities, then stored as bytes and as a string in a system-root Preferences node. Each read
 * is compared with assertEquals and echoed through check. main applies the system look and feel,
 * shows a file chooser, and then runs the same test outside JUnit. All labels, messages and key
 * names come from the strings array, which the static initializer fills before logger is assigned.
 */
package pl.com.norsalix.exhibeon;

import java.io.PrintStream;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import junit.framework.TestCase;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;

/**
 * Checks that a value survives a round trip through the application
 * preference helpers and through {@link Preferences}.
 */
public class PreferencesTest extends TestCase
{
  public static Logger logger;
  /**
   * Twelve entries, indexes 0 to 11, used as dialog text, log prefix, output labels and preference
   * keys.
   */
  private static final String[] strings;

  public static void main( String[] args )
  {
    try
    {
      //set native LookAndFeel
      UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
    }
    catch ( Exception e )
    {
      // A look-and-feel failure is only logged, and main goes on with the default look.
      logger
        .error( strings[1] + e.toString()
          + "" );
    }

    //test JFileChooser appearance
    JFileChooser chooser = new JFileChooser();
    chooser.showDialog( null, strings[0] );

    //test preferences
    PreferencesTest tester = new PreferencesTest();
    tester.testPreferenceStorage();
  }

  public void testPreferenceStorage()
  {
    int flag = TranslationLoader.flag;
    // Value to store, stamped with the current time
    Date date = new Date( System.currentTimeMillis() );
    // Stamping the value with the current time gives each run a distinct value, so an entry left
    // over from an earlier run cannot pass the comparison.
    String key3set = strings[4] + date.toString();

    String key1 = strings[10];
    String key3 = strings[11];

    System.out.println( key3set + strings[6] + key1 );

    AppUtilities.putPreference( key1, key3set );

    // Read back the stored string
    String key3getSetPrefs = AppUtilities.getPreference( key1 );
    // Test AppUtilities
    assertEquals( key3set, key3getSetPrefs );
    // Display result
    check( key3set, key3getSetPrefs, strings[5] );

    // The node path is obtained by turning strings[9] into ints with toScrambledInts and back into
    // a string with fromScrambledInts.
    int[] key2I = AppUtilities.toScrambledInts( strings[9] );
    String Key2 = AppUtilities.fromScrambledInts( key2I );
    Preferences prefs = Preferences.systemRoot().node( Key2 );

    // String as byteArray
    prefs.putByteArray( key3, key3set.getBytes() );
    // With a null default, a missing entry yields null and the following new String throws
    // NullPointerException. getBytes and new String both use the platform default charset, so the
    // two conversions must run under the same charset for the values to match.
    byte[] outputBArray = prefs.getByteArray( key3, null );
    // Converting byteArray back to string
    String key3New = new String( outputBArray );
    assertEquals( key3set, key3New );
    check( key3set, key3New, strings[8] );

    // Store with key1 as the key
    prefs.put( key1, key3set );
    // To get the stored string
    String key3getSetPrefList = prefs.get( key1, null );
    // Test Preferences
    assertEquals( key3set, key3getSetPrefList );
    check( key3set, key3getSetPrefList, strings[7] );
    // When Config.optionToggled is set, the shared TranslationLoader.flag is incremented. Any
    // nonzero value makes later check calls print only the label, and changes the result of
    // isOtherThread in TrackedThread.
    if ( Config.optionToggled )
    {
      flag++;
      TranslationLoader.flag = flag;
    }
  }

  /**
   * With flag 0, prints the label and then strings[3] when the values match, or strings[2] when
   * they differ. For example, label L with equal values prints L followed by strings[3] on the
   * same line. With a nonzero flag it prints only the label and a newline, whatever the values.
   */
  private void check( String key3, String prefKey, String prefName )
  {
    int flag = TranslationLoader.flag;
    PrintStream out = System.out;
    String text = prefName;
    if ( flag == 0 )
    {
      out.print( text );
      if ( key3.equals( prefKey ) )
      {
        System.out.println( strings[3] );
        if ( flag == 0 )
        {
          return;
        }
      }
      out = System.out;
      text = strings[2];
    }
    out.println( text );
  }
  
  /**
   * Builds the twelve entries in order, one per pass. Each character of the pass's encoded string
   * is XORed with one of five masks picked by its position modulo 5, and the result is interned
   * and stored at the current index. The switch on the previous step sets the next index, so slots
   * 0 to 11 are filled in turn, and step 10 ends the loop after slot 11.
   */
  static 
  {
    String[] decoded = new String[12];
    String[] target = decoded;
    int index = 0;
    String encoded = "";
    int next = -1;
    outer: while ( true )
    {
      int current = next;
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos = 0;
      int end = length;
      char[] buffer = chars;
      int state;
      if ( length == 1 )
      {
        state = 0;
      }
      else
      {
        state = 1;
      }
      while ( true )
      {
        if ( state == 0 )
        {
          char[] work = buffer;
          int at = pos;
          while ( true )
          {
            char ch = work[at];
            int mask;
            switch ( pos % 5 )
            {
              case 0:
                mask = 89;
                break;
              case 1:
                mask = 52;
                break;
              case 2:
                mask = 63;
                break;
              case 3:
                mask = 127;
                break;
              default:
                mask = 71;
                break;
            }
            work[at] = (char) ( ch ^ mask );
            pos++;
            if ( end != 0 )
            {
              break;
            }
            work = buffer;
            at = end;
          }
          state = 1;
          continue;
        }
        if ( end <= pos )
        {
          String value = new String( buffer ).intern();
          switch ( current )
          {
            case 0:
              target[index] = value;
              target = decoded;
              index = 2;
              encoded = "";
              next = 1;
              continue outer;
            case 1:
              target[index] = value;
              target = decoded;
              index = 3;
              encoded = "";
              next = 2;
              continue outer;
            case 2:
              target[index] = value;
              target = decoded;
              index = 4;
              encoded = "";
              next = 3;
              continue outer;
            case 3:
              target[index] = value;
              target = decoded;
              index = 5;
              encoded = "";
              next = 4;
              continue outer;
            case 4:
              target[index] = value;
              target = decoded;
              index = 6;
              encoded = "";
              next = 5;
              continue outer;
            case 5:
              target[index] = value;
              target = decoded;
              index = 7;
              encoded = "";
              next = 6;
              continue outer;
            case 6:
              target[index] = value;
              target = decoded;
              index = 8;
              encoded = "";
              next = 7;
              continue outer;
            case 7:
              target[index] = value;
              target = decoded;
              index = 9;
              encoded = "";
              next = 8;
              continue outer;
            case 8:
              target[index] = value;
              target = decoded;
              index = 10;
              encoded = "";
              next = 9;
              continue outer;
            case 9:
              target[index] = value;
              target = decoded;
              index = 11;
              encoded = "";
              next = 10;
              continue outer;
            case 10:
              target[index] = value;
              break outer;
            default:
              target[index] = value;
              target = decoded;
              index = 1;
              encoded = "";
              next = 0;
              continue outer;
          }
        }
        state = 0;
      }
    }
    strings = decoded;
    logger = Logger.getLogger( PreferencesTest.class.getName() );
  }

}
