/*
 * Check box drawn entirely from two images, one for the unselected state and one for the selected
 * state, with no standard box or label painted. Both constructors end in initImages, which stores
 * the images, caps the size at the unselected image's dimensions and registers the box as its own
 * action listener. As a result, every click also forwards a translated name to the plugin menu.
 * Resource names come from a table of masked strings that is unmasked once at class load.
 */
package pl.com.norsalix.exhibeon.gui;

import pl.com.norsalix.exhibeon.Config;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.TranslationLoader;

public class ImageCheckBox extends JCheckBox implements ActionListener
{
	public static Logger log=Logger.getLogger(ImageCheckBox.class.getName());
	public ImageCheckBox()
	{
		super();
		// The image from strings[2] is passed first and so becomes the unselected image, while
		// strings[1] becomes the selected one; both resolve relative to PatientSearchPanel.
		Image buttonPressed = Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[2]));
		Image buttonReleased = Toolkit.getDefaultToolkit().getImage(PatientSearchPanel.class.getResource(strings[1]));
		initImages(buttonPressed, buttonReleased);
	}
	Image selectedImage;
	Image normalImage;
	int width;
	int height;
	int offsetX;
	int offsetY;
	public ImageCheckBox(Image normal, Image pressed)
	{
		initImages(normal, pressed);
	}
	private void initImages(Image normal, Image pressed)
	{
		normalImage = normal;
		selectedImage = pressed;
		width = normalImage.getWidth(null);
		height = normalImage.getHeight(null);
		setMaximumSize(new Dimension(width, height));
		offsetX = 0;
		offsetY = 0;
		this.setBackground(new Color(0, 0, 0));
		setOpaque(false);
		// Because registration happens here, every instance, including subclasses, runs
		// actionPerformed below on each click in addition to any listeners added later.
		addActionListener(this);
	}
	@Override
	protected void paintComponent(Graphics g)
	{
		boolean selected = isSelected();
		// Nothing is drawn while PatientSearchPanel.guard is nonzero.
		if(PatientSearchPanel.guard==0)
		{
			if (selected)
			{
				g.drawImage(selectedImage, offsetX, offsetY, getParent());
				if(PatientSearchPanel.guard!=0)
				{
					g.drawImage(normalImage, offsetX, offsetY, getParent());
				}
			}
			else
			{
				g.drawImage(normalImage, offsetX, offsetY, getParent());
			}
		}
		g.dispose();
	}
	@Override
	public void actionPerformed(ActionEvent actionEvent)
	{
		Config.getPluginMenu().onName(TranslationLoader.translate(strings[0]));
	}
	private static final String[] strings;
	static
	{
		String[] temp = new String[3];
		temp[0] = decode("");
		temp[1] = decode("");
		temp[2] = decode("");
		strings = temp;
	}
	// Restores a string stored in XOR-masked form.
	private static String decode(String input)
	{
		// XOR is its own inverse, so the same key masks and unmasks; position 7 uses 7 % 5 = 2,
		// which is key 28.
		char[] tempChars = input.toCharArray();
		int i;
		for(i=0; i<tempChars.length; i++)
		{
			switch(i%5)
			{
			case 0:
				tempChars[i] ^= 85;
				break;
			case 1:
				tempChars[i] ^= 118;
				break;
			case 2:
				tempChars[i] ^= 28;
				break;
			case 3:
				tempChars[i] ^= 18;
				break;
			case 4:
				tempChars[i] ^= 1;
				break;
			}
		}
		return new String(tempChars).intern();
	}
}
