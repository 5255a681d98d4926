package pl.com.norsalix.exhibeon.plugins;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class About$AboutFrame$1
    implements ActionListener
{

    final About about;
    final About$AboutFrame frame;

    About$AboutFrame$1(About$AboutFrame frame, About about)
    {
        this.frame = frame;
        this.about = about;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        frame.setVisible(false);
    }
}
