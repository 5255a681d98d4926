/*
 * A JMenuItem that carries what MammographyComparationListener reads when the item is clicked: two
 * studies, a comparison mode name and a single-study-view flag. The constructors only forward to
 * JMenuItem, so the fields start null or false. The comparison mode must be set before the item is
 * clicked, because the listener calls equals on it.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import pl.com.norsalix.med.pacsData.Study;

public class JMenuItemExt extends JMenuItem {

    private static final long serialVersionUID = 1L;

    private Study current;

    private Study dicomData;

    /**
     * Compared against MAMMO_POSITIONS constant names to choose the reader layout.
     */
    private String comparationMode;

    /**
     * When true, the listener appends a suffix to the reader name.
     */
    private boolean singleStudyView;

    public JMenuItemExt() {
        super();
    }

    public JMenuItemExt(Action action) {
        super(action);
    }

    public JMenuItemExt(Icon icon) {
        super(icon);
    }

    public JMenuItemExt(String text, Icon icon) {
        super(text, icon);
  
    }

    public JMenuItemExt(String text, int mnemonic) {
        super(text, mnemonic);
      
    }

    public JMenuItemExt(String text) {
        super(text);
       
    }

    public void setDicomData(Study dicomData) {
        this.dicomData = dicomData;
    }

    public Study getDicomData() {
        return dicomData;
    }

    public String getComparationMode() {
        return comparationMode;
    }

    public void setComparationMode(String comparationMode) {
        this.comparationMode = comparationMode;
    }

    public Study getCurrent() {
        return current;
    }

    public void setCurrent(Study currentDicom) {
        this.current = currentDicom;
    }

    public void setSingleStudyView(boolean singleStudyView) {
        this.singleStudyView = singleStudyView;
    }

    public boolean isSingleStudyView() {
        return singleStudyView;
    }
}
