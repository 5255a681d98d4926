/*
 * A borderless, always-on-top splash window that shows an image above a progress bar running from
 * 0 to 100. getInstance creates one shared window on first use. reportProgress moves the bar. main
 * is a standalone demo that shows its own frame and steps it from 0 to 99 every 200 ms.
 */
package pl.com.norsalix.med.distribution.preloader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

public class PreloaderFrame extends JFrame {

	public static final Logger logger = Logger.getLogger(PreloaderFrame.class.getName());

	private JPanel contentPane;
    private final JProgressBar progressBar;
    private static PreloaderFrame instance;

    /**
     * The window is built on the first call, and the same object is returned afterwards, even
     * after it has been disposed.
     */
    public static PreloaderFrame getInstance() {
    	if (instance == null) {
    		instance = new PreloaderFrame();
    	}
    	return instance;
    }

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Uses the private constructor directly, so the demo leaves the shared instance untouched.
		final PreloaderFrame frame = new PreloaderFrame();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		for (int i = 0; i < 100; i++) {
			frame.reportProgress(i);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

    public void reportProgress(int i) {
        // JProgressBar clamps values outside 0..100, so 150 shows a full bar.
        progressBar.setValue(i);
    }

	/**
	 * Create the frame.
	 */
	private PreloaderFrame() {
        // The image is looked up by name at the root of the class path.
        ImageIcon imageIcon = new ImageIcon(getClass().getClassLoader().getResource("exhibeon.gif"));

        setUndecorated(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		setAlwaysOnTop(true);
		setType(Type.NORMAL);
        setResizable(false);
		// Closing this window ends the whole JVM.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		contentPane = new JPanel();
		contentPane.setBackground(new Color(255, 255, 255));
		contentPane.setBorder(new EmptyBorder(2, 2, 2, 2));
		setContentPane(contentPane);
		contentPane.setLayout(new BorderLayout(0, 0));

        progressBar = new JProgressBar();
        progressBar.setForeground(new Color(128,128,128));
		progressBar.setBorderPainted(false);
		progressBar.setBorder(null);
		progressBar.setBackground(new Color(255, 250, 250));
		progressBar.setMaximum(100);
		contentPane.add(progressBar, BorderLayout.SOUTH);

		JLabel label = new JLabel(imageIcon, SwingConstants.CENTER);
		contentPane.add(label, BorderLayout.CENTER);

		// pack runs first so that progressBar.getHeight() returns a laid-out height for the size
		// calculation below.
		pack();
		int w = imageIcon.getIconWidth();
		int h = imageIcon.getIconHeight() + progressBar.getHeight() + 20;
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen. For example, a 1920x1080 screen with a 400x300 image
		// and a 12 px bar gives h = 332 and places the window at (760, 374).
		setBounds(dim.width / 2 - w / 2, dim.height / 2 - h / 2, w, h);
	}

}
