/*
 * Reacts to tab changes on a PatientSearchPanel. Every change marks the panel's presets dirty, and
 * switching to the second tab also writes a debug message when the guard is zero.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TabChangeListener implements ChangeListener {
   final PatientSearchPanel outer;
   private static final String message;

   // The message is stored XOR-encoded with a five-value key and decoded at class load.
   static {
      char[] chars = "".toCharArray();

      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 5) {
         case 0:
            key = 36;
            break;
         case 1:
            key = 110;
            break;
         case 2:
            key = 28;
            break;
         case 3:
            key = 54;
            break;
         default:
            key = 117;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      // Decoding runs once, when the class is loaded, so each event reuses the same interned
      // string.
      message = (new String(chars)).intern();
   }

   TabChangeListener(PatientSearchPanel panel) {
      this.outer = panel;
   }

   public void stateChanged(ChangeEvent e) {
      PatientSearchPanel panel = this.outer;
      if(PatientSearchPanel.guard == 0 && panel.tabs.getSelectedIndex() == 1) {
         PatientSearchPanel.logger.debug(message);
      }

      panel = this.outer;
      // Runs on every change, including when the debug branch is skipped.
      panel.getPresets().setDirty(true);
   }
}
