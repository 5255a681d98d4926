/*
 * Loads thumbnail content for a DicomData source into an image grid view while the main panel is
 * disabled and shows a resize cursor. run builds a ContentItem in thumbnail mode, initialises it
 * and hands it to the view. The cursor and enabled state are restored on success, on
 * InsufficientResourcesException, which is also logged, and again in finally. stopGracefully and
 * cancel act on the loader that run creates. ControlFlags.flag gates both the loading step and
 * their null checks.
 */
package pl.com.norsalix.exhibeon;

import javax.naming.InsufficientResourcesException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.ImageGridScrollPane;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.exhibeon.utilities.GuiUtils;
import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.enums.ThumbsOrFramesMode;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class ThumbnailLoadTask implements StoppableRunnable
{

  public static Logger logger = Logger.getLogger( ThumbnailLoadTask.class.getName() );
  /**
   * Assigned only inside run, so it stays null until loading has started.
   */
  ContentItem loader;

  ImageGridScrollPane view;
  DicomData dicomData;

  /**
   * Three messages filled by the static initializer: index 2 is logged before loading, 1 after it,
   * and 0 on resource failure.
   */
  private static final String[] strings;

  public ThumbnailLoadTask( DicomData data, ImageGridScrollPane view )
  {
    this.dicomData = data;
    this.view = view;
  }
  
  @Override
  public void run()
  {
    // A nonzero flag skips the whole loading step, so run only logs and restores the panel.
    int flag = ControlFlags.flag;
    try
    { 
      boolean debugEnabled = logger.isDebugEnabled();
      if ( flag == 0 )
      {
        if ( debugEnabled )
        {
          logger.debug( strings[2] );
        }

        Config.mainPanel.setCursor( GuiUtils.resizeCursor );
        Config.mainPanel.setEnabled( false );
        // init runs before setDataSource, so the view receives a loader that has already been
        // initialised.
        loader = new ContentItem( dicomData, ThumbsOrFramesMode.ThumbsMode );
        loader.init();
        view.setDataSource( loader );
        // The debug level is read again after loading, so a level change made during the load
        // takes effect.
        debugEnabled = logger.isDebugEnabled();
      }

      if ( debugEnabled )
      {
        logger.debug( strings[1] );
      }

      Config.mainPanel.setCursor( AppUtilities.defaultCursor );
      Config.mainPanel.setEnabled( true );
    }
    catch ( InsufficientResourcesException e )
    {
      // Only InsufficientResourcesException is caught here; any other exception propagates after
      // finally has restored the panel.
      Config.mainPanel.setCursor( AppUtilities.defaultCursor );
      Config.mainPanel.setEnabled( true );

      AppUtilities.errorLogger.error( strings[0] );
    }
    finally
    {
      Config.mainPanel.setCursor( AppUtilities.defaultCursor );
      Config.mainPanel.setEnabled( true );
    }
  }

  /**
   * Delegates to the loader and returns its message. With flag 0 and no loader yet, it returns
   * null without delegating.
   */
  @Override
  public String stopGracefully()
  {
    ContentItem current = loader;
    if ( ControlFlags.flag == 0 )
    {
      if ( current == null )
      {
        return null;
      }
      current = loader;
    }
    return current.stopGracefully();
  }

  /**
   * Asks the loader to stop and then releases it, in that order, so release comes after the stop
   * request. With flag 0 and no loader it returns at once.
   */
  public void cancel()
  {
    ContentItem current = loader;
    if ( ControlFlags.flag == 0 )
    {
      if ( current == null )
      {
        return;
      }
      loader.stopGracefully();
      current = loader;
    }
    current.release();
  }

  /**
   * Fills the three messages in order, one per pass. Each character of an encoded string is XORed
   * with a mask chosen by its position modulo 5, and the result is interned and stored. Step 1
   * ends the loop after slot 2.
   */
  static 
  {
    String[] decoded = new String[3];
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
                mask = 76;
                break;
              case 1:
                mask = 37;
                break;
              case 2:
                mask = 119;
                break;
              case 3:
                mask = 28;
                break;
              default:
                mask = 15;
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
  }
}
