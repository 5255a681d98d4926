/*
 * Writes decoded rows into one byte array, choosing the layout per call: one byte per sample for
 * gray data up to 8 bits, two little-endian bytes for wider gray, and three bytes per pixel
 * otherwise. pos carries over, so rows land back to back and imageSize must be the total byte
 * count.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;


public class ByteWriterUniversal {
	private byte[] tab;
	private int pos = 0;

	public ByteWriterUniversal(int imageSize) {
		tab = new byte[imageSize];
	}
	
	private void putByte(int v) throws IOException{
		tab[pos++] = (byte)(v & 0xff);
	}
		
	private void putShort(int v) throws IOException{
		tab[pos++] = (byte)(v & 0xff);
		// Low byte first, e.g. 0x0ABC is stored as 0xBC then 0x0A.
		tab[pos++] = (byte)((v >> 8) &0xff);
		
	}
	
	public void pmPutRow(Mcu buf, int numComp, int width, int pt, int dataPrecision) throws IOException {
		if(numComp == 1){
			if (dataPrecision <= 8){
				for (int i = 0; i < width; i++){
					putByte(buf.get(i, 0) << pt);
				}
			}
			else{
				for (int i = 0; i < width; i++){
					putShort(buf.get(i, 0) << pt);
				}
			}
		}
		else{
			for (int i = 0; i < width; i++){
				putByte(buf.get(i, 0) << pt);
				putByte(buf.get(i, 1) << pt);
				putByte(buf.get(i, 2) << pt);
			}
		}
	}

	
	public void write(String formated) throws IOException {
		throw new UnsupportedOperationException();
	}

	/** Return the result array */
	public byte[] getBytes() {
		return tab;
	}
}
