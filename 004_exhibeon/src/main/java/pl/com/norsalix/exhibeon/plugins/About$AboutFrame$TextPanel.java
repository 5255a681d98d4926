package pl.com.norsalix.exhibeon.plugins;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import javax.swing.JPanel;


class About$AboutFrame$TextPanel extends JPanel
{

    final About$AboutFrame frame;
    private static final String[] lookupTable;

    static
    {
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            while (position < chars.length) {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 2;
                        break;
                    case 2:
                        key = 53;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 3;
                        break;
                }
                chars[position] = (char) (chars[position] ^ key);
                position++;
            }
            decoded[index] = new String(chars).intern();
        }
        lookupTable = decoded;
    }

    private About$AboutFrame$TextPanel(About$AboutFrame frame)
    {
        super();
        this.frame = frame;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        FontRenderContext frc = g2d.getFontRenderContext();
        LineMetrics lineMetrics = super.getFont().getLineMetrics("", frc);
        int lineHeight = Math.round(lineMetrics.getHeight());

        String versionLabel = lookupTable[1];
        int pollRight = (int) Math.round(this.getWidth() / 2.0);
        g2d.drawString(versionLabel, 2, 20 + (lineHeight * 2));
        g2d.drawString(About.getFullVersion(), pollRight, 20 + (lineHeight * 2));
        String authorInfo = lookupTable[0];

        g2d.drawString(authorInfo, 2, 20 + (lineHeight * 3));
        g2d.drawString(About.getBuildDate(), pollRight, 20 + (lineHeight * 3));
        g2d.drawString(About.getCopyright(), 2, 20 + (lineHeight * 5));

        g2d.drawString("", 2, 20 + (lineHeight * 6));

        if (!Config.runtimeMode.isOffline()) {
            authorInfo = About.getExtraInfo();
            if (authorInfo != null) {
                g2d.drawString(lookupTable[2] + About.getExtraInfo(), 2, 20 + (lineHeight * 8));
            }
            Font displayNameFont = super.getFont().deriveFont(Font.BOLD, 14f);
            g2d.setFont(displayNameFont);
            g2d.drawString(About.productName, 2, 20);
        } else {
            Font displayNameFont = super.getFont().deriveFont(Font.BOLD, 14f);
            g2d.setFont(displayNameFont);
            g2d.drawString(About.productName, 2, 20);
        }
    }

    About$AboutFrame$TextPanel(About$AboutFrame frame, About$1 marker)
    {
        this(frame);
    }
}
