/*
 * Appends decoded single-component rows of at most 8 bits to one preallocated byte array. pos
 * persists across pmPutRow calls, so imageSize must cover width times height samples.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;


public class ByteWriter implements Writer {
	private byte[] tab;
	private int pos = 0;

	public ByteWriter(int imageSize) {
		tab = new byte[imageSize];
	}
	
	@Override
	public void pmPutRow(Mcu buf, int numComp, int width, int pt, int dataPrecision) throws IOException {		
		if(numComp != 1) throw new IOException("Invalid numComp value ("+numComp+") for this writerType ("+getClass().getName()+")");
		if(dataPrecision > 8) throw new IOException("Invalid dataPrecision value ("+dataPrecision+") for this writerType ("+getClass().getName()+")");
		for (int i = 0; i < width; i++){
			// Shifting by pt undoes the point transform before truncation to a byte, e.g. sample
			// 0x7F with pt 1 is stored as 0xFE.
			int v = buf.get(i, 0) << pt;
			tab[pos++] = (byte)(v & 0xff);
		}
	}

	@Override
	public void write(String formated) throws IOException {
		throw new UnsupportedOperationException();
	}

	/** Return the result array */
	public byte[] getBytes() {
		return tab;
	}
}
