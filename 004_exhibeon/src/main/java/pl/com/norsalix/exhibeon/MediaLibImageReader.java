/*
 * Decodes JPEG-compressed DICOM frames one at a time into ImageJ ImagePlus objects. The
 * constructor loads the pixel-data element set and works out whether its first element must be
 * skipped. getFrameSize seeks the shared stream to a frame's value and returns its length, and
 * readImage then decodes from wherever the stream stands. Decoded samples may first be inverted.
 * They are then checked against the FileInfo size and copied into a byte, short, float or
 * packed-RGB processor chosen by the file type, and applyFileInfo is applied last.
 */
package pl.com.norsalix.exhibeon;

import com.sun.medialib.codec.jiio.mediaLibImage;
import com.sun.medialib.codec.jpeg.Decoder;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;
import ij.process.ShortProcessor;

import java.awt.image.ColorModel;
import java.io.IOException;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.dicomData.DicomDataElement;
import pl.com.norsalix.med.dicomReader.dicomData.DicomDataSet;

/**
 * Reads DICOM frames with the mediaLib JPEG decoder.
 */
@Deprecated
public class MediaLibImageReader  extends BaseImageReader
{

	private static Logger log 						= Logger.getLogger(MediaLibImageReader.class.getName());

	/**
	 * This is read once at class load, so changing the logger level later does not switch these
	 * debug branches on or off.
	 */
	private static final boolean debugEnabled 		= log.isDebugEnabled();

	/**
	 * Added to a requested frame index to get the data-element index; the constructor sets it to 0
	 * or 1.
	 */
	protected int       frameOffset;


	protected DicomDataSet dataSet;

	/** Encoded message texts, decoded once at class load. */
	private static final String[] messages = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", ""
	});

	/**
	 * Each character is XORed with one of five keys picked by its position modulo 5. The result is
	 * interned and written back into the same array, and that array is returned.
	 */
	private static String[] decode(String[] encoded)
	{
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int k = 0; k < chars.length; k++)
			{
				int key;
				switch (k % 5)
				{
				case 0:
					key = 99;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 13;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 88;
					break;
				}
				chars[k] = (char) (chars[k] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		return encoded;
	}

	public MediaLibImageReader(final FileInfo info) throws Exception
	{
		super(info);
		dataSet = loadDataSet(info.getPixelDataElement(), info.getPath());
		final int size = dataSet.size();



		// More elements than frames means the first element is not image data, so frames start at
		// element 1. For example, 5 elements and 4 frames give frameOffset 1, and frame 0 then
		// reads element 1.
		if (size > fileInfo.numberOfFrames)
		{
			frameOffset 					= 1; // za pierwsza sekwencja jest baza offsetow,
			// nie jest to czesc obrazu
		}
		else
		{
			frameOffset 					= 0;
		}
	}



	/**
	 * Positions the stream at the given frame and returns its length in bytes.
	 */
	@Override
	protected int getFrameSize(final int index) throws IOException
	{
		final int frameNumber 	= index + frameOffset;
		final DicomDataElement de = dataSet.getDataElement(frameNumber);

		// A missing element stops the read with an IOException, so the stream is never moved to an
		// undefined position.
		if (de == null)
		{
			throw new IOException(messages[7]+ frameNumber + messages[5]);

		}
		// readImage decodes from the current stream position, so this seek is what places the
		// stream at the frame's first byte.
		stream.seek(de.getValueOffset());

		if (debugEnabled)
		{
			final long position = de.getValueOffset() + de.getValueLength();
			log.debug(messages[8]+ index +messages[4]+ de.getValueLength() +messages[6]
					+ position +"");
		}

		return de.getValueLength();
	}

	@Override
	protected ImagePlus readImage(int index) throws IOException
	{
		ImagePlus imp = null;

		long t1 = System.currentTimeMillis();

		// The decoder starts reading at the stream's current position, so the frame must already
		// have been positioned by getFrameSize.
		Decoder codec = new Decoder(stream);
		mediaLibImage decodedImage = codec.decode(null);

		if(decodedImage==null)
		{
			throw new IOException(messages[2]);
		}
		// Inversion works on the decoded buffer before convertToImagePlus copies any samples, so
		// the processors receive the inverted values.
		invertSamples(decodedImage);
		imp = convertToImagePlus(decodedImage, fileInfo);
		applyFileInfo(fileInfo, imp);

		long t2 = System.currentTimeMillis();
		if (debugEnabled)
		{
			log.debug(messages[0]+(t2-t1)+messages[1]);
		}
		return imp;
	}


	private static ImagePlus convertToImagePlus(final mediaLibImage ml,FileInfo fi) throws IOException
	{
		ImagePlus image = null;
		// A size mismatch is only logged here; the processors below are still built with the
		// FileInfo width and height.
		checkImageInfo(ml, fi);

		Object pixels = null;

		long t1 = System.currentTimeMillis();

		ColorModel cm = null;
		cm = createColorModel(fi);

		switch (fi.fileType) {
		case 0:
		case 5:
		case 8:
			// For these types the decoded byte array is passed to a ByteProcessor together with
			// the color model built from the FileInfo.
			byte[] jpg8 = ml.getByteData();
			if (jpg8 != null)
			{
				final  ByteProcessor ip8=	new ByteProcessor(fi.width, fi.height, jpg8, cm);
				image = new ImagePlus(fi.getFileName(), ip8);
			}
			else
			{
				throw new IOException(messages[26] + fi.toString());
			}
		break;
		case 1:
		case 2:
		case 13:
			short[] jpgs16 = ml.getShortData();
			if (jpgs16 != null)
			{
				if (fi.fileType == 1)
				{
					for (int i=0; i<jpgs16.length; i++)
					{
						// This shifts signed samples into the unsigned range using short
						// wraparound: -32768 becomes 0, and 0 becomes 32768.
						jpgs16[i] += 32768;
					}
				}
				final  ShortProcessor ip16 = new ShortProcessor(fi.width, fi.height, jpgs16, cm);
					image = new ImagePlus(fi.getFileName(), ip16);
			}
			else
			{
				throw new IOException(messages[34] + fi.toString());
			}
		break;
		case 4:
		case 11:
		case 14:
		case 16:
			float[] jpgFloat16 = ml.getFloatData();
			if (jpgFloat16 != null)
			{

				final  FloatProcessor ipFloat=	new FloatProcessor(fi.width, fi.height,jpgFloat16,cm);
				image = new ImagePlus(fi.getFileName(), ipFloat);
			}
			else
			{
				throw new IOException(messages[27] + fi.toString());
			}
			break;
		case 3:
			float[] jpg32 = ml.getFloatData();
			if (jpg32 != null)
			{

				final  FloatProcessor ipFloat=	new FloatProcessor(fi.width, fi.height,jpg32,cm);
				image = new ImagePlus(fi.getFileName(), ipFloat);
			}
			else
			{
				throw new IOException(messages[27] + fi.toString());
			}
			break;

		case 6:
		case 7:
		case 9:
		case 10:
		case 15:
		case 17:
		case 18:
		case 19:
			byte[] jpg3 = ml.getByteData();
			if (jpg3 != null)
			{
				int size = fi.width*fi.height;
				// This check counts three bytes per pixel and does not include row padding.
				if (jpg3.length < size*3)
				{
					throw new IOException(messages[33] + jpg3.length + messages[30] + size*3 + messages[29] + fi.toString());
				}
				final int [] pixels32 	=	new int [size];
				int  offset 					= 0;
				// getStride is in bytes, and dividing by three gives the number of pixels in each
				// decoded row.
				int  stride 					= ml.getStride()/3;
				int  pixelIndex 				= 0;
				int rgbdata =0;
				// Type 7 reads three separate planes; every other type in this branch reads
				// interleaved triples with padding at the end of each row.
				if(fi.fileType==7)
				{
					if (debugEnabled)
					{
						log.debug(messages[32]);
					}
					// planar layout: all red samples, then all green, then all blue
					for (int i=0; i<size; i++)
					{
						// The masks stop a negative byte from sign-extending into the higher
						// channel bits.
						pixels32 [pixelIndex++] 		= (jpg3[offset++]<<16)&0xff0000;
					}
					pixelIndex = 0;
					for (int i=0; i<size; i++)
					{
						pixels32 [pixelIndex++] 		|= (jpg3[offset++]<<8)&0xff00;
					}
					pixelIndex = 0;
					for (int i=0; i<size; i++)
					{
						pixels32 [pixelIndex++] 		|= jpg3[offset++]&0xff;
					}

				}
				else
				{
					if (debugEnabled)
					{
						log.debug(messages[28]);
					}
					for(int line=0; line<fi.height; line++)
					{
						for(int col=0; col<fi.width; col++)
						{
							rgbdata				= (jpg3[offset++]<<16)&0xff0000;
							rgbdata 			|= (jpg3[offset++]<<8)&0xff00;
							rgbdata				=rgbdata | jpg3[offset++]&0xff;
							pixels32 [pixelIndex++] 		= rgbdata;

						}
						// skip the padding up to the row stride
						for(int col=0; col<stride-fi.width; col++)
						{
							offset+=3;
						}
					}
				}
				final  ColorProcessor cip=	new ColorProcessor(fi.width, fi.height,pixels32);
				image = new ImagePlus(fi.getFileName(), cip);
			}
			else
			{
				throw new IOException(messages[26] + fi.toString());
			}
			break;
		}

		long t2 = System.currentTimeMillis();
		if (debugEnabled)
		{
			log.debug(messages[31]+(t2-t1)+messages[1]);
		}
		image.setFileInfo(fi);
		return image;
	}
	public static void checkImageInfo(mediaLibImage ml,FileInfo fi)
	{
		int widthMl;
		int heightMl;
		int offsetMl;


		widthMl 			= ml.getWidth();
		heightMl 			= ml.getHeight();
		offsetMl = ml.getOffset();

		if (debugEnabled)
		{
			byte [] bytes 						= ml.getByteData();
			short [] shorts 					= ml.getShortData();
			int   [] ints 						= ml.getIntData();
			byte [] bits 					= ml.getBitData();

			String info = "";

			// When several arrays are present, the last non-null one in this order determines the
			// logged text.
			if (bytes != null)	info = messages[12]	+bytes.length;
			if (shorts != null) info = messages[19]+shorts.length;
			if (ints != null)   info = messages[18]	+ints.length;
			if (bits != null)   info = messages[13]	+bits.length;
			log.debug( messages[22]	+ widthMl
					+messages[23]	+ heightMl
					+messages[24]	+ info
					+messages[21]+ offsetMl);

		}

		int requestedWidth 		= fi.width;
		int requestedHeight 	= fi.height;
		int requestedSize 		= fi.width*fi.height;

		if (debugEnabled)
		{
			String info = messages[14];
			info += messages[17]	+ requestedWidth;
			info += messages[23]	+ requestedHeight;
			info += messages[11]	+ requestedSize;
			info += messages[15]		+ fi.getType();
			log.debug(info);
		}
		// A mismatch only produces a warning and never throws.
		if (widthMl != requestedWidth)
		{
			log.warn(messages[16]+ widthMl
					+messages[10]+ requestedWidth +"");
		}
		if (heightMl != requestedHeight)
		{
			log.warn(messages[20]+ heightMl
					+messages[9]+ requestedHeight +"");
		}
	}

	@Override
	public String toString()
	{
		return messages[35];
	}

	@Override
	public String getFormatName()
	{
		return messages[25];
	}

	/**
	 * Inverts the byte samples of type 1 images in format 11 or 14.
	 */
	protected void invertSamples(mediaLibImage decodedImage)
	{

		int type= decodedImage.getType();

		int format = 0;

		// The format is read only for type 1, so every other type keeps format 0 and is left
		// unchanged.
		if(type==1)
			format = decodedImage.getFormat();
		if(    format==11
				||
				format==14
		)
		{
			final byte [] ycrcb 	= decodedImage.getByteData();

			if (ycrcb==null) return;
			log.info (messages[3]);

			int size = ycrcb.length;
			int offset = decodedImage.getOffset();

			// The loop starts at the image offset. (255 - b) & 0xff handles signed bytes
			// correctly: 10 becomes 245, and -1 (unsigned 255) becomes 0.
			for(int i = offset;i<size;++i)
			{
				ycrcb[i]=(byte) ((255 - ycrcb[i])&0xff);
			}
		}
	}


}
