package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;

public class HuffmanTable {
  int bits[] = new int[17];
  /** Huffman Table */
  public int huffval[] = new int[256];
  
  /* bitMask[n] keeps the low (32 - n) bits */
  public static final int bitMask[] = {
    0xffffffff, 0x7fffffff, 0x3fffffff, 0x1fffffff,
    0x0fffffff, 0x07ffffff, 0x03ffffff, 0x01ffffff,
    0x00ffffff, 0x007fffff, 0x003fffff, 0x001fffff,
    0x000fffff, 0x0007ffff, 0x0003ffff, 0x0001ffff,
    0x0000ffff, 0x00007fff, 0x00003fff, 0x00001fff,
    0x00000fff, 0x000007ff, 0x000003ff, 0x000001ff,
    0x000000ff, 0x0000007f, 0x0000003f, 0x0000001f,
    0x0000000f, 0x00000007, 0x00000003, 0x00000001};

  int sentTable;
  /** Shortcuts to generated Huffman table (save look-ups) */
  int ehufco[] = new int [256];
  int ehufsi[] = new int [256];

  int mincode[] = new int[17];
  int maxcode[] = new int[18];
  int valptr[] = new int[17];
  
  int numbits[] = new int [256];
  int value[] = new int[256];
  
  /**
   * Transforms the table from its bits[]/huffval[] representation to
   * mincode[]/maxcode[]/valptr[] plus the direct decoding tables
   * numbits[]/value[].
   */
  public void fixHuffTbl() {

    int huffsize[] = new int[257];
    int huffcode[] = new int[257];

    int p = 0;
    for (int l = 1; l <= 16; l++)
        for (int i = 1; i <= bits[l]; i++)
          huffsize[p++] = l;
    huffsize[p] = 0;
    int lastp = p;

    int code = 0;
    int si = huffsize[0];
    p = 0;
    while (huffsize[p] != 0){
        while (huffsize[p] == si){
            huffcode[p++] = code;
            code += 1;
        }
        code <<= 1;
        si += 1;
    }

    bzero(ehufsi,ehufsi.length);

    for (int m = 0; m < lastp; m++) {
      ehufco[huffval[m]] = huffcode[m];
      ehufsi[huffval[m]] = huffsize[m];
    }
    
    
    int i = 0;
    int j = 1;
    while (true) {
      if (j > 16) break;
      if (bits[j] == 0) {
    	  maxcode[j] = -1;
      } else {
    	  valptr[j] = i;
    	  mincode[j] = huffcode[i];
    	  i += bits[j];
    	  maxcode[j] = huffcode[i - 1];
      }
      j += 1;
    }
    maxcode[17] = 0x7FFFFFFF;

    bzero(numbits,numbits.length);

    for (int q = 0; q < lastp; q++) {
      int size=huffsize[q];
      
      /* Generate the numbits and value lookup tables.*/
       if (size <= 8) {
		int sym = huffval[q];
		int bits = huffcode[q];

		bits <<= 8 - size;
		int lim = bits;
		if (size < 8) lim |= bitMask[24 + size];
		for (int r = bits; r <= lim; r++) {
		  numbits[r] = size;
		  value[r] = sym;
		}
      }
     } 
  	
  }
  
  public static void bzero (int [] a,int len) { 
	    for (int i = 0; i < len; i++) a[i] = 0;
	  }
   
  public static void bzero (byte [] a,int len) { 
	    for (int i = 0; i < len; i++) a[i] = 0;
	  }

  
  public int decode(Reader jpegFile) throws IOException {
    /* Try to get enough bits for the fast path. */
    int l = 8;
    int code = jpegFile.show_bits8();
    int v = numbits[code];
    if ( v!=0 ) {
      jpegFile.flush_bits(v); // enough bits, so we can use quick decoding
      return value[code];
    }
    /* Oops ... fetch them the hard way. */
    jpegFile.flush_bits(l);
    while (code > maxcode[l]) {
      code <<= 1;
      code |= jpegFile.get_bit();
      l+=1;
    }
    if (l > 16) {
      throw new IOException("Corrupt JPEG data: bad Huffman code. Param value "+l);
    }
    // ok, found the code; try to get a symbol from the table
    l = valptr[l] + (code - mincode[l]);
    code = huffval[l];
    return code;

  }

};
