package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.util.Vector;

public class DecompressInfo {
	/** Dimensions of the image */
	int imageWidth,imageHeight;
	/** Data precision (bits per sample) */  
	int dataPrecision;

	Vector<JpegComponentInfo> compInfo = new Vector<JpegComponentInfo>( );

	/** Number of components in frame */
	int numComponents;

	JpegComponentInfo curCompInfo[] = new JpegComponentInfo[4];
	/** Number of components in scan */
	int compsInScan;

	private int[] MCUmembership = new int[10];

	/** Current MCU membership info */
	public int getMCUmembership( int i ){
		return MCUmembership[i]; 
	} 
	public void setMCUmembership( int index, int value ){
				MCUmembership[index] = value;
	}

	
	public HuffmanTable getHuffmanTable( int index ){
		return huffmanTables[index];
	}
	private HuffmanTable huffmanTables[] = new HuffmanTable[]{
			 new HuffmanTable(),
			 new HuffmanTable(),
			 new HuffmanTable(),
			 new HuffmanTable()};

	int Ss;
	int Pt;

	/** Restart interval */
	int restartInterval;
	/** Rows per restart interval, or 0 for no restart */
	int restartInRows;
	/** Rows left until next restart */
	int restartRowsToGo;
	/** Next restart number expected */
	int nextRestartNum;

	void getSoi(Reader jpegFile){ 

		restartInterval = 0;		/* no restart until DRI occurs */
	}
};
