package pl.com.norsalix.exhibeon.update;

import java.io.IOException;

import pl.com.norsalix.exhibeon.update.updater.ExhUpdater;

/**
 * This interface is used to check version and return updater. The chain
 * structure of ExCheckUpdate is used to check and return different updaters.
 *
 */
public interface ExCheckUpdate {

    /**
     * This method is used to check version and return updater.
     *
     * @throws java.io.IOException - checks with files
     * @throws java.lang.InterruptedException 
     * @return initialized and prepare ExhUpdater
     */
    public ExhUpdater checkVersion() throws IOException, InterruptedException;

}
