/*
 * Sink for decoder output: pmPutRow receives one decoded row, write receives text.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;

public interface Writer {
	
	void write(String text)
	 throws IOException;

	public void pmPutRow(Mcu curRowBuf,int numComp, int numCols, int Pt,
			int dataPrecision) throws IOException;
}
