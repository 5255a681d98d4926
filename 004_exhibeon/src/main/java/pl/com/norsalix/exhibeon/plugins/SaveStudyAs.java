/*
 * Saves the image set of the selected cell to a path the user picks. execute shows a file chooser
 * in a loop until a target is accepted. It then chooses a file format from the chooser's mode and
 * hands path, images, scope, item, filter and format to a PathResolver. A non-null result from the
 * resolver is logged as a warning; otherwise a success message with the resolver's priority is
 * logged. Any exception in the flow is caught at the end and reported to both loggers.
 */
package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import java.io.File;

import javax.swing.JOptionPane;

import pl.com.norsalix.exhibeon.ExportWindowMode;
import pl.com.norsalix.exhibeon.DisplayContext;
import pl.com.norsalix.exhibeon.FileFormat;
import pl.com.norsalix.exhibeon.PathResolver;
import pl.com.norsalix.exhibeon.XmlSetting;
import pl.com.norsalix.exhibeon.XmlSettings;
import pl.com.norsalix.exhibeon.ContentItem;
import pl.com.norsalix.exhibeon.gui.FileChooserDialog;
import pl.com.norsalix.exhibeon.utilities.AppUtilities;

public class SaveStudyAs implements Plugin {
    /**
     * Message fragments built once at class load and read back by index through $.
     */
    private static final String[] strings = new String[] {
            decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")
            , decode("")};

    // each character is XOR-ed with a five-step repeating key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns the table entry at that index; valid indexes run from 0 to 14.
     */
    private static String $(int index) {
        return strings[index];
    }

    @Override
    public void execute(XmlSetting parameters) {
        try {
            //get currently selected image collection
        	ContentItem images = Config.mainPanel.getPresets().getSelectedCell().getImageSet();
            //if there is no selection
            if (images == null) {
            	AppUtilities.errorLogger.info($(1));
                return;
            }
            FileChooserDialog fileChooser = FileChooserDialog.getInstance(parameters.values);

            //ask again until the target is confirmed or the dialog is cancelled
            while(true){
	            // Any result other than 0 ends the command without saving.
	            int result = fileChooser.showDialog(Config.mainFrame);
	            if (result != 0){
	            	return;
	            }
	            
	            
	            // check if current selection contains objects to save
	            if (fileChooser.getScope() == DisplayContext.SELECTED_IMAGES && images.getSelectedImages().size() == 0) {
	            	AppUtilities.errorLogger.info($(2));
	                return;
	            }
	            
	            // A positive file count at the chosen path means the target is not empty, so the
	            // user must confirm before the save goes on; the text differs for a directory and
	            // for a single file.
	            int fileCount = AppUtilities.listFilesTimed(new File[]{
	            		new File(fileChooser.getSelectedPath())
	            }, true).size();
	            if(fileCount > 0) {
	            	String message, title;
	            	if (new File(fileChooser.getSelectedPath()).isDirectory()) {
	            		message = XmlSettings.resolve($(12));
	            	}
	            	else {
	            		message = XmlSettings.resolve($(10));
	            	}
	            	title = XmlSettings.resolve($(4));
	            	fileCount = JOptionPane.showConfirmDialog(fileChooser.getFileChooser(), message, title, JOptionPane.OK_CANCEL_OPTION);
	            }
	            // fileCount now holds either the count (0 only when nothing was found) or the
	            // dialog answer. As JOptionPane.OK_OPTION is 0, an empty target and an OK both
	            // leave the loop, while Cancel (2) or closing the dialog (-1) reopens the chooser.
	            if(fileCount != JOptionPane.OK_OPTION) 
	            	continue;
	            break;
            }
            //retrieve parameters
            ExportWindowMode mode = fileChooser.getMode();
            DisplayContext scope = fileChooser.getScope();
            AppUtilities.auditLogger.info($(11) + $(5) + fileChooser.getFilterDescription() + $(13) + fileChooser.getSelectedPath() + $(14) + mode.name() + $(0) + scope.name() + $(9) + fileChooser.getSelectedItem());
            
            FileFormat fileFormat = null;

            // DEFUALT gives the default format, AUTO the automatic one, and any other mode the
            // range of the selected view's window level, falling back to the default with a
            // warning if reading it throws.
            if (mode == ExportWindowMode.DEFUALT) {
                //default file format
                fileFormat = FileFormat.getDefault();
            } else if (mode == ExportWindowMode.AUTO){
                //automatic file format
            	fileFormat = FileFormat.getAutomatic();
            } else{
                try {
                    fileFormat = Config.mainPanel.getPresets().getSelectedView().getWindowLevel().getRange();
                } catch (Exception e) {
                    log.warn($(3));
                    fileFormat = FileFormat.getDefault();
                }
            }
            
            PathResolver pathResolver = new PathResolver();
            // resolvePath returns null on success; any other value is a message, logged as a
            // warning before the method stops.
            String message = pathResolver.resolvePath(fileChooser.getSelectedPath(), images, scope, fileChooser.getSelectedItem(), fileChooser.getSelectedFilter(), fileFormat, false);

            //show final message
            if(message != null) {
            	AppUtilities.errorLogger.warn(message);
            	return;
            }
            
            // The priority is read only after resolvePath has run.
            message= $(8) + pathResolver.getPriority();
			AppUtilities.errorLogger.info(message);
        } catch (Exception e) {
            log.error( $(7) + e.getMessage());
            AppUtilities.errorLogger.error($(6) + e.getMessage());
        }
    }

    @Override
    public void undo(XmlSetting parameters) {
    }
}
