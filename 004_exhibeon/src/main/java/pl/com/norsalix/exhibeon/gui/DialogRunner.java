/*
 * Builds a ProgressDialog under the system look and feel and displays it from a separate thread,
 * so showDialogFor returns the dialog at once while display runs. setStatus then forwards progress
 * to that dialog and needs an earlier showDialog or showDialogFor call.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import javax.swing.JFrame;
import javax.swing.UIManager;


public class DialogRunner implements Runnable {
   JFrame frame;
   int mode;
   boolean modal;
   ProgressDialog dialog;

   public void run() {
      this.dialog.display();
   }

   public ProgressDialog showDialog(int mode, boolean modal) {
      this.frame = new JFrame();
      return this.showDialogFor(this.frame, mode, modal);
   }

   public ProgressDialog showDialogFor(JFrame frame, int mode, boolean modal) {
      boolean flag = ProgressDialog.flag;

      try {
         // A look-and-feel failure is only printed, and the dialog is still built with the current
         // one.
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (frame != null) {
         this.frame = frame;
      } else {
         this.frame = new JFrame();
         if (flag) {
            Config.optionToggled = !Config.optionToggled;
            this.frame = frame;
         }
      }

      this.mode = mode;
      this.modal = modal;
      this.dialog = new ProgressDialog(frame, mode, modal);
      (new Thread(this)).start();
      return this.dialog;
   }

   public void setStatus(String status, int progress) {
      this.dialog.setStatus(status, progress);
   }
}
