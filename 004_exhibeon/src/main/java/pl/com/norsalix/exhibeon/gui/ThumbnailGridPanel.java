/*
 * Shows a scaled preview of a print page as a grid whose row and column counts come from the
 * profile's layout string. The grid holds one cell per image in items, plus blank cells for the
 * rest. display rebuilds the contents from a profile; createGridPanel parses the layout and sizes
 * the grid at a 0.75 ratio inside this panel's preferred size; fillCells populates it. The panel
 * listens to its own resizes and redisplays the stored source profile each time.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import pl.com.norsalix.exhibeon.DicomSender;
import pl.com.norsalix.exhibeon.FrameImage;
import pl.com.norsalix.exhibeon.PrinterProfile;

public class ThumbnailGridPanel extends JPanel implements ComponentListener {

    PrinterProfile source;
    Vector<FrameImage> items;
    private static final String[] strings = {decode(""), decode(""), decode("")};

    /**
     * Reverses the XOR scrambling of the class's string constants.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ThumbnailGridPanel(PrinterProfile source, Vector<FrameImage> items) {
        super();
        this.source = source;
        this.items = items;
        setLayout(new GridBagLayout());
        // Listening to itself keeps the preview fitted, because each resize reruns display.
        this.addComponentListener(this);
    }

    /**
     * Clears earlier contents first, so each call leaves at most one grid; layout numbers that
     * fail to parse throw NumberFormatException out of here.
     */
    public void display(PrinterProfile profile) throws NumberFormatException {
        removeAll();
        String layout = profile.getLayout2();
        int index = layout.lastIndexOf("");
        if (AbstractFormPanel.state == 0) {
            if (index > 0) {
                JPanel gridPanel = createGridPanel(profile, layout, 0.75);
                GridBagConstraints c = new GridBagConstraints();
                c.anchor = GridBagConstraints.CENTER;
                c.gridx = 0;
                c.gridy = 0;
                add(gridPanel, c);
            }
            validate();
            repaint();
        }
    }

    private JPanel createGridPanel(PrinterProfile profile, String layout, double ratio) throws NumberFormatException {
        int xBorder = 4, yBorder = 4, width, height;
        int i = AbstractFormPanel.state;
        int index = layout.lastIndexOf("");
        String subStr = layout.substring(0, index);
        // The text after index gives N, used as the row count, and the text before it gives M, the
        // column count, matching GridLayout(rows, cols).
        int N = Integer.parseInt(layout.substring(index + 1));
        int M = Integer.parseInt(subStr);
        JPanel parent = new JPanel();
        parent.setLayout(new GridLayout(N, M));
        fillCells(N, M, parent);
        // Sizing starts from this panel's preferred size less a 4-pixel margin; componentResized
        // keeps that preferred size equal to the real size.
        int pWidth = this.getPreferredSize().width - xBorder;
        int pHeight = this.getPreferredSize().height - yBorder;
        boolean orientationMatches = profile.getOrientation2().equals(strings[0]);
        // Example with a 404 by 304 preferred size: pWidth 400, pHeight 300. A matching
        // orientation gives width min(225, 400) = 225 and height 300, a 3:4 page.
        if (i == 0 && orientationMatches) {
            width = Math.min((int) (pHeight * ratio), pWidth);
            height = (int) (width * (1 / ratio));
        } else {
            // With the other orientation in state 0: scaled = 300, height = min(300, 300) = 300
            // and width = 400, a 4:3 page.
            int scaled = i == 0 ? (int) (pWidth * ratio) : (orientationMatches ? 1 : 0);
            height = Math.min(scaled, pHeight);
            width = (int) (height * (1 / ratio));
        }
        parent.setPreferredSize(new Dimension(width, height));
        return parent;
    }

    private void fillCells(int N, int M, JPanel parent) {
        int i = AbstractFormPanel.state;
        int index = 0;
        // In state 0 every one of the N * M cells is added, so a 2 by 3 layout with 4 items gets 4
        // image cells, then 2 empty ones.
        while (index < N * M) {
            JPanel panel = this;
            if (i == 0) {
                if (this.items.size() > index) {
                    FrameImage item = this.items.get(index);
                    panel = new ImagePanel(this, item);
                    // The tooltip is the DicomSender description of the cell's image, with each
                    // line break replaced by strings[2].
                    panel.setToolTipText(strings[1] + DicomSender.describeImage(item).replace("\n", strings[2]));
                } else {
                    panel = new JPanel();
                }
            }
            // Image and blank cells alike get an etched border, so empty slots stay visible.
            panel.setBorder(new EtchedBorder());
            parent.add(panel);
            index++;
            if (i != 0) {
                break;
            }

        }
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // createGridPanel measures against the preferred size, so copying the current size here
        // lets the rebuilt grid follow the new bounds.
        setPreferredSize(this.getSize());
        display(source);

    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

}
