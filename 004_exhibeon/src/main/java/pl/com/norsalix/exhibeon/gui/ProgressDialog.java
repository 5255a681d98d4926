package pl.com.norsalix.exhibeon.gui;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/** A small window with a status line and a progress bar; mode 0 shows the progress, any other mode only activity. */
@SuppressWarnings("serial")
public class ProgressDialog extends JDialog {
	public static boolean flag;
	private final JLabel status = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar(0, 100);

	public ProgressDialog(JFrame owner, int mode, boolean modal) {
		super(owner, modal);
		bar.setIndeterminate(mode != 0);
		getContentPane().add(status, BorderLayout.NORTH);
		getContentPane().add(bar, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(owner);
	}

	public void display() {
		setVisible(true);
	}

	public void setStatus(final String text, final int progress) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				status.setText(text);
				bar.setValue(progress);
			}
		});
	}
}
