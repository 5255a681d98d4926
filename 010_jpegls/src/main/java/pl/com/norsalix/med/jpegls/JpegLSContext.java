/*
 * Converts between JPEG-LS byte streams and 8-bit, three-sample interleaved RGB images, using the
 * native codec for the actual coding. Decoding takes two native calls: decodeParams reads the
 * width and height, and only then does decode write pixel data into an array sized for width ×
 * height × 3. The result is either an AWT BufferedImage or a JavaFX Image. Encoding writes into a
 * reusable per-instance output buffer, then copies the valid bytes into a new array. All public
 * methods are synchronized, so calls on one instance never overlap while they share that buffer.
 */
package pl.com.norsalix.med.jpegls;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

class JpegLSContext {

	/**
	 * Starts at 16 << 20 = 16,777,216 bytes and never shrinks, so most encodes need no new
	 * allocation.
	 */
	private byte[] buffer = new byte[16 << 20];

	public JpegLSContext() {}

	/* grows the reusable output buffer only when it is too small */
	private void resizeBuffer(int size) {
		// Grows only, to exactly the requested size; a smaller request, say 2 MB, keeps the
		// current larger array.
		if (this.buffer.length < size) {
			this.buffer = new byte[size];
		}
	}

	/* size in bytes of an interleaved 8-bit RGB buffer for the given dimensions */
	private static int rgbBufferSize(int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("Invalid JPEG-LS image dimensions: " + width + "x" + height);
		}
		try {
			// For example, 512 × 512 gives 786,432 bytes. multiplyExact turns int overflow, such
			// as 40000 × 40000 × 3, into an IllegalArgumentException instead of a negative size.
			return Math.multiplyExact(Math.multiplyExact(width, height), 3);
		} catch (ArithmeticException e) {
			throw new IllegalArgumentException("JPEG-LS image dimensions too large: " + width + "x" + height, e);
		}
	}

	private static final int[] bandOffsets = { 0, 1, 2 };
	private static final ColorModel RGB_OPAQUE = new ComponentColorModel(
		ColorSpace.getInstance(ColorSpace.CS_sRGB),
		new int[] { 8, 8, 8 },
		false,
		false,
		Transparency.OPAQUE,
		DataBuffer.TYPE_BYTE
	);

	public synchronized BufferedImage decode(byte[] jpegLSBytes) {
		JpegLSNativeInterface.DecodedParams params = new JpegLSNativeInterface.DecodedParams();
		JpegLSNativeInterface.decodeParams(jpegLSBytes, params);

		int width = params.width;
		int height = params.height;
		// The returned size is ignored; the call rejects zero, negative or overflowing dimensions
		// before the raster is allocated.
		rgbBufferSize(width, height);

		// Scanline stride width × 3 and pixel stride 3 with band offsets 0, 1, 2 give packed R, G,
		// B bytes, which matches the layout the native decoder fills.
		final WritableRaster raster = Raster.createInterleavedRaster(DataBuffer.TYPE_BYTE, width, height, width * 3, 3, bandOffsets, null);
		final BufferedImage newImage = new BufferedImage(RGB_OPAQUE, raster, /* isRasterPremultiplied */ false, /* properties */ null);
		// The native decoder writes straight into the raster's backing array, so no pixel copy
		// follows.
		final byte[] data = ((DataBufferByte) newImage.getRaster().getDataBuffer()).getData();
		JpegLSNativeInterface.decode(jpegLSBytes, data);

		return newImage;
	}

	public synchronized Image decodeToFxImage(byte[] jpegLSBytes) {
		JpegLSNativeInterface.DecodedParams params = new JpegLSNativeInterface.DecodedParams();
		JpegLSNativeInterface.decodeParams(jpegLSBytes, params);

		int width = params.width;
		int height = params.height;

		byte[] data = new byte[rgbBufferSize(width, height)];

		JpegLSNativeInterface.decode(jpegLSBytes, data);

		WritableImage image = new WritableImage(width, height);
		image.getPixelWriter().setPixels(0, 0, width, height, PixelFormat.getByteRgbInstance(), data, 0, width * 3);
		return image;
	}

	public synchronized byte[] encode(BufferedImage image) {
		int width = image.getWidth();
		int height = image.getHeight();

		JpegLSNativeInterface.JlsParameters params = new JpegLSNativeInterface.JlsParameters();
		params.width = width;
		params.height = height;

		params.interleaveMode = JpegLSNativeInterface.InterleaveMode.LINE;
		params.colorTransformation = JpegLSNativeInterface.ColorTransformationType.HP1;

		params.bitsPerSample = 8;
		params.components = 3;

		// The cast needs a byte-backed raster; its bytes go to the native encoder as they are.
		byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

		// maxEncodedSize doubles the raw size, for example 512 × 512 × 3 = 786,432 becomes
		// 1,572,864, which fits the initial 16 MiB buffer.
		final int maxCompressedSize = JpegLSNativeInterface.maxEncodedSize(width * height * 3);
		resizeBuffer(maxCompressedSize);

		int encodedSize = JpegLSNativeInterface.encode(data, buffer, params);

		// The shared buffer is overwritten by the next encode, so the first encodedSize bytes are
		// copied out.
		byte[] out = new byte[encodedSize];
		System.arraycopy(buffer, 0, out, 0, encodedSize);

		return out;
	}
}
