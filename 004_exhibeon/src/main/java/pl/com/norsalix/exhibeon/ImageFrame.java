/*
 * Swing frame that paints one image inset by fixed margins. Callers can hand it an ImageJ
 * ImagePlus, an AWT Image, a BufferedImage or a RenderedImage, and each is reduced to an Image and
 * stored. The set methods keep the current frame size. The update methods also resize the frame to
 * the image plus margins before repainting.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class ImageFrame extends JFrame {
	static final long serialVersionUID = 1;
	private Image image;
	/**
	 * The left and top inset for painting. setSize adds each of them twice, so for example a
	 * 400x300 image gives a 420x360 frame.
	 */
	private int offsetX = 10;
	private int offsetY = 30;
	public static Logger log = Logger.getLogger(ImageFrame.class.getName());

	/**
	 * Logged when setImagePlus receives null.
	 */
	private static final String nullPlusMessage = decode("");

	public ImageFrame() {
		super();
		addComponentListener(new FilterResizeListener(this));
	}

	/**
	 * A null ImagePlus is logged and ignored, and the frame keeps its current image and size.
	 */
	public void setImagePlus(ImagePlus image) {
		if (image == null) {
			log.error(nullPlusMessage);
			return;
		}
		setImage(image.getProcessor().createImage());
	}

	public void setBufferedImage(BufferedImage images) {
		setImage(images);
	}

	public void setImage(Image image) {
		this.image = image;
		repaint();
	}

	/**
	 * Unlike setImagePlus, a null argument here is silently ignored.
	 */
	public void updateImagePlus(ImagePlus image) {
		if (image == null) {
			return;
		}
		updateImage(image.getProcessor().createImage());
	}

	public void updateBufferedImage(BufferedImage image) {
		updateImage(image);
	}

	public void updateImage(Image image) {
		this.image = image;
		fitToImage();
		repaint();
	}

	public void fitToImage() {
		if (image != null) {
			// AWT reports -1 for a dimension that is not yet known, so a still-loading image can
			// give a frame narrower than the margins.
			setSize(image.getWidth(null), image.getHeight(null));
		}
	}

	/**
	 * Overriding setSize means every caller, not only fitToImage, gets the margins added to the
	 * size it asks for.
	 */
	public void setSize(int width, int height) {
		super.setSize(width + 2 * offsetX, height + 2 * offsetY);
	}

	public void paint(Graphics g) {
		if (this.image == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.drawImage(this.image, offsetX,
				offsetY, image.getWidth(null), image.getHeight(null), this);
	}

	public void setRenderedImage(RenderedImage src) {
		updateBufferedImage(toBufferedImage(src));
	}

	/**
	 * A BufferedImage is returned as is. Any other source is copied into a new BufferedImage built
	 * from its own colour model, with a compatible raster and the source's properties. copyData
	 * runs after construction because the image wraps that same raster, so filling the raster
	 * fills the image.
	 */
	private BufferedImage toBufferedImage(RenderedImage src) {
		if (!(src instanceof BufferedImage)) {
			ColorModel cm = src.getColorModel();
			WritableRaster raster = cm.createCompatibleWritableRaster(
					src.getWidth(),
					src.getHeight());
			boolean isRasterPremultiplied = cm.isAlphaPremultiplied();
			Hashtable<Object, Object> properties = new Hashtable<Object, Object>();
			String[] keys = src.getPropertyNames();
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					properties.put(keys[i], src.getProperty(keys[i]));
				}
			}
			BufferedImage result = new BufferedImage(
					cm,
					raster,
					isRasterPremultiplied,
					properties);
			src.copyData(raster);
			return result;
		}
		return (BufferedImage) src;
	}

	/**
	 * XORs each char in place with one of five keys chosen by its position mod 5, then interns the
	 * result.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 31;
				break;
			default:
				key = 31;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
