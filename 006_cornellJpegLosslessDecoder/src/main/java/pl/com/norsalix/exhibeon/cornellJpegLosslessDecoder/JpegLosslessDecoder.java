/*
 * Drives lossless JPEG decoding from an input stream into a Writer. The frame header fills a
 * DecompressInfo, the first scan header is read, and the MCU layout is prepared. HuffmanDecoder
 * then emits the image row by row. The decodeTo helpers only pick the writer that shapes the
 * output and return its buffer, and only the first scan is decoded.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JpegLosslessDecoder{

	/**
	 * Single checked exception for decoding failures; decode wraps any Throwable in it, including
	 * IO and runtime errors and its own DecodingExceptions.
	 */
	public static class DecodingException extends Exception {
		private static final long serialVersionUID = 1L;

		public DecodingException(String str) {
			super(str);
		}
		public DecodingException(Throwable t) {
			super(t);
		}		
	}
	
	public ByteArrayOutputStream decodeToStream(InputStream is) throws DecodingException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		decode(is, new StreamWriter(out), false);
		return out;
	}

	public byte[] decodeToBytes(InputStream is, int imageSize) throws DecodingException {
		ByteWriter w = new ByteWriter(imageSize);		
		decode(is, w, false);
		return w.getBytes();
	}

	public short[] decodeToShorts(InputStream is, int imageSize) throws DecodingException {
		ShortWriter w = new ShortWriter(imageSize);		
		decode(is, w, false);
		return w.getShorts();
	}

	public short[] decodeToShortsSigned(InputStream is, int imageSize, int offset) throws DecodingException {
		ShortOffsetWriter w = new ShortOffsetWriter(imageSize, offset);		
		decode(is, w, false);
		return w.getShorts();
	}

	public int[] decodeToInts(InputStream is, int imageSize) throws DecodingException {
		IntWriter w = new IntWriter(imageSize);		
		decode(is, w, false);
		return w.getInts();
	}

	public void decode(InputStream is,  Writer w, boolean hasHeader) throws DecodingException {
		try {
			DecompressInfo cinfo = new DecompressInfo();
			Reader jpegFile = new Reader(is);
			jpegFile.ReadFileHeader(cinfo);
			int blockN=jpegFile.ReadScanHeader(cinfo);
			// A count of zero means no scan follows the frame header, so there is nothing to
			// decode.
			if (blockN==0) throw new DecodingException("Empty JPEG file");
			if(hasHeader) WritePmHeader(cinfo, w);
			// Must run before the HuffmanDecoder is built, because decoding reads the MCU
			// membership it sets.
			decoderStructInit(cinfo);
			final HuffmanDecoder d = new HuffmanDecoder(cinfo, jpegFile );
			d.decodeImage(cinfo, jpegFile, w);        
			// The second scan header is read only to detect extra scans, which are reported on
			// stderr and skipped.
			blockN=jpegFile.ReadScanHeader(cinfo);
			if (blockN!=0){
				System.err.println("Warning: multiple scans detected in JPEG file");
				System.err.println("         not currently supported\n");
				System.err.println("         ignoring extra scans\n");
			}
		} catch (Throwable e) {
			throw new DecodingException(e);
		}
	}

	/**
	 * Writes a P5 header for one component or a P6 header for three; the maximum value is
	 * 2^precision minus 1, e.g. 4095 for 12-bit data.
	 */
	public void WritePmHeader(DecompressInfo cinfo, Writer w) throws IOException, DecodingException {
		switch(cinfo.numComponents){
		case 1:
			if(cinfo.dataPrecision == 8)
				w.write(String.format("P5\n%d %d\n255\n", cinfo.imageWidth, cinfo.imageHeight));
			else
				w.write(String.format("P5\n%d %d\n%d\n", cinfo.imageWidth, cinfo.imageHeight, (1<<cinfo.dataPrecision)-1));
			break;
		case 3:
			if(cinfo.dataPrecision == 8)
				w.write(String.format("P6\n%d %d\n255\n", cinfo.imageWidth, cinfo.imageHeight));
			else
				w.write(String.format("P6\n%d %d\n%d\n", cinfo.imageWidth, cinfo.imageHeight, (1<<cinfo.dataPrecision)-1));
			break;
		default:
			throw new DecodingException("Unsupported image format.");
		}
	}

	public void decoderStructInit(DecompressInfo cinfo) throws DecodingException {
		for(int i = 0; i < cinfo.numComponents; i++){
			JpegComponentInfo ci = cinfo.compInfo.get(i);
			if (ci.hSampFactor != 1 || ci.vSampFactor != 1) throw new DecodingException("Error: Downsampling is not supported");
		}

		/* Prepare array describing MCU composition */
		if (cinfo.compsInScan == 1) {
			cinfo.setMCUmembership(0, 0);
		} else {
			// Interleaved scans map scan slot i to component i, and more than four components are
			// refused.
			if (cinfo.compsInScan > 4) throw new DecodingException("Too many components for interleaved scan");
			for (int i = 0; i < cinfo.compsInScan; i++) {
				cinfo.setMCUmembership(i, i);
			}
		}

	}
}
