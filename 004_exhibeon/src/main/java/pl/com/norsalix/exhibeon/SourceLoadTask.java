package pl.com.norsalix.exhibeon;

import java.io.File;

import pl.com.norsalix.med.pacsData.DicomData;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

/**
 * SourceLoadTask loads a source from a file's directory or from a directory.
 * When recursive, it also runs on the first child of the first child of the
 * loaded source and counts the cache entries afterwards.
 *
 */
public class SourceLoadTask implements StoppableRunnable {
    
    
    String path;
    String name;
    boolean recursive;
    SourceLoader finder;
    boolean stopped;
    int keyCount = 0;
    
    /**
     * String returned as stop message.
     */
    private final static String stopMessage = scramble("");
    
    public SourceLoadTask(String path, String name, boolean recursive) {
        this.path = path;
        this.name = name;
        this.recursive = recursive;
        this.finder = new SourceLoader();
        this.stopped = false;
    }
    
    @Override
    public String stopGracefully() {
        this.finder.stopGracefully();
        stopped = true;
        return stopMessage;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        File file = new File(path);
        File dir = file.isFile() ? new File(file.getParent()) : file;
        if (!dir.exists()) {
            keyCount = 0;
            return;
        }
        
        Source aSource = finder.loadFile(dir, name);
        if (!stopped) {
            if (recursive) {
                DicomData patient = aSource.getFirstChild();
                if (patient == null) {
                    keyCount = 0;
                    return;
                }
                DicomData study = patient.getFirstChild();
                if (study != null) {
                        MammographyLoadTask infoView = new MammographyLoadTask(study, 0);
                        infoView.run();
                } else { 
                    keyCount = 0;
                    return;
                }
                keyCount = RootDicomData.getInstance().getChildsSize();
            } else keyCount = 0;
        } else keyCount = 0;
    }

    /**
     * Registers this task with the dispatcher of the main panel.
     * @return {@code keyCount} the number of keys counted by the last run
     */
    public int schedule() {
        stopped = false;
        Config.mainPanel.getController().start(this);
        return keyCount;
    }

    /**
     * XORs each character with a repeating five-value key.
     */
    private static String scramble(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
