/*
 * Draws rows of text with a one-pixel drop shadow whose opacity is set by alpha, and runs a timed
 * fade sequence on java.util.Timer threads. checkExpiry starts the sequence once timeoutMillis has
 * passed since the static lastShown and ActivityMonitor reports no activity. startFadeIn, showFull
 * and startHold each set a deadline or alpha and schedule a task; the static package-level hooks
 * give those tasks access to the instance state. Each step creates its own Timer, so each runs on
 * its own background thread.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ActivityMonitor;

public class ShadowLabel extends TextRowPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Static, so every instance shares one timeout clock; volatile because checkExpiry and
     * setLastShown may run on different threads.
     */
    private static volatile long lastShown;
    private static Logger logger;
    private static final String[] messages;
    private static final boolean debugEnabled;

    private long deadline;
    /**
     * Written by timer threads and read while painting, hence volatile; at 0 nothing is drawn
     * unless layout is disabled.
     */
    private volatile int alpha = 0;
    private int maxAlpha = 240;

    private static final long tickPeriod = 20L;
    private static final boolean enabled = true;
    private final long initialDelay = 1500;
    private final long showDelay = 500;
    private final long extendedDelay = 5000;
    /**
     * 3 * 60 * 1000 = 180000 ms.
     */
    private static final long timeoutMillis = 3 * 60 * 1000;

    private Color foregroundColor = SystemColor.activeCaption;
    private Color shadowColor = SystemColor.activeCaptionText;

    @Override
    protected void paintComponent(Graphics g) {
        boolean layoutDisabled = AlignedPanel.layoutDisabled;
        if (!layoutDisabled && alpha == 0) {
            return;
        }
        if (lines == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        int i = 0, y = 0;
        while (i < lines.length) {
            // y moves down before each row is drawn, so it is that row's baseline; heights 30 and
            // 20 give baselines 30 and 50.
            y += lineHeights[i];
            int xPos = xPositions[i];
            // Half the current opacity; at maxAlpha 240 this is 120.
            int shadowAlpha = alpha / 2;
            g.setColor(withAlpha(shadowColor, shadowAlpha));
            g.setFont(fonts[i]);
            // The shadow is drawn first, one pixel right and down, so the main text is painted
            // over it.
            g.drawString(lines[i], xPos + 1, y + 1);
            g2.setColor(withAlpha(foregroundColor, shadowAlpha));
            g2.setFont(fonts[i]);
            g2.drawString(lines[i], xPos, y);
            i++;
            // With layout disabled, only the first row is drawn.
            if (layoutDisabled) break;
        }
    }

    private Color withAlpha(Color c, int alpha) {
        // Color is immutable, so a new instance carries the requested alpha.
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    public void rescaleFonts(int margin) {
        boolean originalState = AlignedPanel.layoutDisabled;
        // The font size is seventy percent of the width divided by four; a 400-pixel-wide label
        // gives 400 * 0.7 / 4 = 70 points. Needs at least two fonts.
        float scale = getWidth() * 0.7f / 4.0f;
        fonts[0] = fonts[0].deriveFont(scale);
        fonts[1] = fonts[1].deriveFont(scale);
        // Passes the resized fonts back through setLines so the rows are laid out again.
        setLines(lines, fonts, colors);
        if (Config.optionToggled) {
            AlignedPanel.layoutDisabled = !originalState;
        }
    }

    /**
     * Starts the animation once the timeout has passed since it was last shown
     * and ActivityMonitor does not report activity; otherwise logs the remaining seconds.
     */
    public void checkExpiry() {
        boolean layoutDisabled = AlignedPanel.layoutDisabled;
        long now = System.currentTimeMillis();
        boolean logRemaining;
        if (layoutDisabled) {
            logRemaining = lastShown != now - timeoutMillis;
        } else {
            // lastShown is updated before the animation starts, so the next check waits another
            // full timeout.
            if (lastShown < now - timeoutMillis && !ActivityMonitor.isActive()) {
                lastShown = now;
                startAnimation();
                return;
            }
            logRemaining = debugEnabled;
        }
        if (logRemaining) {
            // Remaining seconds use integer division: if lastShown was 60500 ms ago, (180000 -
            // 60500) / 1000 = 119.
            logger.debug(messages[1] + (timeoutMillis - now + lastShown) / 1000L + messages[0]);
        }
    }

    public static void setLastShown(long value) {
        lastShown = value;
    }

    public static long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void startAnimation() {
        startFadeIn();
    }

    private void startFadeIn() {
        deadline = System.currentTimeMillis() + initialDelay;
        alpha = 0;
        TimerTask task = new AnimationTask(this);
        Timer timer = new Timer();
        // No initial delay, then a tick every 20 ms, about 50 per second.
        timer.schedule(task, 0L, tickPeriod);
    }

    private void showFull() {
        alpha = maxAlpha;
        TimerTask task = new RefreshTask2(this);
        Timer timer = new Timer();
        // Runs once, 500 ms after full opacity is set.
        timer.schedule(task, showDelay);
    }

    private void startHold() {
        // The hold lasts 5000 ms from now.
        deadline = System.currentTimeMillis() + extendedDelay;
        TimerTask task = new FadeTask(this);
        Timer timer = new Timer();
        timer.schedule(task, 0L, tickPeriod);
    }

    // Accessors used by the animation tasks
    static long getDeadline(ShadowLabel label) {
        return label.deadline;
    }

    static int setAlpha(ShadowLabel label, int value) {
        label.alpha = value;
        return value;
    }

    static int getMaxAlpha(ShadowLabel label) {
        return label.maxAlpha;
    }

    static int getAlpha(ShadowLabel label) {
        return label.alpha;
    }

    static void runShowFull(ShadowLabel label) {
        label.showFull();
    }

    static void runStartHold(ShadowLabel label) {
        label.startHold();
    }

    static {
        String[] arr = new String[2];
        String[] encoded = { "", "" };
        for (int idx = 0; idx < arr.length; idx++) {
            // Each character is XORed with a key picked by its position modulo 5, and the result
            // is interned.
            char[] buf = encoded[idx].toCharArray();
            for (int i = 0; i < buf.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 0x25; break;
                    case 1: key = 0x55; break;
                    case 2: key = 0x38; break;
                    case 3: key = 0x66; break;
                    default: key = 0x3d;
                }
                buf[i] = (char) (buf[i] ^ key);
            }
            arr[idx] = new String(buf).intern();
        }
        messages = arr;
        logger = Logger.getLogger(ShadowLabel.class.getName());
        // Read once when the class loads, so later changes to the logger level do not affect this
        // flag.
        debugEnabled = logger.isDebugEnabled();
    }

    public ShadowLabel(int xOffset) {
        super(xOffset);
    }
}
