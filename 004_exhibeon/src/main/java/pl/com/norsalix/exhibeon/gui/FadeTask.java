/*
 * Timer step that fades a ShadowLabel linearly to zero alpha over the last five seconds before its
 * deadline, repainting it on each run.
 */
package pl.com.norsalix.exhibeon.gui;

import java.util.TimerTask;

class FadeTask extends TimerTask
{
    final ShadowLabel panel;

    FadeTask(ShadowLabel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        long timeNow = System.currentTimeMillis();
        // Remaining time over 5000 ms scales maxAlpha: 2500 ms left with maxAlpha 200 gives factor
        // 0.5 and alpha 100.
        double factor = (ShadowLabel.getDeadline(panel) - timeNow) / 5000.0;
        int alphaNew = (int) (factor * ShadowLabel.getMaxAlpha(panel));
        ShadowLabel.setAlpha( panel, alphaNew);
        // When the global switch is set, the fade-out end check is skipped.
        if (!GuiSwitches.bypass)
          {
            if (ShadowLabel.getAlpha(panel) <= 0)
              {
                ShadowLabel.setAlpha( panel, 0);
                cancel();
              }
          }
        panel.repaint();
    }
}
