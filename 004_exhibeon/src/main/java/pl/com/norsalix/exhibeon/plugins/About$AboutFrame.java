package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JDialog;

import pl.com.norsalix.exhibeon.TranslationLoader;

class About$AboutFrame extends JDialog
{

    private int width;
    private int height;
    private int x;
    private int y;
    private About$AboutFrame$AboutPanel aboutPanel;
    private JButton closeButton = new JButton(lookupTable[3]);
    private About$AboutFrame$TextPanel textPanel = new About$AboutFrame$TextPanel(this, null);
    final About about;
    private static final String[] lookupTable;

    static
    {
        String[] encoded = { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 3;
                        break;
                    case 2:
                        key = 35;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 124;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        lookupTable = decoded;
    }

    public About$AboutFrame(About owner)
    {
        super(Config.mainFrame);
        about = owner;
        Toolkit tk = Toolkit.getDefaultToolkit();
        int xSize = (int) tk.getScreenSize().getWidth();
        int ySize = (int) tk.getScreenSize().getHeight();
        width = (int) Math.round(xSize / 4.0);
        height = (int) Math.round(ySize / 4.0);
        x = (int) (Math.round(xSize / 2.0) - width / 2.0);
        y = (int) (Math.round(ySize / 2.0) - height / 2.0);
        setTitle(TranslationLoader.translate(lookupTable[0]));
        setLocation(x, y);
        setPreferredSize(new Dimension(width, height));
        setResizable(false);
        setModal(true);
        closeButton.addActionListener(new About$AboutFrame$1(this, owner));
        aboutPanel = new About$AboutFrame$AboutPanel(this);
        add(aboutPanel);
        aboutPanel.add(closeButton, lookupTable[2].isEmpty() ? null : lookupTable[2]);
        aboutPanel.add(textPanel, lookupTable[1].isEmpty() ? null : lookupTable[1]);
    }
}
