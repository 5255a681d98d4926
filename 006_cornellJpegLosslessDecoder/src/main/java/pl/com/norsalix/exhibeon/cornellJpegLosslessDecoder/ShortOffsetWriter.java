/*
 * Collects decoded single-component samples of more than 8 bits into a preallocated short array
 * instead of a stream. Each pmPutRow call appends numCols values after the previous ones, each
 * shifted left by Pt, plus offset, and cut to 16 bits. The array size must therefore cover every
 * row, and getShorts returns the same array being filled.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;

import org.apache.log4j.Logger;


// napisane tak, ze jest w nim: cinfo.numComponents == 1
public class ShortOffsetWriter implements Writer {

	private static Logger logger = Logger.getLogger(ShortOffsetWriter.class.getName());

	private short tab[];
	private int pos=0;
	private int offset;

	public ShortOffsetWriter(int arSize, int offset) {

		this.tab = new short[arSize];
		this.offset = offset;

	}

	// kazdy zapis zapisuje na kolejne pole 2 bajtowa liczbe powiekszona o
	// offset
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
			// Example: sample 1000, Pt 0 and offset -1024 give -24, kept as 0xFFE8 and read back
			// as short -24.
			tab[pos++]=(short) ((a + offset) & 0xffff);
		}

	}

	@Override
	public void write(String word) throws IOException {	
		throw new UnsupportedOperationException();
	}

	public short[] getShorts(){
		return tab;
	}
}
