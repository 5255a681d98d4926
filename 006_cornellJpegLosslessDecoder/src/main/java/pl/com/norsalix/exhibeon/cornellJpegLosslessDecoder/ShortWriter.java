/*
 * Same as ShortOffsetWriter without the offset: single-component samples over 8 bits, shifted left
 * by Pt, are appended row after row into one short array that getShorts returns.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;

import org.apache.log4j.Logger;


public class ShortWriter implements Writer {

	private static Logger logger = Logger.getLogger(ShortWriter.class.getName());

	private short tab[];
	private int pos=0;

	public ShortWriter(int arSize) {

		this.tab = new short[arSize];

	}

	// kazdy zapis zapisuje na kolejne pole 2 bajtowa liczbe
	public final void pmPutRow(Mcu curRowBuf, int numComp, int numCols,
			int Pt, int dataPrecision) throws IOException {
		if (numComp != 1) {
			throw new IOException("Invalid numComp value (" + numComp
					+ ") for this writerType (" + this.getClass().getName()
					+ ")");
		}
		if (dataPrecision <= 8) {
			throw new IOException("Invalid dataPrecision value ("
					+ dataPrecision + ") for this writerType ("
					+ this.getClass().getName() + ")");
		}
		for (int col = 0; col < numCols; ++col) {
			int a =curRowBuf.get(col, 0) << Pt; 
			// Only the low 16 bits are kept, so a sample of 40000 reads back as short -25536.
			tab[pos++]=(short) (a & 0xffff);
		}

	}

	@Override
	public void write(String text) throws IOException {	
		throw new UnsupportedOperationException();
	}

	public short[] getShorts(){
		return tab;
	}
}
