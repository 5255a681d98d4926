/*
 * Renders tree cells whose DefaultMutableTreeNode user objects are Source, Patient, Study, Serie
 * or Instance values. One label instance is reused for every cell. getTreeCellRendererComponent
 * sets the text from toString, an icon chosen by node type and selection (and, for Instance, by
 * multiframe), the tree's font and the selection colors, and records whether the cell is selected.
 * paint then fills the background only behind the text and outlines it when selected, before the
 * label draws itself.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.pacsData.Instance;
import pl.com.norsalix.med.pacsData.Patient;
import pl.com.norsalix.med.pacsData.Serie;
import pl.com.norsalix.med.pacsData.Source;
import pl.com.norsalix.med.pacsData.Study;
import pl.com.norsalix.med.pacsData.factory.FrameFactory;

class ResourceTreeCellRenderer extends JLabel implements TreeCellRenderer {
    JTree tree;
    protected Color selectedForeground;
    protected Color foreground;
    protected Color selectedBackground;
    protected Color background;
    protected Color borderColor;
    /**
     * Kept from the last render call so that paint knows whether to draw the border.
     */
    protected Boolean selected;
    public static Logger LOG = Logger.getLogger(ResourceTreeCellRenderer.class.getName());

    public ResourceTreeCellRenderer(JTree tree) {
        this.tree = tree;
        // The colors are read from UIManager once, at construction, and reused for every cell.
        selectedForeground = UIManager.getColor("");
        foreground = UIManager.getColor("");
        selectedBackground = UIManager.getColor("");
        background = UIManager.getColor("");
        borderColor = UIManager.getColor("");
        // With the label not opaque, only paint's own fill colors the background, so the area
        // under the icon is left unpainted.
        setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object node,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        if (node == null) {
            return this;
        }

        // Any other node type returns the label unchanged, still showing the previous cell's text
        // and icon.
        if (node instanceof DefaultMutableTreeNode) {
            node = ((DefaultMutableTreeNode) node).getUserObject();
        } else {
            return this;
        }
        if (node instanceof Source) {
            Source source = (Source) node;
            setText(source.toString());
            if (selected) {
                setIcon(new ImageIcon(getClass().getResource("")));
            }else{
                setIcon(new ImageIcon(getClass().getResource("")));
            }
        } else if (node instanceof Patient){
            Patient patient = (Patient) node;
            setText(patient.toString());
            if (selected) {
                setIcon(new ImageIcon(getClass().getResource("")));
            }else{
                setIcon(new ImageIcon(getClass().getResource("")));
            }
        } else if (node instanceof Study){
            Study study = (Study) node;
            setText(study.toString());
            if (selected) {
                setIcon(new ImageIcon(getClass().getResource("")));
            }else{
                setIcon(new ImageIcon(getClass().getResource("")));
            }
        } else if (node instanceof Serie){
            Serie serie = (Serie) node;
            setText(serie.toString());
            if (selected) {
                setIcon(new ImageIcon(getClass().getResource("")));
            }else{
                setIcon(new ImageIcon(getClass().getResource("")));
            }
        } else if (node instanceof Instance){
            setText(((FrameFactory) node).toString());
            if (selected) {
                // Multiframe and single-frame instances get separate icons in both the selected
                // and unselected states.
                if (((Instance)node).isMultiframe()){
                    setIcon(new ImageIcon(getClass().getResource("")));
                }
                else
                    setIcon(new ImageIcon(getClass().getResource("")));
            }else{
                if (((Instance)node).isMultiframe())
                    setIcon(new ImageIcon(getClass().getResource("")));
                else
                    setIcon(new ImageIcon(getClass().getResource("")));
            }
        } else{
            setText("");
            setIcon(new ImageIcon(getClass().getResource("")));
        }
        // Font and colors are set after the type branches, so every node type, including unknown
        // ones, receives them.
        setFont(tree.getFont());
        if (selected) {
            setForeground(selectedForeground);
            setBackground(selectedBackground);
        } else {
            setForeground(foreground);
            setBackground(background);
        }
        this.selected = selected;
        return this;
    }

    public void paint(Graphics g) {
        Color bColor = getBackground();
        Icon icon = getIcon();
        int imageOffset = 0;
        g.setColor(bColor);
        // For a 16-pixel icon and a 4-pixel gap, imageOffset is 20, so the fill and border start
        // at x 20, just past the icon.
        if (icon != null && getText() != null) {
            imageOffset = (icon.getIconWidth() + getIconTextGap());
        }
        g.fillRect(imageOffset, 0, getWidth() - 1 - imageOffset,
                getHeight() - 1);

        // The border uses the same rectangle as the fill, so it outlines exactly the colored text
        // area.
        if (selected) {
            g.setColor(borderColor);
            g.drawRect(imageOffset, 0, getWidth() - 1 - imageOffset,
                    getHeight() - 1);
        }
        // The label draws its icon and text last, on top of the fill; painting the fill afterwards
        // would cover them.
        super.paint(g);
    }
}
