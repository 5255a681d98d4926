/*
 * A popup-menu entry built on JButton that shows its text through a child JLabel and takes a dark
 * blue background while the mouse is over it. getText and setText are overridden to use a private
 * field, and init builds the label from that field. A click hides the popup given through
 * setParentMenu. The inner listener saves the background seen on the first hover and restores it
 * on exit.
 */
package pl.com.norsalix.exhibeon.gui.domComponents;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class ExhibeonMenuItem extends JButton {

    private static final long serialVersionUID = 1L;

    private String text;

    private boolean marked;

    private JPopupMenu parentMenu;

    private JLabel label;
    
    /**
     * setText must run before init, because init builds the label from the text field. setMarked
     * must come after init, because it writes to the label, which is null until then.
     */
    public ExhibeonMenuItem(String text, boolean marked) {
        setText(text);
        init();
        setMarked(marked);
    }

    public ExhibeonMenuItem(String text) {
        // Writes the prefix and the item text to standard output every time this constructor runs.
        System.out.println(PREFIX + text);
        setText(text);
        init();

    }

    private void init() {
        MouseListener m = new MouseListener2(this);
        addMouseListener(m);
        // The label is created from the text at this moment; later setText calls do not change it.
        label = new JLabel(text);
        add(label);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        // Only the field is stored, so the label keeps its old text until setMarked rewrites it.
        this.text = text;
    }

    public boolean isMarked() {
        return marked;
    }

    /**
     * Requires init to have run, since it writes straight to the label.
     */
    public void setMarked(boolean marked) {
        this.marked = marked;
        if (marked) {
            label.setText("" + text);
        } else {
            label.setText(text);
        }

    }

    public JPopupMenu getParentMenu() {
        return parentMenu;
    }

    public void setParentMenu(JPopupMenu parentMenu) {
        this.parentMenu = parentMenu;
    }

    /**
     * Mouse listener used to react on menu events.
     */
    private class MouseListener2 implements MouseListener {

        private ExhibeonMenuItem menuItem;

        /**
         * Stays null until the mouse first enters, and is captured only once.
         */
        private Color savedBackground;

        private Color hoverBackground;

        public MouseListener2(ExhibeonMenuItem menuItem) {
            // Fixed RGB colour (0, 40, 120) used for every hover.
            hoverBackground = new Color(0, 40, 120);
            this.menuItem = menuItem;
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            // Reads the enclosing item's parentMenu. Outside test mode, an item with no parent
            // menu ignores clicks.
            JPopupMenu menu = parentMenu;
            if (!DomComponentManager.testMode) {
                if (menu == null) {
                    return;
                }
                menu = parentMenu;
            }
            menu.setVisible(false);
        }

        @Override
        public void mouseEntered(MouseEvent event) {
            if (!DomComponentManager.testMode) {
                if (savedBackground == null) {
                    savedBackground = menuItem.getBackground();
                }
            }
            // The hover colour is applied on every entry, even though the original background was
            // saved only the first time.
            menuItem.setBackground(hoverBackground);
        }

        @Override
        public void mouseExited(MouseEvent event) {
            // Outside test mode, an exit before any entry leaves the background as it is.
            if (!DomComponentManager.testMode) {
                if (savedBackground == null) {
                    return;
                }
            }
            menuItem.setBackground(savedBackground);
        }

        /**
         * Presses and releases are ignored; only a full click hides the menu.
         */
        @Override
        public void mousePressed(MouseEvent event) {

        }

        @Override
        public void mouseReleased(MouseEvent event) {

        }
    }
    
    private static final String PREFIX;
    // decodes the string constant
    static {
        // The same position-keyed XOR decoding as in the static block above, with its own five
        // keys.
        char[] chars = "".toCharArray();
        int pos = 0;
        int length = chars.length;
        while(pos < length) {
            char c = chars[pos];
            int key = 0;
            switch(pos % 5) {
              case 0:
                  key = 101;
                  break;
              case 1:
                  key = 64;
                  break;
              case 2:
                  key = 62;
                  break;
              case 3:
                  key = 99;
                  break;
              default:
                  key = 37;
            }
            chars[pos] = (char)(c ^ key);
            pos++;
        }
        PREFIX = (new String(chars)).intern();
    }

}
