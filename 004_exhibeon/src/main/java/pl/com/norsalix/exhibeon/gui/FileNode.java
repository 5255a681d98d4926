/*
 * Wraps a File as a tree node whose children are FileNode objects for the directory's entries,
 * sorted by a shared StringMergeSorter and cached in children.
 */
package pl.com.norsalix.exhibeon.gui;

import java.io.File;

class FileNode {
    File file;
    private static MergeSorter comparator = new StringMergeSorter();
    Object[] children;

    public FileNode(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * In mode 0 a filled cache is returned at once; in other modes the directory is listed again
     * on each call, and the loop refreshes only the first slot.
     */
    protected Object[] loadChildren() {
    	int mode = DicomTreeTableModel.childCountMode;
    	FileNode fn = this;
    	
    	if(mode == 0) {
            if (fn.children != null) {
                return children;
            }
    	}
        // A SecurityException is ignored and whatever children already held is returned.
        try {
            String[] files = fn.file.list();
            if(mode == 0 || children == null || files == null) {
            	// File.list gives null for a non-directory or an I/O error, so children comes back
            	// unchanged, possibly null.
            	if (files == null)
            		return children;
	            comparator.sort(files);
	            children = new FileNode[files.length];
            }
            String path = file.getPath();
            for (int i = 0; i < files.length; i++) {
                File child = new File(path, files[i]);
                children[i] = new FileNode(child);
                if(mode != 0) {
                	break;
                }
                	
            }
        }
        catch (SecurityException e) {        	
        }
        return children;
    }

    public String toString() {
    	return file.getName();
    }
}
