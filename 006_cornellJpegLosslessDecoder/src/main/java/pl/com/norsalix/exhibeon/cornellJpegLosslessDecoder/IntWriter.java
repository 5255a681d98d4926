/*
 * Packs each three-component pixel of a decoded row into one int and appends it to an array sized
 * by the pixel count, keeping its position across rows.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;


public class IntWriter implements Writer {
	private int[] tab;
	private int pos = 0;

	public IntWriter(int imageSize) {
		tab = new int[imageSize];
	}
	
	@Override
	public void pmPutRow(Mcu buf, int numComp, int width, int pt, int dataPrecision) throws IOException {
		if(numComp != 3) throw new IOException("Invalid numComp value ("+numComp+") for this writerType ("+getClass().getName()+")");
		for (int i = 0; i < width; i++){
			// For 8-bit samples with pt 0, components (0x12, 0x34, 0x56) become 0x123456.
			tab[pos++] = (buf.get(i, 0) << (16 + pt)) | (buf.get(i, 1) << (8 + pt)) | (buf.get(i, 2) << pt);
		}
	}

	@Override
	public void write(String formated) throws IOException {
		throw new UnsupportedOperationException();
	}

	public int[] getInts() {
		return tab;
	}
}
