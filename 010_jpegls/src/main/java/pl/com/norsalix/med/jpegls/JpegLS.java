package pl.com.norsalix.med.jpegls;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.scene.image.Image;

import org.apache.log4j.Logger;

public class JpegLS {

	private static final Logger LOGGER = Logger.getLogger(JpegLS.class);

	/**
	 * Each pool thread owns one JpegLSContext, so a context's reusable buffer is only touched by
	 * the thread that created it.
	 */
	private static final class JpegLSThread extends Thread {
		public final JpegLSContext jpegLSContext = new JpegLSContext();
		/**
		 * Shared counter written from the pool's thread factory; it only gives threads readable
		 * names.
		 */
		private static int threadIndex = 1;

		public JpegLSThread(Runnable runnable) {
			super(runnable);
			setDaemon(true);
			setName("JpegLS-" + threadIndex);
			threadIndex++;
		}
	}

	/**
	 * One worker per available processor; submitted work beyond that count waits in the executor
	 * queue.
	 */
	private static final ExecutorService es = Executors.newFixedThreadPool(
		Runtime.getRuntime().availableProcessors(),
		runnable -> new JpegLSThread(runnable)
	);

	public static BufferedImage decode(byte[] jpegLSBytes) {
		try {
			return es.submit(() -> {
				// The cast holds only because the pool's thread factory creates nothing but
				// JpegLSThread instances.
				JpegLSContext jpegLSContext = ((JpegLSThread) Thread.currentThread()).jpegLSContext;
				return jpegLSContext.decode(jpegLSBytes);
			}).get();
		} catch (InterruptedException | ExecutionException e) {
			// Failures inside the codec arrive wrapped in ExecutionException; callers see null
			// instead of an exception.
			LOGGER.error("", e);
			return null;
		}
	}

	public static Image decodeToFxImage(byte[] jpegLSBytes) {
		try {
			return es.submit(() -> {
				JpegLSContext jpegLSContext = ((JpegLSThread) Thread.currentThread()).jpegLSContext;
				return jpegLSContext.decodeToFxImage(jpegLSBytes);
			}).get();
		} catch (InterruptedException | ExecutionException e) {
			LOGGER.error("", e);
			return null;
		}
	}

	public static byte[] encode(BufferedImage image) {
		try {
			return es.submit(() -> {
				JpegLSContext jpegLSContext = ((JpegLSThread) Thread.currentThread()).jpegLSContext;
				return jpegLSContext.encode(image);
			}).get();
		} catch (InterruptedException | ExecutionException e) {
			LOGGER.error("", e);
			return null;
		}
	}

	/**
	 * Checks if the data stream contains a JPEG-LS image.
	 *
	 * @param buffer A byte array containing the header bytes (at least 4 bytes long)
	 */
	public static boolean isJpegLS(byte[] buffer) {
		if (buffer.length < 4)
			return false;

		// Signed bytes: -1, -40 is the JPEG start-of-image marker 0xFF 0xD8, and -1, -9 is 0xFF
		// 0xF7, the JPEG-LS start-of-frame marker. Marker segments such as APPn, LSE or COM (0xE0 and
		// above) may stand between the two (T.87 tables/misc.) and are skipped by their length.
		int i = 2;
		while (i + 3 < buffer.length && buffer[i] == -1 && (buffer[i + 1] & 0xFF) >= 0xE0 && buffer[i + 1] != -9)
			i += 2 + ((buffer[i + 2] & 0xFF) << 8 | buffer[i + 3] & 0xFF);
		return buffer[0] == -1 && buffer[1] == -40 && i + 1 < buffer.length && buffer[i] == -1 && buffer[i + 1] == -9;
	}

	public static boolean isJpegLS(InputStream is) {
		byte[] buffer = new byte[4];
		try {
			// Requires a stream supporting mark/reset; the reset puts the four bytes back so the
			// caller can still read the whole image.
			is.mark(4);
			// A single read may return fewer than four bytes even before end of stream; that case
			// is reported as not JPEG-LS.
			int bytesRead = is.read(buffer, 0, 4);
			is.reset();

			if (bytesRead != 4)
				return false;
		} catch (IOException e) {
			return false;
		}

		return isJpegLS(buffer);
	}
}
