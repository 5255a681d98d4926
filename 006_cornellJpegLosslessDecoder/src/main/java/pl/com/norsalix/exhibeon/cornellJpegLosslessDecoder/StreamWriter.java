/*
 * Writes decoded rows straight to an OutputStream. Single-component data up to 8 bits takes one
 * byte per sample, and above 8 bits two little-endian bytes. Any other component count writes
 * three bytes per column, from components 0, 1 and 2. write sends text in the platform default
 * charset.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter implements Writer{

	private OutputStream os;
	/**
	 * Counts samples written, not bytes: putShort adds one for its two bytes.
	 */
	public int myCounter=0;

	public StreamWriter(OutputStream os) {
		this.os = os;
	}
	@Override
	public void write(String text) throws IOException {
		os.write(text.getBytes());
	}
	//ZASIEG od 0 do 255
	private void putByte(int val) throws IOException{
		os.write((byte) (val & 0xFF));
		myCounter++;
	}
	//dzieli na dwa bajty i posiudu idzie
	private void putShort(int val) throws IOException{
		// Low byte first: 0x1234 is written as 0x34, then 0x12.
		os.write((byte) (val & 0xFF));
		os.write((byte) ((val>>8) & 0xFF));
		myCounter++;
	}

	@Override
	public void pmPutRow(Mcu curRowBuf, int numComp, int numCols, int Pt, int dataPrecision) throws IOException{
		if (numComp == 1) {
			if( dataPrecision <= 8 ){
				for (int col = 0; col < numCols; ++col) putByte(curRowBuf.get(col, 0) << Pt);
			}else{
				for (int col = 0; col < numCols; ++col)	putShort(curRowBuf.get(col, 0) << Pt);
			}
		} else { 
			for (int col = 0; col < numCols; ++col) {
				putByte(curRowBuf.get(col, 0) << Pt);
				putByte(curRowBuf.get(col, 1) << Pt);
				putByte(curRowBuf.get(col, 2) << Pt);
			}
		}
	}

}
