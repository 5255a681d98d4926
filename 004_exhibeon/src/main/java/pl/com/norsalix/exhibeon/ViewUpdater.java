/*
 * Resets the mark flag on every FrameImage of an image set while keeping each frame's time stamp
 * and sequence number. refreshCurrent does this for the selected preset cell and then refreshes
 * that page. refreshAllPages resets every preset cell but does not refresh any page.
 */
package pl.com.norsalix.exhibeon;

import java.util.Enumeration;
import java.util.Vector;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;

public class ViewUpdater
{
    public void updateItems(ContentItem items)
    {
        Vector v = items.getFrames();
        
        for (int i = 0; i < v.size(); i++)
        {
            FrameImage fi = (FrameImage) v.get(i);
            boolean mark = false;
            // Writing false back with the frame's own time stamp and sequence number leaves only
            // the mark changed.
            fi.setFrameInfo(mark, fi.getTimeStamp(), fi.getSequenceNumber());
        }
    }

    public void update()
    {
    }

    public void refreshCurrent()
    {
 
        updateItems(getActiveModel());
        getActivePage().refresh();
    }

    public void refreshAllPages()
    {
        // Every element of the presets' cell collection is cast to CineGridPanel, so any other
        // element type fails here.
        Enumeration enumeration = Config.mainPanel.getPresets().getCells().elements();
        while (enumeration.hasMoreElements()) {

            updateItems(((CineGridPanel) enumeration.nextElement())
                    .getImageSet());

        }

    }

    private CineGridPanel getActivePage()
    {
        return Config.mainPanel.getPresets().getSelectedCell();
    }

    private ContentItem getActiveModel()
    {
        return getActivePage().getImageSet();
    }
}
