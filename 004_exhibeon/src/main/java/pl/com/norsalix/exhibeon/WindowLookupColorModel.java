/*
 * Maps pixel values in a minValue to maxValue range to opaque gray through a table of ARGB ints,
 * indexed by the pixel value minus minValue.
 */
package pl.com.norsalix.exhibeon;

import java.awt.image.ColorModel;

public class WindowLookupColorModel extends ColorModel {
	private int[] lookupTable;
	private int maxValue=0;
	private int minValue=0;

	private void buildTable(){
		// There is one entry per value from min to max; the 0 to 255 case copies each value
		// straight into its gray level.
		lookupTable=new int[maxValue+1-minValue];
		if (maxValue+1==256 && minValue==0) {
			for (int i=0;i<256;i++){
				lookupTable[i]=0xFF000000| ((i&0xFF) << 16)| ((i&0xFF) << 8)|(i&0xFF);
			}
			return;
		}
		for (int i=minValue;i<maxValue+1;i++){
			// Linear ramp; requires maxValue greater than minValue. Example: min 0, max 4095, i
			// 2048 gives 2048*255/4095 = 127.
			int c=(int)((i-minValue)*255/(maxValue-minValue));
			lookupTable[i-minValue]=0xFF000000| ((c&0xFF) << 16)| ((c&0xFF) << 8)|(c&0xFF);
		}
	}

	private void fillTable(int width, int center){
		for(int k=0; k<lookupTable.length; k++){
			int c=0;
			// Entries below center are black, entries above center plus width are white, and
			// between them the ramp is (k - center) * 255 / width.
			if (k<(center-minValue)) c=0x00;
			else if (k>(center-minValue+width)) c=0xFF;
			else c=(k-(center-minValue))*255/width;
			lookupTable[k]=0xFF000000| ((c&0xFF) << 16)| ((c&0xFF) << 8)|(c&0xFF);
		} 
	}

	public WindowLookupColorModel(int nBits){//create palette with maxcolor  =(2^nBits)-1
		// nBits 12 gives a range of 0 to 4095 and a table of 4096 entries.
		this(nBits, (1<<nBits)-1);
	}

	public WindowLookupColorModel(int nBits,int _maxValue){//create palette with maxcolor =_maxValue 

		super(nBits); 
		pixel_bits=nBits;
		maxValue=_maxValue;
		buildTable();
	}

	public WindowLookupColorModel(int nBits, int _minValue,int _maxValue){
		super(nBits); 
		pixel_bits=nBits;
		minValue=_minValue;
		maxValue=_maxValue;
		buildTable();
	}

	public int getAlpha(int p){
		return 0xFF;
	}

	public int getRed(int p) {
		// p must lie within minValue to maxValue or the table index fails; the low byte is the
		// same gray level for all three channels.
		return lookupTable[p - minValue] &0xFF;
	}

	public int getGreen(int p) {
		return  lookupTable[p - minValue]&0xFF;
	}
	public int getBlue(int p) {
		return  lookupTable[p - minValue]&0xFF;
	}

	@Override
	public int getRGB(int p) {
		return  lookupTable[p - minValue];
	}

	public int getMaxValue(){
		return maxValue;
	}

	public int getMinValue(){
		return minValue;
	}


}
