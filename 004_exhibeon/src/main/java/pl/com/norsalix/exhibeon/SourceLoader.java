/*
 * Loads DICOM data from files, URLs or a single file read by DicomDirFileSource into a Source, and
 * registers it with the RootDicomData singleton. It then processes the source: searching it,
 * refreshing the main panel's views and, when studies are hidden, loading its first child. The
 * last processed source is kept so that stopGracefully can pass a stop request on to it. The
 * shared XmlSetting.counter chooses between the search path and a display-only path.
 */
package pl.com.norsalix.exhibeon;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;

import javax.swing.JTable;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.PatientSearchPanel;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.utilities.StoppableRunnable;

public class SourceLoader implements StoppableRunnable {

    private static Logger log = Logger.getLogger(SourceLoader.class.getName());
    private Source source;

    public SourceLoader() {
    }

    public Source loadFile(File path, String filePrefix) {
        return loadFiles(new File[] { path }, filePrefix);
    }

    public Source loadFiles(File[] files, String filePrefix) {
        DicomStudy source = new DicomStudy(filePrefix, files);
        // The source is registered before processing, so it stays registered even when processing
        // returns null.
        RootDicomData.getInstance().addSource(source);
        return processSource(source);
    }

    public Source loadUrls(URL[] urls, String filePrefix) {
        DicomStudy source = new DicomStudy(filePrefix, urls);
        RootDicomData.getInstance().addSource(source);
        return processSource(source);
    }

    public Source openFile(File file, String filePrefix) {
        try {
            DicomDirFileSource source = new DicomDirFileSource(file, filePrefix);
            RootDicomData.getInstance().addSource(source);
            Source aux = processSource(source);

            try {
				JTable table = Config.mainPanel.getPresetBar().table;
				// With counter 0 and an empty preset table nothing is selected; otherwise the
				// first row is selected.
				if (XmlSetting.counter==0 && table.getRowCount() == 0)
				    return aux;
				Config.mainPanel.getPresetBar().table.getSelectionModel().setSelectionInterval(0, 0);
            } catch (Exception e) {
                log.warn(messages[1] + e.toString());
            }

            return aux;
        } catch (MissingResourceException ex) {
            log.error(messages[3] + ex.toString());
            AppUtilities.errorLogger.info(messages[0] + ex.getKey() + "");
        } catch (Exception ex) {
            log.error(messages[3] + ex.toString());
            AppUtilities.errorLogger.info(messages[2]);
        }
        return null;
    }

    private Source processSource(Source source) {
    	int counter = XmlSetting.counter;
        try {
            // The source is stored before any step that can fail, so stopGracefully can still
            // reach it after an IOException.
            this.source = source;
            // Only when counter is 0 are the result cells cleared and the source searched; an
            // IOException from searchSource ends processing with null.
            if (counter == 0) {
            	if (Config.mainPanel != null) {
		                Config.mainPanel.getResultsPanel().clearCells();
		            }
            	this.source.searchSource();
            }
            // With a non-zero counter the main panel is used without a null check, so it must
            // exist.
            if (counter != 0)
            	Config.mainPanel.getPresetBar().showCurrentData();
            else
            	if (Config.mainPanel != null) {
		                Config.mainPanel.getPresetBar().showCurrentData();
		            }

            if (PatientSearchPanel.isHideStudies()) {
                // This runs synchronously on the calling thread, with the source's first child and
                // index 0.
                new MammographyLoadTask(this.source.getFirstChild(), 0).run();
            }

        } catch (IOException ex) {
            AppUtilities.errorLogger.info(messages[4] + ex.getMessage());
            return null;
        }
        return source;
    }
    private static final String messages[]={"".intern(), "".intern(), "".intern(), "".intern(), "".intern()};
    @Override
    public String stopGracefully() {
    	// Returns null when nothing has been loaded yet and counter is 0; otherwise the request is
    	// passed on to the current source.
    	if (XmlSetting.counter==0 && source == null)
    	    return null;
    	return source.stopGracefully();
    }

    @Override
    public void run() {
    }

}
