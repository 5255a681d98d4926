package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;

public class HuffmanDecoder {
	public static final int extendTest[] = createExtendTest();
	public static final int extendOffset[] = createExtendOffset();
	public static final int RST0 = 0xD0;

	public static final int extendSize = 32;
	
	public static int [] createExtendTest() {
		int [] result = new int[extendSize];
		result[ 0] = 0;
		for(int i = 1; i < extendSize; i++){
			result[i] = 1 << (i-1);
		}
		return result;
	}
	
	public static int [] createExtendOffset() {
		int [] result = new int[extendSize];
		result[0] = 0; // makes no sense to use it
		for(int i = 1 ; i < extendSize; i++ ){
			result[i] = (-1 << i) + 1;
		}
		return result;

	}
	private Mcu mcuRow1;
	private Mcu mcuROW2;
	
	public HuffmanDecoder(DecompressInfo cinfo, Reader jpegFile) throws JpegLosslessDecoder.DecodingException   {

		mcuRow1 = new Mcu(cinfo.imageWidth, cinfo.compsInScan);
		mcuROW2 = new Mcu(cinfo.imageWidth, cinfo.compsInScan);

		jpegFile.bitsLeft = 0;
		for (int ci = 0; ci < cinfo.compsInScan; ci++) {
			JpegComponentInfo compptr = cinfo.curCompInfo[ci];
			HuffmanTable ht = cinfo.getHuffmanTable(compptr.dcTblNo);
			if(  ht == null) throw new JpegLosslessDecoder.DecodingException("Use of undefined Huffman table");
			cinfo.getHuffmanTable(compptr.dcTblNo).fixHuffTbl();
		}

		/* Precalculate restart info */
		cinfo.restartInRows = cinfo.restartInterval/cinfo.imageWidth;

		cinfo.restartRowsToGo = cinfo.restartInRows;
		cinfo.nextRestartNum = 0;	

	}

	/**
	 * Reset state after a restart marker
	 * @throws JpegLosslessDecoder.DecodingException 
	 */
	void ProcessRestart(DecompressInfo cinfo, Reader jpegFile) throws IOException, JpegLosslessDecoder.DecodingException   {

		/* Let's scroll to the next marker signature */
		int markerFound;
		int bp=jpegFile.bitsLeft/8; // bitPos;
		jpegFile.bitsLeft=0;
		while(true){
			bp++;
			if(0xff == jpegFile.getJpegByte()){
				do {
					markerFound=jpegFile.getJpegByte();
				} while(0xff == markerFound);
				// become sure it is what we expect to deal with
				if ( 0!=markerFound ){ 
					if (markerFound != (RST0 + cinfo.nextRestartNum))
						throw new JpegLosslessDecoder.DecodingException("Corrupt JPEG data");

					/* Reset restart counter */
					cinfo.restartRowsToGo = cinfo.restartInRows;
					cinfo.nextRestartNum = (cinfo.nextRestartNum + 1) & 7;
					return ;
				}
			}
		}
	}


	public void decodeImage(DecompressInfo cinfo, Reader jpegFile, Writer w) throws IOException{
			

		int imageWidth    = cinfo.imageWidth;
		int image_height   = cinfo.imageHeight;
		int compsInScan     = cinfo.compsInScan;
		int Pt = cinfo.Pt;
		int dataPrecision = cinfo.dataPrecision;
				
		int Ss = cinfo.Ss;

		Mcu buf   = mcuROW2;
		Mcu added = mcuRow1;

		decodeFirstRow(cinfo, jpegFile, dataPrecision, Pt, added, compsInScan, imageWidth);
		w.pmPutRow(added, compsInScan, imageWidth, Pt, cinfo.dataPrecision);
		added.swap(buf);

		for (int i = 1; i < image_height; i++) {
			/* Outer loop handles each row. */

			/* Account for the previous row; process a restart marker when due. */
			if (cinfo.restartInterval != 0) {
				cinfo.restartRowsToGo--;
				if (cinfo.restartRowsToGo == 0) {
					try {
						ProcessRestart(cinfo, jpegFile);
					} catch (JpegLosslessDecoder.DecodingException e) {
						throw new IOException(e.getMessage(), e);
					}
					/* Predictors are reset after a restart. */
					decodeFirstRow(cinfo, jpegFile, dataPrecision, Pt, added, compsInScan, imageWidth);
					w.pmPutRow(added, compsInScan, imageWidth, Pt, cinfo.dataPrecision);
					added.swap(buf);
					continue;
				}
			}

			/* The upper neighbors are predictors for the first column. */
			for (int comp = 0; comp < compsInScan; comp++) {
				int above = buf.get(0, comp);
				added.set(0, comp, decode(cinfo, jpegFile, i, 0, comp) + above);
			}

			/* The rest of the row uses the selected predictor. */
			for (int columIndex = 1; columIndex < imageWidth; columIndex++) {

				/* For each MCU in each row. */
				for (int comp = 0; comp < compsInScan; comp++) {
					int predictorValeu = Predictor.quickerPredict(i, columIndex, comp, added, buf, Ss, cinfo );

					int compInd = cinfo.getMCUmembership(comp);

					int s = cinfo.getHuffmanTable(cinfo.curCompInfo[compInd].dcTblNo).decode(jpegFile);
					int curColComp; // the difference from predicted value
					if (s == 0) {
						curColComp = 0;
					} else if (s == 16) {
						curColComp = 32768;
					} else {
						curColComp = jpegFile.get_bits(s);
						if (curColComp < extendTest[s]) curColComp += extendOffset[s];
					}
					
					curColComp += predictorValeu;

					added.set(columIndex, comp, curColComp);

				}
			}

			w.pmPutRow(added, compsInScan, imageWidth, Pt, cinfo.dataPrecision);
			added.swap(buf);
		}


		return ;
	}


	/* Decode the first row of image into added; each sample is
	 * predicted from its left neighbor, the first one from the seed.
	 * @throws IOException 
	 */
	
	private final void decodeFirstRow(DecompressInfo cinfo, Reader jpegFile,
			int dataPrecision, int Pt, Mcu added,
			int compsInScan, int imageWidth) throws IOException {
		int col = 0;
		int curColComp;

		/* Initialize predictor */
		final int seed = 1 << (dataPrecision - Pt - 1) ;
		for (col = 0; col < compsInScan; col++) {
			added.set(0, col, decode(cinfo, jpegFile, 0, 0, col) + seed);  
		}

		/* Process the rest of the row. */
		for (col = 1; col < imageWidth; col++) {
			/* For each MCU in the first row. */
			for (int comp = 0; comp < compsInScan; comp++) {
				int left = added.get(col-1, comp);
				curColComp = decode(cinfo, jpegFile,
							0, // row
							col, // The column num
							comp // The num component
							)	;
				curColComp += left;
				added.set(col, comp, curColComp);
			}
		}
	}



	/**
	 * Decodes one sample difference.
	 * @throws IOException 
	 */

	private final int decode( DecompressInfo cinfo, Reader jpegFile, final int i, final int columIndex, final int comp) throws IOException {

		int compInd = cinfo.getMCUmembership(comp);
		JpegComponentInfo compptr = cinfo.curCompInfo[compInd];
		HuffmanTable dctbl = cinfo.getHuffmanTable( compptr.dcTblNo);
		int s = dctbl.decode(jpegFile);
		if (s == 0)	return 0;
		if (s == 16) return 32768;

		/* read the difference bits and extend the sign */
		int d = jpegFile.get_bits(s);
		return d<extendTest[s]?d+extendOffset[s]:d;
	} 
}
