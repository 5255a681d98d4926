/*
 * Serves a file's bytes from a 16 KiB window over a RandomAccessFile: the read methods take bytes
 * from buf and call fill when it runs out, while seek, skip and available use the position
 * bufStart + pos, not the file's own pointer.
 */
package pl.com.norsalix.med.dicomReader.dicomData;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Buffered input stream over a DICOM file with random access (seek), for the parser and the
 * image decoders.
 */
public class DicomStream extends InputStream {
	private final String path;
	private final RandomAccessFile file;
	private final byte[] buf = new byte[16384];
	/** File position of buf[0], bytes in buf, next byte in buf. */
	private long bufStart;
	private int len, pos;

	public DicomStream(String path) throws FileNotFoundException {
		this.path = path;
		file = new RandomAccessFile(path, "r");
	}

	/**
	 * Loads the window after the current one; after seek has set len to 0, this is the window at
	 * the sought position. A read of -1 at end of file becomes len 0, so this returns false.
	 */
	private boolean fill() throws IOException {
		bufStart += len;
		pos = 0;
		file.seek(bufStart);
		len = Math.max(0, file.read(buf));
		return len > 0;
	}

	@Override
	public int read() throws IOException {
		return pos < len || fill() ? buf[pos++] & 0xFF : -1;
	}

	@Override
	public int read(byte[] b, int off, int n) throws IOException {
		if (n == 0) {
			return 0;
		}
		if (pos >= len && !fill()) {
			return -1;
		}
		n = Math.min(n, len - pos);
		System.arraycopy(buf, pos, b, off, n);
		pos += n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long p = getFilePointer();
		n = Math.max(0, Math.min(n, file.length() - p));
		seek(p + n);
		return n;
	}

	@Override
	public int available() throws IOException {
		return (int) Math.min(Integer.MAX_VALUE, file.length() - getFilePointer());
	}

	public void seek(long p) throws IOException {
		// A target inside the window or at its end only moves pos. Any other target empties the
		// window: with bufStart 0 and len 16384, seek(20000) sets bufStart to 20000, and the next
		// fill reads there.
		if (p >= bufStart && p <= bufStart + len) {
			pos = (int) (p - bufStart);
		} else {
			bufStart = p;
			len = pos = 0;
		}
	}

	public long getFilePointer() {
		return bufStart + pos;
	}

	public long length() throws IOException {
		return file.length();
	}

	public String getPath() {
		return path;
	}

	@Override
	public void close() throws IOException {
		file.close();
	}
}
