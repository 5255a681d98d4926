/*
 * Reads a lossless JPEG byte stream. The header methods walk the marker segments and store frame,
 * scan, Huffman and restart data in a DecompressInfo. The bit methods hand entropy-coded bits to
 * the decoder. Every byte comes through getJpegByte, which refills a buffer from the InputStream
 * and keeps two spare slots in front, so FillBitBuffer can push an FF and a marker code back.
 * ReadFileHeader runs first (SOI, tables, then SOF), then ReadScanHeader once for each scan. The
 * bit methods share the getBuffer/bitsLeft state and hand out bits most significant first.
 */
package pl.com.norsalix.exhibeon.cornellJpegLosslessDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Reader {

	public static final int JPEG_BUF_SIZE=4096;
	
    /**
     * Allowed range for the SOF sample precision checked in GetSof: 2 to 16 bits inclusive.
     */
    public static final int MinPrecisionBits=02;
    public static final int MaxPrecisionBits=16;
    public static final int MinPrecisionValue=2;
    /**
     * Largest sample value at 16-bit precision: (1<<16)-1 = 65535.
     */
    public static final int MaxPrecisionValue=(1<<MaxPrecisionBits)-1;

	byte[] outputBuffer=new byte[JPEG_BUF_SIZE];
	int numOutputBytes;

	// masks for figuring out the lowest n-bits of an integer
	public static final int BITS_PER_LONG = 32;
	/**
	 * FillBitBuffer tops the buffer up to at least 25 bits, so one refill meets any request of up
	 * to 25 bits.
	 */
	public static final int MIN_GET_BITS = (BITS_PER_LONG - 7);
	public static final int[] bmask = createBMask(); 
	public static final int bMaskSize = 32;
	/**
	 * Builds bmask[n] = 2^n - 1, the mask of the lowest n bits, for n from 0 to 31; for example
	 * bmask[3] is 7 (binary 111).
	 */
	public static int[] createBMask() {
		int[] bmask = new int[BITS_PER_LONG];
		bmask[0] = 0;
		for (int i = 1; i < BITS_PER_LONG; ++i)
			bmask[i] = (bmask[i - 1] << 1) | 1;
		return bmask;
	}
	// buffered values for jpeg_bit_buffer
	public long getBuffer; // current bit-extraction buffer.
	public int bitsLeft; // # of unused bits in it    
	
	/**
	 * Input bytes start at index 2. numInputBytes is the end index and inputBufferOffset is the
	 * next byte to return, which keeps indexes 0 and 1 free for UnGetJpegByte.
	 */
	byte[] inputBuffer=new byte[JPEG_BUF_SIZE];
	int numInputBytes;	
	int maxInputBytes;
	int inputBufferOffset;

	InputStream is;

	public Reader(InputStream is){
		this.is=is;
	}

	/**
	 * Peeks at the next 8 bits without consuming them; flush_bits then consumes however many of
	 * them were used. Example: with bitsLeft 12 it returns the top 8 of those 12 bits.
	 */
	public int show_bits8() throws IOException
	{
		if (bitsLeft < 8)
			FillBitBuffer(8);

		return (int) ((getBuffer >> (bitsLeft - 8)) & 0xff);
	}

	/**
	 * Same as show_bits8 but peeks 16 bits, shifting by bitsLeft-16.
	 */
	public int show_bits16() throws IOException{
		if (bitsLeft < 16)
			FillBitBuffer(16);

		return  (int)((getBuffer >> (bitsLeft - 16)) & 0xffff);

	}
	/**
	 * Consumes b bits already seen through show_bits8/16; it does no refill, so b must not exceed
	 * bitsLeft.
	 */
	public void flush_bits(int b){
		bitsLeft -= b;
	}

	/**
	 * Example: bitsLeft 10 and numbits 4 leave bitsLeft at 6, shift the buffer right by 6 and mask
	 * with bmask[4] = 15, returning the four bits just above the six still unread. numbits must
	 * stay below 32 to index bmask.
	 */
	public int get_bits(int numbits) throws IOException{
		if(bitsLeft < numbits)
			FillBitBuffer(numbits);
		bitsLeft -= numbits;
		long temp = getBuffer >> bitsLeft; 
		int result = (int)temp & bmask[numbits]; 
		return result;
	}
	/**
	 * Single-bit form of get_bits; it refills only when the buffer is empty.
	 */
	public int get_bit() throws IOException{
		if(0 == bitsLeft)
			FillBitBuffer(1);
		bitsLeft--;
		long temp = getBuffer >> bitsLeft; 
		int result = (int)temp & 1;
		return result;
	}

	/**
	 * Shifts whole bytes in until at least MIN_GET_BITS bits are buffered. On any marker (FF xx,
	 * xx not 0) both bytes are pushed back so the marker can still be read. Zero bytes are padded in if the
	 * caller still needs more bits.
	 */
	public void FillBitBuffer(int nbits)
			throws IOException{	
		int c;
		while((bitsLeft < MIN_GET_BITS)) {
			c = getJpegByte();
			// An FF starts either a stuffed data byte (FF 00, which enters the buffer as 0xFF) or
			// a marker.
			if(c == 0xff) {
				do c = getJpegByte(); while (c == 0xff); // fill bytes before a marker
				// After both marker bytes are pushed back, the loop stops if nbits are already
				// buffered; otherwise it feeds a zero byte. The next pass meets the same marker
				// again, so zeros are added only until enough bits are buffered.
				if(c != 0) {
					UnGetJpegByte(c);
					UnGetJpegByte(0xff);
					if (bitsLeft >= nbits)
						break;
					c = 0;
				} else if (c == 0) c = 0xff;
			}
			// New bytes go in at the low end; older bits move up, and bits above bitsLeft are cut
			// off by the masks in the readers.
			getBuffer = (getBuffer << 8) | c;
			bitsLeft += 8;
		}
	}

	/**
	 * The stream must open with FF D8 (SOI); ProcessTables then reads table segments up to the
	 * frame marker. Only SOF0, SOF1 and SOF3 are parsed by GetSof; any other code is reported on
	 * stderr and the method returns with no frame data set.
	 */
	public void ReadFileHeader(DecompressInfo cinfo)
			throws IOException, JpegLosslessDecoder.DecodingException {
		int ch1 = getJpegByte();
		int ch2 = getJpegByte();
		if (ch1 != 0xFF || ch2 != JpegMarker.M_SOI)
			throw new JpegLosslessDecoder.DecodingException("Not a JPEG file");
		cinfo.getSoi(this);
		int n=this.ProcessTables(cinfo);
		switch (n) {
		case JpegMarker.M_SOF0:
		case JpegMarker.M_SOF1:
		case JpegMarker.M_SOF3:
			this.GetSof(cinfo, n);break;
		default: System.err.println(String.format("Unsupported SOF marker type 0x%02x", n));
		break;
		}	

	}
	/**
	 * Returns 1 after GetSos has filled the scan fields. It returns 0 at EOI or on any other
	 * marker, which is only reported on stderr.
	 */
	public int ReadScanHeader(DecompressInfo cinfo) throws IOException,
	JpegLosslessDecoder.DecodingException {
		int n=this.ProcessTables(cinfo);
		switch (n) {
		case JpegMarker.M_EOI: return 0;
		case JpegMarker.M_SOS:
		this.GetSos(cinfo);
		return 1;
		default: System.err.println(String.format("Unexpected marker 0x%02x", n))	;
		return 0;
		}
	}

	/**
	 * Reads a big-endian 16-bit value; bytes 0x01 0x0A give 266.
	 */
	public int Get2bytes(DecompressInfo cinfo) throws IOException
	{
		int a;

		a = getJpegByte();
		return (a << 8) + getJpegByte();
	}

	/**
	 * Segment lengths count their own two bytes, so a length of 16 skips the 14 bytes that follow.
	 */
	void SkipVariable(DecompressInfo cinfo) throws IOException {

		int length = Get2bytes(cinfo)-2;
		while(length-->0)
			getJpegByte();
	}

	/**
	 * One DHT segment may hold several tables, each made of 1 index byte, 16 count bytes and as
	 * many value bytes as the counts add up to. For example, counts summing to 12 consume 29
	 * bytes. Only indexes 0 to 3 pass; counts above 256 would overflow huffValues and are
	 * rejected.
	 */
	void  GetDht(DecompressInfo cinfo)
			throws IOException, JpegLosslessDecoder.DecodingException {
		int length, usedBytes;
		int index,count,i;
		int [] counts=new int[17];//[WORD]      
		int huffValues[] = new int[256];   //[WORD]
		HuffmanTable huffTableP=null;
		// [WORD]
		length = Get2bytes(cinfo)-2;
		while(length > 0)
		{
			index = getJpegByte();
			// counts[0] stays 0, so counts[i] holds the number of codes of length i when copied
			// from index 0 into bits.
			counts[0]=0;
			count=0;
			for(i=1; i<=16; i++)
			{
				counts[i]= getJpegByte();
				count += counts[i];
			}
			if(count>256)
				throw new JpegLosslessDecoder.DecodingException("Bogus DHT counts");
			for(i=0;i<count;i++)
				huffValues[i]= getJpegByte();
			// consumed all the bytes
			length -= (1 + 16 + count);
			// Bit 0x10 marks an AC-class table, which lossless JPEG does not use.
			if((index & 0x10) != 0)
			{
				System.err.println("Huffman table for lossless JPEG is not defined.");
			}
			else{
				if (index < 0 || index >= 4)
					throw new JpegLosslessDecoder.DecodingException("Incorrect Bogus DHT index=" + index);
				huffTableP=cinfo.getHuffmanTable(index);
			}
			if (index < 0 || index >= 4)
				throw new JpegLosslessDecoder.DecodingException("Incorrect Bogus DHT index=" + index);
			if (huffTableP==null){//not there yet??
				huffTableP=new HuffmanTable();
				if(huffTableP==null)
					throw new JpegLosslessDecoder.DecodingException("Can't malloc HuffmanTable");
			}
			MEMCPY(counts,huffTableP.bits,huffTableP.bits.length);
			// each table keeps its own copy, the buffer is reused for the next table
			huffTableP.huffval=huffValues.clone();
		}

	}
	/**
	 * Formats an array for debugging as "[n]\t(" followed by elements 0..n. With rzero, trailing
	 * zeros are trimmed first: {1, 2, 0} gives "[1]\t( 1, 2)".
	 */
	public static String tableToString(int[]ar,boolean rzero)
	{
		int n=ar.length-1;
		if(rzero)
			while(ar[n]==0)n--;
		StringBuilder sb=new StringBuilder();
		sb.append("[").append(n).append("]").append("\t(");
		for(int i=0;i<n;++i){
			sb.append(String.format("%2d",ar[i])).append(", ");
		}
		sb.append(ar[n]).append(")");
		return sb.toString();
	}

	/**
	 * Copies the first length elements of src to the start of dst.
	 */
	public static void MEMCPY(int[] src,int [] dst,int length)
	{
		System.arraycopy(src, 0, dst, 0, length);
	}
	/**
	 * A DRI segment is 4 bytes long (the 2-byte length plus the 2-byte restart interval), so any
	 * other length is rejected before the interval is stored.
	 */
	public void GetDri(DecompressInfo cinfo)
			throws IOException, JpegLosslessDecoder.DecodingException {
		if (Get2bytes(cinfo) != 4)
			throw new JpegLosslessDecoder.DecodingException("Bogus length in DRI");
		cinfo.restartInterval= Get2bytes(cinfo);

	}

	/**
	 * APP0 content is skipped with the same length rule as SkipVariable.
	 */
	void GetApp0(DecompressInfo cinfo) throws IOException
	{
		int length = Get2bytes(cinfo)-2;
		while(length-->0)
			getJpegByte();
	}

	/**
	 * Parses the frame header into cinfo and creates one JpegComponentInfo per component. The
	 * length must be 8 plus 3 per component, e.g. 11 for one component.
	 */
	void GetSof(DecompressInfo cinfo,int code)
			throws IOException, JpegLosslessDecoder.DecodingException {
		int length = Get2bytes(cinfo);
		cinfo.dataPrecision=this.getJpegByte();
		cinfo.imageHeight=this.Get2bytes(cinfo);
		cinfo.imageWidth=this.Get2bytes(cinfo);
		cinfo.numComponents=this.getJpegByte();
		// We don't support files in which the image height is initially specified 
		// as 0 and is later redefined by DNL.  As long as we have to check that,
		// might as well have a general sanity check.
		if(cinfo.imageHeight<=0 || cinfo.imageWidth<=0 || cinfo.numComponents<=0)
			throw new JpegLosslessDecoder.DecodingException("Empty JPEG image (DNL not supported)");
		if(cinfo.dataPrecision<MinPrecisionBits || cinfo.dataPrecision>MaxPrecisionBits)
			throw new JpegLosslessDecoder.DecodingException(
					"Unsupported JPEG data precision="
							+cinfo.dataPrecision);
		if(length != (8 + cinfo.numComponents * 3))
			throw new JpegLosslessDecoder.DecodingException("Bogus SOF length");
		cinfo.compInfo=new Vector<JpegComponentInfo>(cinfo.numComponents);
		for(int i=0;i<cinfo.numComponents;++i)
			cinfo.compInfo.add(new JpegComponentInfo());

		JpegComponentInfo compptr;
		for(int ci=0;ci<cinfo.numComponents;++ci){
			compptr=cinfo.compInfo.get(ci);
			compptr.componentIndex=ci;
			compptr.componentId=this.getJpegByte();
			int c = this.getJpegByte();
			// The byte packs both sampling factors as nibbles: 0x21 gives hSampFactor 2 and
			// vSampFactor 1.
			compptr.hSampFactor = (c >> 4) & 15;
			compptr.vSampFactor = (c) & 15;
			c = this.getJpegByte();//useless quant table byte

		}	
	}
	/**
	 * For each scan component, finds the frame component with the same id, checks the DC table
	 * number from the high nibble, and stores the component in curCompInfo in scan order.
	 */
	void GetSos(DecompressInfo cinfo)
			throws IOException, JpegLosslessDecoder.DecodingException {
		int c = 0;
		int length = this.Get2bytes(cinfo);
		cinfo.compsInScan=this.getJpegByte();
		// After removing the length field and the count byte, 3 + 2 per component must remain; one
		// component means a length of 8 with 5 left.
		length -= 3;
		if(length != (cinfo.compsInScan * 2 + 3) || cinfo.compsInScan < 1 ||
				cinfo.compsInScan > 4)
			throw new JpegLosslessDecoder.DecodingException("Bogus SOS length");
		for(int i=0;i<cinfo.compsInScan;++i){
			c=this.getJpegByte();
			int cc = this.getJpegByte();
			length -= 2;
			//find component
			int compi;
			for(compi=0;compi<cinfo.numComponents;++compi){
				if(c==cinfo.compInfo.get(compi).componentId)
					break;
			}
			if(compi>=cinfo.numComponents)
				throw new JpegLosslessDecoder.DecodingException("Invalid component number in SOS: "+compi);

			int dcTblNo = cc >> 4;
			if (dcTblNo >= 4)
				throw new JpegLosslessDecoder.DecodingException("Bogus DC table number in SOS: "+dcTblNo);

			JpegComponentInfo compptr=cinfo.compInfo.get(compi);
			cinfo.curCompInfo[i]=compptr;
			compptr.dcTblNo = dcTblNo;
		}
		// Ss carries the lossless predictor selection and the next byte is skipped. The low nibble
		// of the last byte is the point transform Pt.
		cinfo.Ss=this.getJpegByte();
		//thrash another byte
		c = this.getJpegByte();
		cinfo.Pt = this.getJpegByte() & 0x0F;	
	}

	/**
	 * Scans forward for the next marker: bytes other than FF are dropped, runs of FF collapse, and
	 * FF 00 (a stuffed byte) is skipped. The code after FF is returned already consumed.
	 */
	int NextMarker(DecompressInfo cinfo)
			throws IOException{
		int c;
		int discarded_bytes = 0;

		for(;;){
			discarded_bytes++;
			c=this.getJpegByte();
			if(c!=0xff)
				continue;


			do
				c=this.getJpegByte();
			while(c==0xff);
			if(c==0)
				continue;
			return c;//got marker
		}	
	}

	/**
	 * Handles segments until one that starts a frame or scan, or an SOI or EOI, then returns that
	 * code to the caller. DHT and DRI are parsed, while APP0 and unlisted codes are skipped by
	 * length. DQT, TEM and restart codes only print a message.
	 */
	public int ProcessTables(DecompressInfo cinfo)
			throws IOException, JpegLosslessDecoder.DecodingException {
		int c;
		for(;;){
			c=NextMarker(cinfo);
			switch (c) {
			case JpegMarker.M_SOF0:
			case JpegMarker.M_SOF1:
			case JpegMarker.M_SOF2:
			case JpegMarker.M_SOF3:
			case JpegMarker.M_SOF5:
			case JpegMarker.M_SOF6:
			case JpegMarker.M_SOF7:
			case JpegMarker.M_JPG:
			case JpegMarker.M_SOF9:
			case JpegMarker.M_SOF10:
			case JpegMarker.M_SOF11:
			case JpegMarker.M_SOF13:
			case JpegMarker.M_SOF14:
			case JpegMarker.M_SOF15:
			case JpegMarker.M_SOI:
			case JpegMarker.M_EOI:
			case JpegMarker.M_SOS: return c;
			case JpegMarker.M_DHT:	this.GetDht(cinfo);break;
			case JpegMarker.M_DQT: System.err.println("Not a lossless JPEG file");break;
			case JpegMarker.M_DRI: this.GetDri(cinfo);break;
			case JpegMarker.M_APP0: this.GetApp0(cinfo);break;
			case JpegMarker.M_TEM:
			case JpegMarker.M_RST0:
			case JpegMarker.M_RST1:
			case JpegMarker.M_RST2:
			case JpegMarker.M_RST3:
			case JpegMarker.M_RST4:
			case JpegMarker.M_RST5:
			case JpegMarker.M_RST6:
			case JpegMarker.M_RST7: System.err.println(String.format("Warning: unexpected marker 0x%02x", c));break;
			default:SkipVariable(cinfo);
			}
		}
	}

	/**
	 * Thin wrapper over InputStream.read, which returns -1 at end of stream; getJpegByte turns
	 * that into an exception.
	 */
	public int ReadJpegData(byte[] ba, int off, int len) throws IOException {
		return is.read(ba, off, len);
	}

	/**
	 * Returns the next byte as 0..255. On refill, data is read from index 2 onward; a read of -1
	 * or 0 bytes leaves nothing past index 2 and ends in a RuntimeException.
	 */
	public int getJpegByte() throws IOException {
		if (inputBufferOffset < numInputBytes)
			return inputBuffer[inputBufferOffset++]&0xFF;
		//leave room for ungetting 2 bytes alway
		numInputBytes=2+this.ReadJpegData(inputBuffer,2,JPEG_BUF_SIZE-2);
		inputBufferOffset=2;

		if (inputBufferOffset < numInputBytes)
			return inputBuffer[inputBufferOffset++]&0xFF;

		throw new RuntimeException("End of file reached");

	}
	/**
	 * Writes the byte just before the current offset and moves back; the two free slots below
	 * index 2 give room for the FF and marker code that FillBitBuffer pushes back.
	 */
	public void UnGetJpegByte(int ub) {
		inputBuffer[--inputBufferOffset] = ((byte)ub);
	}

	
	/**
	 * Marker codes are the byte after FF, e.g. M_SOI 216 is 0xD8 and M_SOS 218 is 0xDA.
	 */
	public final class JpegMarker {
		public static final int M_SOF0 =192;
		public static final int M_SOF1 =193;
		public static final int M_SOF2 =194;
		public static final int M_SOF3 =195;
		public static final int M_SOF5 =197;
		public static final int M_SOF6 =198;
		public static final int M_SOF7 =199;
		public static final int M_JPG  =200;
		public static final int M_SOF9 =201;
		public static final int M_SOF10=202;
		public static final int M_SOF11=203;
		public static final int M_SOF13=205;
		public static final int M_SOF14=206;
		public static final int M_SOF15=207;
		public static final int M_DHT  =196;
		public static final int M_DAC  =204;
		public static final int M_RST0 =208;
		public static final int M_RST1 =209;
		public static final int M_RST2 =210;
		public static final int M_RST3 =211;
		public static final int M_RST4 =212;
		public static final int M_RST5 =213;
		public static final int M_RST6 =214;
		public static final int M_RST7 =215;
		public static final int M_SOI  =216;
		public static final int M_EOI  =217;
		public static final int M_SOS  =218;
		public static final int M_DQT  =219;
		public static final int M_DNL  =220;
		public static final int M_DRI  =221;
		public static final int M_DHP  =222;
		public static final int M_EXP  =223;
		public static final int M_APP0 =224;
		public static final int M_APP15=239;
		public static final int M_JPG0 =240;
		public static final int M_JPG13=253;
		public static final int M_COM  =254;
		public static final int M_TEM  =01;
		public static final int M_ERROR  =0x100;
	}


}
