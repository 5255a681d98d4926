package pl.com.norsalix.exhibeon.update;

import java.io.IOException;

import pl.com.norsalix.exhibeon.update.updater.ExhUpdater;

/**
 * This abstract class has all abstract methods to implement by realization 
 * classes and also checkVersion method implementation with abstract 
 * executeTemplate method and exChecker field.
 * 
 */
public abstract class AbstractExCheckUpdate extends AbstractExUpdateSettings implements ExCheckUpdate {

    /**
     * Next checker in the chain; null ends the chain, so checkVersion returns whatever
     * executeTemplate produced, possibly null.
     */
    ExCheckUpdate exChecker = null;
    
    public AbstractExCheckUpdate(ExCheckUpdate exChecker) {
        this.exChecker = exChecker;
    }

    /**
     * Final so every subclass keeps the chain order: this checker's own result first, the next
     * checker only when that result is null.
     */
    @Override
    public final ExhUpdater checkVersion() throws IOException, InterruptedException {
        ExhUpdater res = executeTemplate();
        if (res == null && exChecker != null)  {
            res = exChecker.checkVersion();
        }
        return res;
    }

    /**
     * This method must be overriden by a subclass for current checks and actions.
     * If the result is null then the next checker in the chain is called 
     * @throws java.io.IOException - checks with files
     * @throws java.lang.InterruptedException 
     * @return initialized and prepare ExhUpdater
     */
    public abstract ExhUpdater executeTemplate() throws IOException, InterruptedException;

}
