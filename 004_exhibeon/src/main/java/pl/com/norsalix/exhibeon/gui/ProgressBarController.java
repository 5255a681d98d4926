/*
 * Drives a Swing JProgressBar from StatusListener callbacks: callbacks update fields, and refresh
 * copies them onto the bar on the event dispatch thread through the shared updater Runnable. A
 * Timer started in the constructor runs PollTask, which reaches private state through the static
 * accessors at the end. onClose pushes the current total and message onto a history stack, and
 * onReset pops them and restarts through onMessage. refresh and onStart act on the bar only once
 * progressBar is non-null.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.Stack;
import java.util.Timer;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.StatusListener;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public abstract class ProgressBarController
    implements StatusListener
{
  public static Logger log;
  private String message;
  protected JProgressBar progressBar;
  /**
   * Holds (total, message) pairs saved by onClose and restored by onReset, last in, first out.
   */
  private Stack<ProgressState> history = new Stack<>();
  private int progress;
  /**
   * Read and written only through maximumOf and setMaximumOf.
   */
  private int lastProgress;
  private int total;
  private String detail;
  private long bytesDone;
  private long bytesTotal;
  /**
   * Starts as true, so the bar shows as full until the first onMessage.
   */
  private boolean finished = true;
  private boolean paused = false;

  /**
   * One Runnable is reused for every scheduleUpdate.
   */
  private Runnable updater = new RefreshTask(this);

  public ProgressBarController()
  {
    // Each instance starts its own Timer thread; PollTask runs first after 200 ms and then every
    // 100 ms.
    new Timer().schedule(new PollTask(this), 200L, 100L);
  }

  private boolean hasProgressBar()
  {
    return this.progressBar != null;
  }

  @Override
  public void onMessage(int total, String message)
  {
    // Starts a new phase by zeroing progress and bytes; detail is kept.
    this.finished = false;
    this.bytesDone = 0L;
    this.progress = 0;

    this.total = total;
    this.message = message;
    
    scheduleUpdate();
    log.info(messages[1] + total + messages[2] + message + "");

  }

  @Override
  public void onStop()
  {
    advance(1);
  }

  public synchronized void advance(int increment)
  {
    this.progress += increment;
  }

  @Override
  public void onProgress(long length)
  {
    // Only accumulates; the new total appears at the next refresh.
    this.bytesDone += length;
  }

  @Override
  public void onError(String message)
  {
    this.detail = message;

    scheduleUpdate();
  }

  public void reset(String message)
  {
    this.message = message;
    // With progress -1, the count is left out of the text; with total 0, the bar goes
    // indeterminate unless finished is set.
    this.progress = -1;
    this.total = 0;
    this.bytesDone = 0L;
    this.detail = null;

    scheduleUpdate();
  }

  @Override
  public void onFinish()
  {
    this.detail = null;

    scheduleUpdate();
  }

  private void refresh()
  {
    if (hasProgressBar())
    {
      // With total 10 and progress 3, the bar is determinate at 3 of 10. A negative total gives a
      // maximum of 1. A zero total shows an indeterminate bar with maximum Integer.MAX_VALUE.
      if (!this.finished)
      {
        this.progressBar.setValue(this.progress);

        if (this.total > 0)
        {
          this.progressBar.setMaximum(this.total);
          this.progressBar.setIndeterminate(false);
        }
        else if (this.total < 0)
        {
          this.progressBar.setMaximum(1);
          this.progressBar.setIndeterminate(false);
        }
        else if (this.total == 0)
        {
          this.progressBar.setMaximum(2147483647);

          this.progressBar.setIndeterminate(true);
        }
      }
      else
      {
        // When finished, the bar is drawn full, at value 1 of maximum 1.
        this.progressBar.setIndeterminate(false);
        this.progressBar.setValue(1);
        this.progressBar.setMaximum(1);
      }

      if (this.message != null)
      {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(this.message);

        // A negative progress from reset (-1) or onName (Integer.MIN_VALUE) leaves the number out
        // of the text.
        if (this.progress >= 0) {
          stringBuilder.append(this.progress);
        }
        if (this.total > 0) {
          stringBuilder.append("");
          stringBuilder.append(this.total);
        }
        
        if (this.bytesDone > 0L) {
          stringBuilder.append(messages[4]);
          stringBuilder.append(AppUtilities.formatBytes(this.bytesDone));
          stringBuilder.append("");
        }
        
        if (this.detail != null) {
          stringBuilder.append(messages[4]);
          stringBuilder.append(this.detail);
          stringBuilder.append("");
        }

        String string = stringBuilder.toString();

        log.debug(messages[3] + string);

        this.progressBar.setString(string);
      }
    }
  }

  private void scheduleUpdate() {
    SwingUtilities.invokeLater(this.updater);
  }

  @Override
  public void onStart()
  {
    if (hasProgressBar())
    {
      // Marks the bar finished only when a bar exists, and otherwise does nothing.
      this.finished = true;

      scheduleUpdate();
      log.info(messages[0]);
    }
  }

  @Override
  public void onName(String name)
  {
    this.finished = true;
    this.message = name;
    // Integer.MIN_VALUE keeps the number out of the text, so only the name is shown.
    this.progress = -2147483648;

    scheduleUpdate();
  }

  @Override
  public void onClose()
  {
    // Nothing is saved while finished, so a later onReset with an empty history does nothing.
    if (this.finished) {
      return;
    }
    this.history.push(new ProgressState(this, this.total, this.message));
  }

  @Override
  public void onReset()
  {
    if (this.history.size() == 0) {
      return;
    }
    ProgressState item = (ProgressState)this.history.pop();

    // Restarting through onMessage zeroes progress and bytes, so only the saved total (index) and
    // message (label) come back.
    onMessage(item.index, item.label);
  }

  public int getProgress()
  {
    return this.progress;
  }

  // accessors of the poll and refresh tasks
  static int progressOf(ProgressBarController c) { return c.progress; }
  static int maximumOf(ProgressBarController c) { return c.lastProgress; }
  static void setMaximumOf(ProgressBarController c, int v) { c.lastProgress = v; }
  static boolean hasBarOf(ProgressBarController c) { return c.hasProgressBar(); }
  static void scheduleUpdateOf(ProgressBarController c) { c.scheduleUpdate(); }
  static long bytesDoneOf(ProgressBarController c) { return c.bytesDone; }
  static long bytesTotalOf(ProgressBarController c) { return c.bytesTotal; }
  static void setBytesTotalOf(ProgressBarController c, long v) { c.bytesTotal = v; }
  static void refreshOf(ProgressBarController c) { c.refresh(); }
        private static final String[] messages=new String[5];
   // decodes the message table
   static{
            String keys[]={"","","","",""};
            for(int i=0;i<messages.length;i++){
                char[]data=keys[i].toCharArray();
                for(int j=0,k=keys[i].length();j<data.length||(j+=k)<k;j++)
                    data[j]^=(j%5==0)?0x7b:(j%5==1)?0x6:(j%5==2)?0x17:(j%5==3)?0x49:0x24;
                messages[i]=new String(data).intern();
            }
          log = Logger.getLogger(ProgressBarController.class.getName());
        }

}
