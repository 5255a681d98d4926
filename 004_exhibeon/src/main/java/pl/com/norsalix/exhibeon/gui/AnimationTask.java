/*
 * Fades a ShadowLabel in as its deadline nears. Each timer tick sets the label's alpha to its
 * maximum, scaled by how much of a 1500 ms window has elapsed. At the maximum it stops the timer
 * and triggers the label's full display.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.util.TimerTask;


class AnimationTask extends TimerTask {
   final ShadowLabel panel;

   AnimationTask(ShadowLabel panel) {
      super();
      this.panel = panel;
   }

   public void run() {
      boolean flag = AlignedPanel.layoutDisabled;

      double mills = (double)(ShadowLabel.getDeadline(this.panel) - System.currentTimeMillis());
      // With 750 ms left and a maximum alpha of 200, progress is 0.5 and alpha is 100; past the
      // deadline alpha overshoots and is capped below.
      double progressFactor = mills / 1500.0D;
      progressFactor = 1.0D - progressFactor;
      int newAlpha = (int)((double)ShadowLabel.getMaxAlpha(this.panel) * progressFactor);
      ShadowLabel.setAlpha(this.panel, newAlpha);
      newAlpha = ShadowLabel.getAlpha(this.panel);

      if(!flag) {
         if(newAlpha < 0) {
            ShadowLabel.setAlpha(this.panel, 0);
         }

         newAlpha = ShadowLabel.getAlpha(this.panel);
      }

      if(newAlpha >= ShadowLabel.getMaxAlpha(this.panel)) {
         ShadowLabel.setAlpha(this.panel, ShadowLabel.getMaxAlpha(this.panel));
         this.cancel();
         ShadowLabel.runShowFull(this.panel);
      }

      this.panel.repaint();
      if(flag) {
         Config.optionToggled = !Config.optionToggled;
      }

   }
}
