/*
 * Drives cine playback of a multi-frame image set in the currently selected grid cell. execute
 * takes the first value of the setting as a command, stores the selected cell in the static
 * controller field and pushes one frame rate to every cell of that cell's controller. It then
 * starts a Player thread, steps or jumps the frame index, or toggles a loop mode. Player calls
 * runFrames while the setting stays enabled, and stop clears that flag to end both loops. execute
 * must run before undo, startPlayer or Player, since they use the controller and media it sets.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import com.vladium.utils.timing.ITimer;
import com.vladium.utils.timing.TimerFactory;

import java.util.Enumeration;

import javax.swing.JSlider;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.TranslationLoader;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.gui.CineGridPanel;
import pl.com.norsalix.exhibeon.gui.domComponents.DomComponentManager;
import pl.com.norsalix.exhibeon.tools.CineConfig;

public class Cine implements Plugin {

    public static Logger log;
    /**
     * Shared by all instances and read by Player through getController on each pass. Each execute
     * call replaces it with the cell selected at that moment, so a later call changes which cell a
     * running Player drives.
     */
    private static CineGridPanel controller;
    DomComponentManager componentManager = Config.componentManager;
    /**
     * Setting from the last execute that got past the image check. Its enabled flag is the run
     * signal read by runFrames, Player and stopPlayback, and each new Player is given it.
     */
    XmlSetting media;
    /**
     * Command and log texts looked up by index throughout the class; filled once by the static
     * block before any method runs.
     */
    private static final String[] strings;

    // decodes the XOR-obfuscated string table
    static {
        String[] result = new String[12];
        int index = 0;
        String encoded = "";
        int state = -1;

        // Each pass stores one entry at index and advances state: state -1 fills 0, state 0 fills
        // 1, and so on until the pass with state 10 fills entry 11 and leaves the loop, giving all
        // 12 slots.
        l1:
        while (true) {
            int current = state;
            char[] chars = encoded.toCharArray();
            int end = chars.length;
            int pos = 0;
            while (pos < end) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 74;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 84;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
                pos++;
            }
            String decoded = new String(chars).intern();

            switch (current) {
                case 10:
                    result[index] = decoded;
                    break l1;
                default:
                    result[index] = decoded;
                    index = current + 2;
                    encoded = "";
                    state = current + 1;
                    break;
            }
        }

        strings = result;
        // The logger is created in the same block as the table, so both exist before the class is
        // first used.
        log = Logger.getLogger(Cine.class.getName());
    }

    @Override
    public void execute(XmlSetting problem) {
        // An empty values array gives an empty command instead of an index error.
        String component = (problem.values.length > 0) ? problem.values[0] : "";
        controller = Config.mainPanel.getPresets().getSelectedCell();
        // A cell with no image set ends the call here, after controller was reassigned but before
        // media or frame rates change.
        if (controller.getImageSet() == null) {
            return;
        }
        ContentItem image = controller.getImageSet();
        int frameCount = image.getFrameCount();
        media = problem;
        // The slider is looked up by a name taken from the viewer registry attributes. If no such
        // component is found, the cell's own configured fps is truncated to int and used instead.
        String cineName = Config.viewerRegistry.attributes.get(strings[4]);
        JSlider s = (JSlider) componentManager.getComponentByName(cineName);
        int fps = s == null ? (int) controller.cineConfig.getFps() : s.getValue();

        // Every cell of the selected cell's controller gets the same rate, so cells in one grid
        // play in step; the debug line is written once per cell.
        Enumeration el = controller.getController().getCells().elements();
        while (el.hasMoreElements()) {
            ((CineGridPanel) el.nextElement()).cineConfig.setFps(fps);
            if (log.isDebugEnabled()) {
                log.debug(strings[3]);
            }
        }

        if (component.equals(strings[9])) {
            Config.getPluginMenu().onName(
                    TranslationLoader.translate(strings[5]));
            // Playing from the end rewinds first: with 20 frames, 4 cells and index 16, 16 + 4 ==
            // 20, so the index resets to 0 before the thread starts.
            if (controller.getImageSet().getFrameCount()
                    == controller.getIndex() + controller.getCellCount()) {
                controller.setReady(false);
                controller.setIndex(0);
            }
            startPlayer();
        } else if (component.equals(strings[10])) {
            // Steps and jumps call stop, which disables media and so halts any Player running on
            // it.
            controller.scroll(+1);
            stop();
        } else if (component.equals(strings[7])) {
            controller.scroll(-1);
            stop();
        } else if (component.equals(strings[11])) {
            controller.setReady(false);
            controller.setIndex(0);
            stop();
        } else if (component.equals(strings[6])) {
            controller.setReady(false);
            // Places the window so the last cell shows the last frame: 20 frames and 4 cells give
            // index 16.
            controller.setIndex(frameCount - controller.getCellCount());
            stop();
        } else if (component.equals(strings[2])) {
            CineConfig cc = controller.cineConfig;
            if (cc.getLoopMode().equals(component)) {
                controller.cineConfig.setLoopMode(strings[9]);
                return;
            }
            cc.setLoopMode(component);
        } else if (component.equals(strings[8])) {
            if (controller.cineConfig.getLoopMode().equals(component)) {
                controller.cineConfig.setLoopMode(strings[9]);
                return;
            }
            controller.cineConfig.setLoopMode(component);

        }
    }

    /**
     * Each call creates a fresh Player and thread bound to the current media; the thread ends once
     * media is disabled.
     */
    public void startPlayer() {
        Player p = new Player(this, media);
        Thread t = new Thread(p);
        t.start();
    }

    /**
     * Applies the same loop-mode toggle again for the two loop commands and ignores every other
     * command. It dereferences controller directly, so execute must have run first.
     */
    @Override
    public void undo(XmlSetting problem) {
        String component = (problem.values.length > 0) ? problem.values[0] : "";
        boolean selected = component.equals(strings[2]);
        selected = selected || component.equals(strings[8]);

        if (selected) {
            CineConfig cc = controller.cineConfig;
            if (cc.getLoopMode().equals(component)) {
                controller.cineConfig.setLoopMode(strings[9]);
                return;
            }
            cc.setLoopMode(component);

        }
    }

    /**
     * Used by the step and jump commands and by Player after its loop ends.
     */
    public void stop() {
        stopPlayback(true);
    }

    /**
     * Moves through the frames by the given step, pausing between frames,
     * until the last frame is reached or playback is switched off.
     *
     * @param step
     */
    void runFrames(int step) {
        int count = controller.getImageSet().getFrameCount();
        int index = controller.getIndex();

        ITimer timer = TimerFactory.newTimer();
        timer.reset();
        // A step of zero would never move i, so the method returns before looping.
        if (step == 0) {
            return;
        }
        // i starts at the cell's current index and moves with each scroll. Going forward, it may
        // reach count minus cells, so 20 frames and 4 cells stop after i = 16. Going backward, the
        // bound never triggers and the negative check below ends the loop.
        for (int i = index;
                i < count - controller.getCellCount() + 1; i += step) {

            // Disabling media from another thread, as stop does, ends playback at the next frame.
            if (!(i >= 0 && media.isEnabled())) {
                break;

            }

            try {
                timer.start();

                controller.scroll(step);

                timer.stop();
                long delay = (long) timer.getLastDuration();
                if (log.isDebugEnabled()) {
                    log.debug(String.format(strings[1],
                            timer.getLastDuration(), i,
                            count - controller.getCellCount()));
                }
                // Reset so the next frame's duration is measured alone.
                timer.reset();

                // Time spent scrolling is taken off the configured delay: a scroll lasting 15
                // against a delay of 40 sleeps 25. A scroll longer than the delay skips the sleep.
                delay = controller.cineConfig.getDelayBetweenFrames() - delay;
                if (delay > 0) {
                    Thread.sleep(delay);

                }
            } catch (InterruptedException e) {
                // An interrupted sleep is only logged, and the loop goes on to the next frame.
                log.error(strings[0]);
            }

        }


    }

    /**
     * Sets every cell's active flag to newFlag. When newFlag is true, it also disables media,
     * which ends runFrames and Player. Returns early when no cell has been selected yet or the
     * cell has no cine config.
     */
    public void stopPlayback(boolean newFlag) {
        if (controller == null) {
            return;
        }
        if (controller.cineConfig == null) {
            return;
        }
        controller.setCellsActive(newFlag);
        if (!media.isEnabled()) {
            return;
        }
        if (newFlag) {

            media.setEnabled(false);

        }
    }

    /**
     * Lets Player read the cell chosen by the latest execute on every iteration.
     */
    static CineGridPanel getController() {
        return controller;
    }

    /**
     * Runs playback cycles on its own thread while media stays enabled. Loop mode is read again on
     * each pass, so a toggle takes effect at the next cycle.
     */
    static class Player implements Runnable {
        XmlSetting media;
        final Cine owner;
        private static final String[] strings;

        // decodes the XOR-obfuscated string table
        static {
            // Fills three slots in order: state -1 fills 0, state 0 fills 1, and state 1 fills 2
            // and leaves the loop.
            String[] result = new String[3];
            String[] target = result;
            int index = 0;
            String encoded = "";
            int state = -1;

            l1:
            while (true) {
                int current = state;
                char[] chars = encoded.toCharArray();
                int len = chars.length;
                int pos = 0, end = len;
                char[] buf = chars;
                // Alternates between a bounds check and handling one character, so each position
                // up to end is handled once.
                for (int noOp = end != 1 ? 1 : 0; ; ) {
                    if (noOp == 0) {
                        while (true) {
                            char ch = buf[pos];
                            int key;
                            switch (pos % 5) {
                                case 0:
                                    key = 45;
                                    break;
                                case 1:
                                    key = 89;
                                    break;
                                case 2:
                                    key = 86;
                                    break;
                                case 3:
                                    key = 7;
                                    break;
                                default:
                                    key = 92;
                                    break;
                            }
                            buf[pos] = (char) (ch ^ key);
                            ++pos;
                            if (end == 0) {
                                buf = chars;
                                pos = end;
                            } else {
                                break;
                            }
                        }
                        noOp = 1;
                    } else {
                        if (end <= pos) {
                            break;
                        }
                        noOp = 0;
                    }
                }
                String decoded = new String(buf).intern();

                switch (current) {
                    case 0:
                        target[index] = decoded;
                        target = result;
                        index = 2;
                        encoded = "";
                        state = 1;
                        break;
                    case 1:
                        target[index] = decoded;
                        break l1;
                    default:
                        target[index] = decoded;
                        target = result;
                        index = 1;
                        encoded = "";
                        state = 0;
                        break;
                }
            }

            strings = result;
        }

        public Player(final Cine owner, XmlSetting media) {
            this.owner = owner;
            this.media = media;
        }

        @Override
        public void run() {
            while (media.isEnabled()) {
                // Under loop mode strings[2], each cycle restarts from frame 0, so playback
                // repeats forward.
                if (Cine.getController().cineConfig.getLoopMode().equals(strings[2])) {
                    Cine.getController().setReady(false);
                    Cine.getController().setIndex(0);
                }
                owner.runFrames(+1);
                String loopMode = Cine.getController().cineConfig.getLoopMode();
                // Loop mode strings[0] plays forward once and ends; strings[1] plays forward and
                // then back before the next cycle.
                if (loopMode.equals(strings[0])) {
                    break;
                }
                if (Cine.getController().cineConfig.getLoopMode().equals(strings[1])) {
                    owner.runFrames(-1);
                }
            }
            // However the loop ends, stop runs last to reset the cells' flag and disable media.
            owner.stop();
        }
    }
}
