/*
 * Encodes a seeded synthetic RGB image with JpegLS and decodes it both to a BufferedImage and to a
 * JavaFX Image, expecting equal pixels; also checks isJpegLS against a baseline JPEG from ImageIO
 * and the error behaviour on random and damaged input.
 */
package pl.com.norsalix.med.jpegls;

import static org.junit.Assert.*;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import javafx.scene.image.Image;

import org.junit.Test;

/* JPEG-LS through the native codec (CharLS) built by this module. */
public class JpegLSTest {

	/* a made-up 8-bit RGB image (bytes R,G,B): gradients plus noise */
	private static BufferedImage image() {
		// 61 x 37 pixels, three bytes per pixel interleaved, opaque sRGB without alpha.
		BufferedImage img = new BufferedImage(
			new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE),
			Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, 61, 37, 3, null), false, null);
		Random r = new Random(7);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, (x * 4 << 16) | (y * 6 << 8) | ((x + y) * 2 + r.nextInt(16)));
		return img;
	}

	@Test
	public void roundTripGivesSamePixels() {
		BufferedImage img = image();
		byte[] jls = JpegLS.encode(img);
		assertNotNull(jls);
		BufferedImage back = JpegLS.decode(jls);
		assertEquals(img.getWidth(), back.getWidth());
		assertEquals(img.getHeight(), back.getHeight());
		Image fx = JpegLS.decodeToFxImage(jls);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++) {
				// Compares packed RGB values, so each channel has to come back exactly.
				assertEquals(img.getRGB(x, y), back.getRGB(x, y));
				// The JavaFX decode must give the same ARGB value for every pixel.
				assertEquals(img.getRGB(x, y), fx.getPixelReader().getArgb(x, y));
			}
	}

	@Test
	public void isJpegLSTellsJpegLSFromBaselineJpeg() throws Exception {
		BufferedImage img = image();
		assertTrue(JpegLS.isJpegLS(JpegLS.encode(img)));
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// ImageIO's JPEG writer produces the baseline stream that isJpegLS must reject.
		assertTrue(ImageIO.write(img, "jpg", jpeg));
		assertFalse(JpegLS.isJpegLS(jpeg.toByteArray()));
	}

	@Test
	public void garbageEndsInTheCodesErrorPath() {
		// Seeded random bytes, the same garbage on every run.
		byte[] garbage = new byte[1000];
		new Random(3).nextBytes(garbage);
		// JpegLS.decode returns null on failure, while JpegLSContext.decode throws for the same
		// input.
		assertNull(JpegLS.decode(garbage));
		try {
			new JpegLSContext().decode(garbage);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("Invalid JPEG-LS image dimensions"));
		}
		// a stream whose scan data is broken fails inside the codec and is reported the same way
		byte[] jls = JpegLS.encode(image());
		// Two bytes in the middle of a valid stream are overwritten, which fails inside the codec
		// rather than in the dimension check.
		jls[jls.length / 2] = -1;
		jls[jls.length / 2 + 1] = -39;
		assertNull(JpegLS.decode(jls));
	}
}
