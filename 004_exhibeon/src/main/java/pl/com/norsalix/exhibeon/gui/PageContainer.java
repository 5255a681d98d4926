/*
 * Holds annotation shapes as child components and keeps them in step with the displayed image: it
 * lays them out, resizes them and mirrors them. It tracks one active page and the listeners that
 * are told when shapes are removed. Every removal path goes through remove(int) or removeAll, so
 * each removed shape is reported to the listeners before it leaves the container. Delete-key
 * bindings installed in the constructor route keyboard removal through actions that get this
 * container.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.Handle;
import pl.com.norsalix.exhibeon.AnnotationShape;
import pl.com.norsalix.exhibeon.ShapeRemovalListener;
import pl.com.norsalix.exhibeon.ImageViewport;

public class PageContainer extends BaseComponent implements Positionable {

    private static final long serialVersionUID = 1L;

    public static Logger log = Logger.getLogger(PageContainer.class.getName());

    public AnnotationShape activePage;

    /**
     * Listeners run in list order for each removed shape, and duplicates are not filtered, so a
     * listener added twice runs twice.
     */
    public ArrayList<ShapeRemovalListener> listeners = new ArrayList<ShapeRemovalListener>();

    public PageContainer() {
        // Modifier value 1 on the next line is the Shift mask, so plain Delete runs RemoveAction
        // and Shift+Delete runs ClearAction.
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), strings[0]);
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 1), ClearAction.class);

        getActionMap().put(strings[0], new RemoveAction(this));
        // The ClearAction class object itself serves as the action-map key, matching the input-map
        // entry above.
        getActionMap().put(ClearAction.class, new ClearAction(this));
    }

    @Override
    public void remove(Component comp) {
        // the superclass passes a child on to remove(int), which tells the listeners
        super.remove(comp);
    }

    @Override
    public void remove(int index) {
        // Listeners are told before the superclass removes the child, so they can still see it
        // attached.
        this.notifyRemoved(this.getComponent(index));
        super.remove(index);
    }

    @Override
    public void removeAll() {
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            this.notifyRemoved(getComponent(i));
        }

        // Listeners are dropped only after every child has been reported, so a later removal tells
        // nobody until addListener is called again.
        listeners.clear();
        super.removeAll();
    }

    /**
     * Children that are not annotation shapes are removed silently.
     */
    private synchronized void notifyRemoved(Component component) {
        if (!(component instanceof AnnotationShape))
            return;

        AnnotationShape shape = (AnnotationShape) component;

        for (ShapeRemovalListener cmd : listeners)
            cmd.execute(shape);
    }

    /**
     * Returns the first listener whose describe() equals the text, or null when none matches.
     */
    public ShapeRemovalListener findListener(String description) {
        for (ShapeRemovalListener listener : listeners)
            if (listener.describe().equals(description))
                return listener;

        return null;
    }

    public void addListener(ShapeRemovalListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setSize2(int width, int height) {
        // The shapes are resized to getWidth() and getHeight() after setSize, so they follow the
        // new size rather than the old one.
        setSize(width, height);
        for (int j = 0; j < getComponentCount(); j++) {
            Component component = getComponent(j);
            if (!(component instanceof AnnotationShape))
                continue;
            AnnotationShape shape = (AnnotationShape) component;
            shape.resizeAll(getWidth(), getHeight());
            shape.setActive(true);
            shape.deselect();
        }
    }

    /**
     * Refreshes each shape and its label, then repaints through the parent, which must be an
     * ImagePanel2 or the cast fails.
     */
    public void reset() {
        for (int j = 0; j < getComponentCount(); j++) {
            Component component = getComponent(j);
            if (!(component instanceof AnnotationShape))
                continue;
            AnnotationShape shape = (AnnotationShape) component;
            shape.updateAll();
            shape.setActive(true);
            shape.deselect();
            shape.refreshLabel(false);
        }

        ((ImagePanel2) getParent()).refresh();
    }

    /**
     * Only shapes that have a label are touched; each is marked shown and its label redrawn.
     */
    public void clearSelection() {
        for (int j = 0; j < getComponentCount(); j++) {
            Component component = getComponent(j);
            if (!(component instanceof AnnotationShape))
                continue;
            AnnotationShape shape = (AnnotationShape) component;
            if (shape.getLabel() != null) {
                shape.setShown(true);
                shape.refreshLabel(false);
            }
        }
    }

    /**
     * Same as layoutAll with editing switched off.
     */
    public void layout(Rectangle fractBounds, ImageViewport newRasterImage) {
        layoutAll(fractBounds, newRasterImage, false);
    }

    public void layoutAll(Rectangle fractBounds, ImageViewport newRasterImage, boolean editing) {
        // Only the width and height of fractBounds are used; with bounds (40, 20, 300, 200) the
        // container is set to (0, 0, 300, 200).
        setBounds(0, 0, fractBounds.width, fractBounds.height);
        for (int j = 0; j < getComponentCount(); j++) {
            Component component = getComponent(j);
            if (!(component instanceof AnnotationShape))
                continue;
            AnnotationShape shape = (AnnotationShape) component;
            // The context is set before resizeAll so each shape resizes against the new image.
            shape.setContext(newRasterImage);
            shape.resizeAll(getWidth(), getHeight());
            if (shape.getLabel() != null) {
                if (log.isDebugEnabled())
                    log.debug(strings[2]);
                shape.refreshLabel(false);
                // Labels that are not active are repositioned, so a label the user is working with
                // keeps its place.
                if (!shape.getLabel().isActive())
                    shape.positionLabel();
            }
            shape.setEditing(editing);
        }
    }

    /**
     * Reflects every handle across the vertical line at half of scaleX times slice; with scaleX 2,
     * slice 100 and x 30, the new x is 200 - 30 = 170, and mirroring again gives back 30.
     */
    public void mirrorX() {
        for (int j = 0; j < getComponentCount(); j++) {
            Component component = getComponent(j);
            if (!(component instanceof AnnotationShape))
                continue;
            AnnotationShape shape = (AnnotationShape) component;
            for (int i = 0; i < shape.getHandles().size(); i++) {
                Handle h = (Handle) shape.getHandles().elementAt(i);
                h.setPosition(h.getTransform().getScaleX() * h.getTransform().getSlice() - h.getPosition().x,
                        h.getPosition().y);
            }
        }
    }

    /**
     * Same reflection on y, using scaleY times frame; y is kept in x's place and vice versa as in
     * mirrorX.
     */
    public void mirrorY() {
        for (int j = 0; j < getComponentCount(); j++) {
            Component component = getComponent(j);
            if (!(component instanceof AnnotationShape))
                continue;
            AnnotationShape shape = (AnnotationShape) component;
            for (int i = 0; i < shape.getHandles().size(); i++) {
                Handle h = (Handle) shape.getHandles().elementAt(i);
                h.setPosition(h.getPosition().x,
                        h.getTransform().getScaleY() * h.getTransform().getFrame() - h.getPosition().y);
            }
        }
    }

    /**
     * Counts every child, so it equals the number of pages only while all children are shapes.
     */
    public int getPageCount() {
        return getComponentCount();
    }

    public AnnotationShape getPage(int index) {
        return (AnnotationShape) getComponent(index);
    }

    @Override
    public int getMode() {
        return 1;
    }

    @Override
    public void setPanelSize(int width, int height) {

    }

    /**
     * Matches on getTypeName and returns the first hit, or null when no child matches.
     */
    public AnnotationShape findPage(String pageId) {
        for (int i = 0; i < getComponentCount(); i++) {
            AnnotationShape shape = (AnnotationShape) getComponent(i);
            if (shape.getTypeName().equals(pageId))
                return shape;
        }
        return null;
    }

    public void setActivePage(AnnotationShape page) {
        // The previous page is deselected first, so at most one page set through here stays
        // selected.
        if (activePage != null)
            activePage.setSelected(false);
        activePage = page;
        // Passing null just clears the active page.
        if (activePage == null)
            return;

        activePage.setSelected(true);
    }

    private static final String[] strings;

    // Strings are stored XOR-encoded and decoded once when the class loads
    static {
        String[] encoded = { "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    /**
     * Keys repeat every five characters; for example, the character at index 7 uses 7 % 5 = 2 and
     * is XORed with 11.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes the decoded text the shared pooled instance, so equal keys compare
        // identical.
        return new String(chars).intern();
    }
}
