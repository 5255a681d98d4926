package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.MammographyLoadTask;
import pl.com.norsalix.exhibeon.Config;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.SourceLoader;
import pl.com.norsalix.med.pacsData.Instance;

public class FileDropListener implements DropTargetListener {

	DropTarget dropTarget = null;

	public static Logger log = Logger.getLogger(FileDropListener.class.getName());

	/**
	 * The constructor of FileDropListener must be called with an AWT Component. This Component will become a dropable target. It could be a panel or a button, you name it.
	 * 
	 * @param component Component of dropable target.
	 */
	public FileDropListener(Component component) {
		dropTarget = new DropTarget(component, this);
	}

	public void dragEnter(DropTargetDragEvent event) {}

	public void dragExit(DropTargetEvent event) {}
	
	public void dragOver(DropTargetDragEvent event) {}

	public void dropActionChanged(DropTargetDragEvent event) {}

	/**
	 * Called by the system when a drop appears. Checks if transfered data is a valid file list. The first valid list of files is loaded and its first instance is opened.
	 */
	public void drop(DropTargetDropEvent event) {
		int guard = PatientSearchPanel.guard;
		if (Config.busy)
			return;
		Transferable transferable = event.getTransferable();
		DataFlavor[] flavors = transferable.getTransferDataFlavors();
		try {
			for (int i = 0; i < flavors.length; i++) {
				Object o = flavors[i];
				if (guard == 0) {
					if (!((DataFlavor) o).isFlavorJavaFileListType())
						continue;
					event.acceptDrop(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
					o = transferable.getTransferData(flavors[i]);
				}
				List list = (java.util.List) o;
				File f[] = new File[list.size()];
				for (int j = 0; j < list.size(); j++) {
					String path = "" + list.get(j);
					log.debug(strings[1] + path);
					f[j] = new File(path);
					if (guard != 0)
						return;
				}
				event.dropComplete(true);
				// Otwarcie upuszczonych plikow
				openDroppedFiles(f);
				return;
			}
		} catch (Exception ex) {
			log.warn(strings[0] + ex.toString());
			event.rejectDrop();
		}
	}

	private void openDroppedFiles(File fileList[]) {
		if (fileList.length > 0) {
			final Instance inst = new SourceLoader().loadFiles(fileList, strings[2]).getFirstInstance();
			MammographyLoadTask as = new MammographyLoadTask(inst, 0);
			as.run();
		}
	}
	static final private String strings[] = decryptStrings(new String[] { "", "", "" });

	// Teksty odszyfrowywane przez XOR z cyklicznym kluczem pieciznakowym
	private static String[] decryptStrings(String[] encrypted) {
		String[] result = new String[encrypted.length];
		for (int i = 0; i < encrypted.length; i++) {
			char[] chars = encrypted[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 65;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 97;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			result[i] = new String(chars).intern();
		}
		return result;
	}
}
