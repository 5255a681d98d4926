/*
 * Computes the lossless JPEG prediction for one sample from the current row (added) and the
 * previous row (buf). It combines the left, above and upper-left neighbours according to a
 * selection value from 0 to 7. predict also handles the first row and column, while the other two
 * assume an interior sample. Unknown selectors print a warning and predict 0.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

public class Predictor {
	/* Predicts a sample from its neighbors using the selection value psv */
	public static int predict(int i, int columIndex, int compNum,
			Mcu added, Mcu buf,
			int dataPrecision,int Pt, int psv) {


		int tot = 0;
		if (0==i) {
			if (0==columIndex) {
				// Seed for the very first sample, e.g. 8-bit data with Pt 0 gives 128.
				tot = 1 << (dataPrecision-Pt-1);
			} else {
				tot = added.get(columIndex-1, compNum);
			}
		} else {
			int above = buf.get(columIndex, compNum);
			if (0==columIndex) {
				tot = above;
			} else {
				int last = added.get(columIndex-1, compNum);
				int ldaig = buf.get(columIndex-1, compNum);
				switch (psv) {
				case 0:
					tot = 0;
					break;
				case 1:
					tot = last;
					break;
				case 2:
					tot = above;
					break;
				case 3:
					tot = ldaig;
					break;
				case 4:
					tot = last + above - ldaig;
					break;
				case 5:
					// The arithmetic shift halves toward negative infinity, e.g. left 100, above
					// 120, upper-left 110 gives 105, and a difference of -3 adds -2.
					tot = last + ((above - ldaig)>>1);
					break;
				case 6:
					tot = above + ((last - ldaig)>>1);
					break;
				case 7:
					tot = (last + above)>>1;
					break;
				default:
					System.err.println("Warning: Undefined PSV");
					tot = 0;
					break;
				}
			}
		}

		return tot;
	}

	/**
	 * Reads all three neighbours up front, then picks the formula; at column 0 the left reads fall
	 * outside the row and return 0.
	 */
	public static int quickPredict(int i, int columnIndex, int compNum, Mcu added, Mcu buf, int predictor, DecompressInfo cinfo ) 
	{
		int previousColumnIndex = columnIndex - 1;
		int above = buf.get(columnIndex, compNum);
		int lastColumnValue = added.get(previousColumnIndex, compNum);
		int leftUp = buf.get(previousColumnIndex, compNum);
		
		int result = 0;
		switch(predictor)
		{
		case 0: result = 0; break;
		case 1: result = lastColumnValue; break;
		case 2: result = above; break;
		case 3: result = leftUp; break;
		case 4: result = lastColumnValue + above - leftUp; break;
		case 5: result = lastColumnValue + ((above - leftUp)>>1); break;
		case 6: result = above + ((lastColumnValue - leftUp)>>1); break;
		case 7: result = (lastColumnValue + above)>>1; break;
		default:
			System.err.println("Warning: Undefined PSV");
			result = 0; break;
		}
		return result;
	}
	
	/**
	 * Same formulas as quickPredict, but it reads only the neighbours the chosen predictor needs.
	 * decodeImage calls it for columns from 1 on in every row after the first. For example,
	 * predictor 4 with left 100, above 120, upper-left 110 gives 110.
	 */
	public static int quickerPredict(int i, int columnIndex, int compNum, Mcu added, Mcu buf, int predictor, DecompressInfo cinfo ) 
	{
		switch(predictor)
		{
		case 0: return 0; 	
		case 1: return added.get(columnIndex-1, compNum); 
		case 2: return buf.get(columnIndex, compNum); 
		case 3: return buf.get(columnIndex-1, compNum); 
		case 4: return added.get(columnIndex-1, compNum) + buf.get(columnIndex, compNum) - buf.get(columnIndex-1, compNum); 
		case 5: return added.get(columnIndex-1, compNum) + ((buf.get(columnIndex, compNum) - buf.get(columnIndex-1, compNum))>>1);
		case 6: return buf.get(columnIndex, compNum) + ((added.get(columnIndex-1, compNum) - buf.get(columnIndex-1, compNum))>>1);
		case 7: return (added.get(columnIndex-1, compNum) + buf.get(columnIndex, compNum))>>1;
		default:
			System.err.println("Warning: Undefined PSV");
			return 0;
		}
	}
	
};
