/*
 * Decodes one JPEG 2000 frame, fetched per slice through the inherited frame method, into an
 * ImageJ ImagePlus using the JJ2000 library. readImage wraps the frame as random-access input and
 * skips a JP2 file-format wrapper if one is found. It then reads the codestream main header and
 * chains bitstream reading, entropy decoding, ROI descaling, dequantization, the inverse wavelet
 * transform and the inverse component transform. The decoded size overwrites the width and height
 * held in info. One-component output becomes an 8-bit ByteProcessor and three-component output an
 * RGB ColorProcessor. Message texts and the format name come from the strings table, which is
 * filled once in the static initializer.
 */
package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.io.IOException;

import jj2000.j2k.codestream.HeaderInfo;
import jj2000.j2k.codestream.reader.BitstreamReaderAgent;
import jj2000.j2k.codestream.reader.HeaderDecoder;
import jj2000.j2k.decoder.Decoder;
import jj2000.j2k.decoder.DecoderSpecs;
import jj2000.j2k.fileformat.reader.FileFormatReader;
import jj2000.j2k.image.ImgDataConverter;
import jj2000.j2k.image.invcomptransf.InvCompTransf;
import jj2000.j2k.image.output.ImgWriterMemPGX;
import jj2000.j2k.image.output.ImgWriterMemPPM;
import jj2000.j2k.io.RandomAccessIO;
import jj2000.j2k.util.ISRandomAccessIO;
import jj2000.j2k.util.ParameterList;
import jj2000.j2k.wavelet.synthesis.InverseWT;

import org.apache.log4j.Logger;

import pl.com.norsalix.med.dicomReader.dicomData.DicomStream;

/**
 * J2K Image reader
 *
 */
@Deprecated
public class J2kImageReader extends MediaLibImageReader {
    static public Logger log6 = Logger.getLogger(J2kImageReader.class.getName());
    /**
     * Six entries, read by getFormatName (0), the size-mismatch warnings (1, 3, 4, 5) and the
     * unsupported-component exception (2).
     */
    private static final String[] strings;

    static {
        String[] str = new String[6];
        str[0] = decode("");
        str[1] = decode("");
        str[2] = decode("");
        str[3] = decode("");
        str[4] = decode("");
        str[5] = decode("");
        strings = str;
    }

    /**
     * Decodes an obfuscated string constant.
     */
    private static String decode(String encoded) {
        // Each character is XOR-ed with 98, 76, 94, 100 or 120, chosen by its position mod 5, so
        // the sixth character uses 98 again. The output keeps the input length and is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public J2kImageReader(FileInfo fi) throws Exception {
        super(fi);
    }

    @Override
    protected ImagePlus readImage(int slice) throws IOException {
        boolean flag = ReaderFlags.flag;
        DicomStream stream = this.stream;
        RandomAccessIO in = new ISRandomAccessIO(frame(slice), slice, 1, slice);
        FileFormatReader ff = new FileFormatReader(in);
        // readFileFormat sets JP2FFUsed when it finds a JP2 file-format wrapper around the
        // codestream.
        ff.readFileFormat();

        if (ff.JP2FFUsed) {
            // Moves past the JP2 boxes so that the header decoder starts at the first codestream.
            in.seek(ff.getFirstCodeStreamPos());
        }

        //	Instantiate header decoder and read main header
        ParameterList defaults = new ParameterList();
        String[][] allParameters = Decoder.getAllParameters();
        // Copies each decoder option that has a default (column 3) under its name (column 0);
        // options without a default stay unset. Because the walk runs from the end, an earlier
        // entry with the same name overwrites a later one.
        for (int i = allParameters.length - 1; i >= 0; i--) {
            if (!flag && allParameters[i][3] != null) {
                defaults.put(allParameters[i][0], allParameters[i][3]);
            }
            if (flag) {
                Config.optionToggled = !Config.optionToggled;
                break;
            }
        }
        // pl starts empty and falls back to defaults, so every stage that reads pl sees the
        // built-in default values.
        ParameterList pl = new ParameterList(defaults);

        HeaderInfo hi = new HeaderInfo();
        // Constructing HeaderDecoder reads the main header from in and fills hi. decSpec then
        // carries the coding specifications found in that header.
        HeaderDecoder hdec = new HeaderDecoder(in, pl, hi);
        DecoderSpecs decSpec = hdec.getDecoderSpecs();

        //	Convert original bit depth into array
        int nc = hdec.getNumComps();
        // Holds one original bit depth per component; the dequantizer and the inverse component
        // transform both need these depths.
        int[] depth = new int[nc];
        for (int i = 0; i < nc; i++) {
            depth[i] = hdec.getOriginalBitDepth(i);
            if (flag) {
                break;
            }
        }

        //	Instantiate decoder
        BitstreamReaderAgent breader = BitstreamReaderAgent.createInstance(in, hdec, pl, decSpec, false, hi);
        // The pipeline is built from the inside out: the entropy decoder wraps the bitstream
        // reader, the ROI descaler wraps that, the dequantizer wraps the descaler, and the inverse
        // wavelet transform sits on top. Each stage pulls its data from the stage it wraps.
        InverseWT invWT = InverseWT.createInstance(hdec.createDequantizer(hdec.createROIDeScaler(hdec.createEntropyDecoder(breader,
                pl), pl, decSpec), depth, decSpec), decSpec);
        // Reconstructs the image at the resolution level that the bitstream reader reports.
        invWT.setImgResLevel(breader.getImgRes());

        //	Set-up image data converter
        ImgDataConverter converter = new ImgDataConverter(invWT, 0);

        // Undoes any component transform signalled in decSpec, working on the integer samples that
        // the converter produces from the wavelet output.
        InvCompTransf ictransf = new InvCompTransf(converter, decSpec, depth, pl);

        // A mismatch between the stored size and the decoded size is only logged and never stops
        // decoding. For example, info.width 512 with a decoded width of 256 logs a warning, and
        // decoding continues at 256.
        int expected = info.width;
        int actual = converter.getImgWidth();
        if (!flag) {
            if (expected != actual) {
                log6.warn(strings[5] + info.width + strings[4] + converter.getImgWidth() + "");
            }
            expected = info.height;
            actual = converter.getImgHeight();
        }
        if (expected != actual) {
            log6.warn(strings[3] + info.height + strings[1] + converter.getImgHeight() + "");
        }
        // The decoded size replaces the stored one, so the processors below get dimensions that
        // match their pixel buffers, and later readers of info see the real size.
        info.width = converter.getImgWidth();
        info.height = converter.getImgHeight();

        ImageProcessor ip;
        // Only one-component (grey) and three-component (colour) images are handled; any other
        // count, such as 2 or 4, raises an IOException.
        switch (ictransf.getNumComps()) {
            case 1: {
                // Write PGX data to memory
                ImgWriterMemPGX imgwr = new ImgWriterMemPGX(ictransf, 0, false);
                imgwr.writeAll();
                byte[] pixels = imgwr.getOutBuf();
                // Grey samples go into a ByteProcessor whose colour model is derived from info.
                ip = new ByteProcessor(info.width, info.height, pixels, createColorModel(info));
                break;
            }
            case 3: {
                // Write PPM data to memory
                ImgWriterMemPPM imwrPPM = new ImgWriterMemPPM(ictransf, 0, 1, 2);
                imwrPPM.writeAll();
                int[] pixelsInt = imwrPPM.getOutBuf();
                // Components 0, 1 and 2 are written as one int per pixel, which ColorProcessor
                // takes directly.
                ip = new ColorProcessor(info.width, info.height, pixelsInt);
                break;
            }
            default:
                throw new IOException(strings[2]);
        }
        // The returned image has an empty title.
        return new ImagePlus("", ip);
    }

    @Override
    public String getFormatName() {
        // The name is entry 0 of the strings table.
        return strings[0];
    }
}
