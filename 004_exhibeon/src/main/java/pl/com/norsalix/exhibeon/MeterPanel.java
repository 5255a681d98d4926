/*
 * A line annotation that measures the distance between its start and end handles on an image
 * viewport. refresh sets the stroke thickness and calls updateState, which adds a ConnectorLine
 * between the two handles as an edge. getExtent reads the length of the first edge, and setHovered
 * writes that length into the label through a translated format string. Handle activation,
 * editing, read-only and label-text setters are overridden as no-ops, so setHovered is the only
 * method here that changes the label.
 */
package pl.com.norsalix.exhibeon;

import java.awt.Graphics;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * Metr, wykorzystywany przy liczeniu odległości między punktami.
 */
public class MeterPanel extends AnnotationShape {

    public static Logger log = Logger.getLogger(MeterPanel.class.getName());
    /**Nazwa odnosząca się do narzędzia*/
    public static final String title;
    /**
     * Two entries from the static block: index 1 is the key passed to TranslationLoader, and index
     * 0 is a suffix appended to the translated format.
     */
    private static final String[] strings;

    static {
        title = decode("");
        String[] str = new String[2];
        str[0] = decode("");
        str[1] = decode("");
        strings = str;
    }

    /**
     * Odszyfrowuje zaszyfrowany napis.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with 76, 4, 58, 60 or 105, chosen by its index mod 5. The
        // output keeps the input length and is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MeterPanel(int x, int y, int width, int height, ImageViewport context) {
        super(x, y, width, height, context);

    }

    public MeterPanel(Element fromElement, ImageViewport context) {
        super(fromElement, context);
    }

    /**
     * Odśwież kształt
     */
    @Override
    public void refresh() {
        setThickness(2);
        updateState();
    }

    /**
     * Zaktualizuj stan kształtu.
     */
    @Override
    public void updateState() {
        // Every call creates a new line between the current start and end handles and hands it to
        // addEdge.
        ConnectorLine line = new ConnectorLine(getStartHandle(), getEndHandle());
        addEdge(line);
    }

    @Override
    public void setActiveHandle(int k) {
    }

    @Override
    public void setEditing(boolean editing) {
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Zwraca długość pierwszej krawędzi.
     */
    @Override
    public double getExtent() {
        // Needs at least one edge to be present already, which updateState provides; getExtent
        // reads only the first edge, whatever edges were added after it.
        return edges.get(0).getLength();
    }

    /**
     * Ustaw etykietę z odległością.
     */
    @Override
    public void setHovered(boolean hovered) {
        // The hovered argument is never read. Every call recomputes the distance and replaces the
        // label with one line, formatted from the translation of strings[1] followed by
        // strings[0], with ext as the only format argument.
        double ext = getExtent();
        String translation = TranslationLoader.translate(strings[1]);
        String formated = String.format(translation + strings[0], ext);
        label.setLines(new String[]{formated});
    }

    @Override
    public void setReadOnly(boolean available) {
    }

    @Override
    public String getTypeName() {
        return title;
    }

    @Override
    public void setLabelText(String[] text) {
    }
}
