/*
 * Undecorated, always-on-top splash window that shows a classpath image with a 20-pixel margin,
 * centered on the screen with a wait cursor. getInstance lazily creates one shared frame. close,
 * from Closeable, queues a CloseFrameTask so that hiding and disposal happen on the event dispatch
 * thread. main shows a fresh frame by queuing a FrameShower on the event queue.
 */
package pl.com.norsalix.exhibeon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.Closeable;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class SplashScreen extends JFrame implements Closeable
{
	private JPanel contentPanel;
	private static SplashScreen instance;
	private static final String[] STRINGS = {
		decode(""), decode("")
	};

	public static SplashScreen getInstance()
	{
		if (instance == null)
		{
			instance = new SplashScreen();
		}
		return instance ;
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	public static void main(String[] args)
	{
		SplashScreen frame = new SplashScreen();
		FrameShower show = new FrameShower( frame );
		EventQueue.invokeLater( show );
	}

	/**
	 * Create the frame.
	 */
	public SplashScreen()
	{
		ImageIcon imageIcon = new ImageIcon(this.getClass().getClassLoader().getResource( STRINGS[0] ));
		this.setUndecorated( true );
		this.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		this.setAlwaysOnTop( true );
		this.setResizable( false );
		// Closing this window ends the whole application.
		this.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		// The window is the image plus 20 in each direction, so a 400 by 300 image gives 420 by
		// 320.
		int width = imageIcon.getIconWidth()+20 ;
		int height= imageIcon.getIconHeight() + 20;
		this.setPreferredSize(new Dimension(width, height));
		contentPanel = new JPanel();
		contentPanel.setBackground( new Color( 248, 248, 255 ) );
		contentPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		setContentPane(contentPanel);
		contentPanel.setLayout(new BorderLayout(0, 0));
		JLabel label = new JLabel(imageIcon, JLabel.CENTER );
		label.setBackground(Color.WHITE);
		// With a null constraint, BorderLayout places the label in the center.
		contentPanel.add(label, STRINGS[1].isEmpty() ? null : STRINGS[1]);
		pack();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920 by 1080 screen, a 420 by 320 window lands at x 750, y 380; these bounds
		// replace the size that pack computed.
		setBounds( (d.width/2)-width/2, (d.height/2)-height/2, width, height );
	}

	@Override
	public void close() throws IOException
	{
		// Returns at once; the frame is hidden and disposed later on the event thread.
		EventQueue.invokeLater(new CloseFrameTask(this));
	}

	// XOR-decodes a stored literal with a repeating five-value key
	static String decode(final String encoded)
	{
		char[] chars = encoded.toCharArray();
	    for (int i = 0; i < chars.length; i++)
	    {
			chars[i] = (char)(chars[i] ^ (i%5==0?70
					:i%5==1?125:i%5==2?39:i%5==3?80:63));
	    }
	    return new String(chars).intern();
	}
}
