/*
 * Draws a vertical stack of text lines, each with its own font and color, inside an aligned panel.
 * setLines measures every line, sizes the panel to the widest line and the summed heights, relays
 * out, then computes each line's x from the alignment code; paintComponent draws the lines top
 * down with a one-pixel black shadow. The three arrays are indexed together, so fonts and colors
 * must be at least as long as lines.
 */
package pl.com.norsalix.exhibeon.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public class TextRowPanel extends AlignedPanel
{
	private static final long serialVersionUID = 3558405431683388929L;

	public static Logger LOG= Logger.getLogger(TextRowPanel.class.getName());


    String[] lines;
    Font[] fonts;
    Color[] colors;
    int[] xPositions;

    int[] textWidths;
    int[] lineHeights;


    public TextRowPanel(int alignment) {
        super(alignment);


    }

    public void setLines(String[] lines, Font[] fonts, Color[] colors) {

        int maxSize = 0;
        int totalHeight = 0;
        this.lines = lines;
        this.fonts = fonts;
        this.colors = colors;


        // With null lines the old measurement arrays stay, but paintComponent draws nothing.
        if (this.lines == null) {
            return;
        }



        xPositions = new int[lines.length];
        textWidths = new int[lines.length];
        lineHeights = new int[lines.length];

        for (int i = 0; i < lines.length; i++) {
            String text = lines[i];
            int textWidth = getFontMetrics(fonts[i]).stringWidth(text);
            textWidths[i] = textWidth;
            int height = getFontMetrics(fonts[i]).getHeight();
            lineHeights[i] = height;
            maxSize = Math.max(maxSize, textWidth);
            totalHeight += height;
        }


        setSizeWithPadding(maxSize, totalHeight);


        relayout();



        // Positions read getWidth after relayout, so they use the new size; an unlisted alignment
        // code leaves x at the array default 0. Centered with width 200 and text 50 gives 100 - 25
        // = 75.
        for (int i = 0; i < lines.length; i++) {
            switch (alignment) {
                // left
                case 1:
                case 4:
                case 20:
                    xPositions[i] = padding;
                    break;
                // centered
                case 2:
                case 7:
                case 21:
                    xPositions[i] = getWidth() / 2 - textWidths[i] / 2;
                    break;
                // right
                case 3:
                case 5:
                case 8:
                    xPositions[i] = getWidth() - padding - textWidths[i];
                    break;
            }
        }
    }

    @Override
    protected void paintComponent(Graphics g2) {

        Graphics2D g = (Graphics2D) g2;

        super.paintComponent(g);

        if (lines == null) {
            return;
        }

        int y = 0;
        for (int i = 0; i < lines.length; i++) {
            String text = lines[i];
            // drawString takes the baseline, so y advances before drawing; heights 15 and 20 put
            // baselines at 15 and 35.
            y += lineHeights[i];
            drawText(g, fonts[i], colors[i], text, xPositions[i], y);
        }
    }

    protected void drawShadowedText(Graphics g, Font font, Color color, Color shadowColor, String text, int x, int y) {
        // The shadow is drawn first, one pixel down and right, so the main text covers it.
        g.setColor(shadowColor);
        g.setFont(font);
        g.drawString(text, x + 1, y + 1);

        g.setColor(color);
        g.setFont(font);
        g.drawString(text, x, y);
    }

    protected void drawText(Graphics g, Font font, Color color, String text, int x, int y) {
        drawShadowedText(g, font, color, Color.BLACK, text, x, y);
    }


}
