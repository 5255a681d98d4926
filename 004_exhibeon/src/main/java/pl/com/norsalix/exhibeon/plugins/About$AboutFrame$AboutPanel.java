package pl.com.norsalix.exhibeon.plugins;

import java.awt.BorderLayout;

import javax.swing.JPanel;

class About$AboutFrame$AboutPanel extends JPanel
{

    final About$AboutFrame frame;

    public About$AboutFrame$AboutPanel(About$AboutFrame frame)
    {
        super();
        this.frame = frame;
        setLayout(new BorderLayout());
    }
}
