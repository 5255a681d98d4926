package pl.com.norsalix.exhibeon;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.process.ByteProcessor;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.utilities.AppUtilities;
import pl.com.norsalix.med.dicomReader.DicomTagReader;
import pl.com.norsalix.med.pacsData.DicomImageReader;

public class DicomFileReader implements DicomImageReader {
	private static final String[] strings;

	static {
		// every entry is stored XOR-masked with a repeating five-value key
		String[] masked = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"" };
		String[] data = new String[41];

		for (int index = 0; index < data.length; index++) {
			char[] ch = masked[index].toCharArray();

			for (int i = 0; i < ch.length; i++) {
				int m;

				switch (i % 5) {
				case 0:
					m = 17;
					break;

				case 1:
					m = 78;
					break;

				case 2:
					m = 12;
					break;

				case 3:
					m = 46;
					break;

				default:
					m = 82;
				}

				ch[i] = (char) (ch[i] ^ m);
			}

			data[index] = new String(ch).intern();
		}

		strings = data;
	}

	private String syntaxName;

	/** The name of the file being decoded. */
	private String fileName;
	private String path;
	private FileInfo fileInfo;
	private boolean ready = false;
	public BaseImageReader decoder;

	public static final int DEFAULT_DIM = 4;

	public static Logger log = Logger.getLogger(DicomFileReader.class
			.getName());

	/**
	 * Gets the dicom file's file name (without the preceding path).
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Gets the full path of the file being decoded.
	 */
	@Override
	public String getPath() {
		return path;
	}

	public FileInfo getFileInfo() {
		return this.fileInfo;
	}

	public boolean isReady() {
		return this.ready;
	}

	public DicomFileReader() {
	}

	/**
	 * Kontruktor for DicomFileReader
	 * 
	 * @param dicomTagReader
	 *            reader the file details like path, filename are taken from
	 * @throws IOException
	 *             thrown if can't read from file
	 */
	public DicomFileReader(DicomTagReader dicomTagReader) throws IOException {
		this(new FileInfo(dicomTagReader));
	}

	public DicomFileReader(FileInfo info) throws IOException {
		this.fileInfo = info;

		this.path = this.fileInfo.getPath();
		this.fileName = this.fileInfo.getFileName();

		syntaxName = AppUtilities.helper.describe(
				this.fileInfo.transferSyntaxUid);
		decoder = createDecoder(this.fileInfo.transferSyntaxUid, info);

		if (BaseView.mode == 0) {
			if (decoder != null) {
				log.debug(strings[8] + syntaxName
						+ strings[7] + decoder.toString() + strings[6] + fileName);
			} else {
				return;
			}
		}

		this.ready = true;
	}

	public BaseImageReader getDecoder() {
		return this.decoder;
	}

	public String getDecoderName() {
		return this.decoder.toString();
	}

	/**
	 * Closes the stream opened by the decoder.
	 */
	@Override
	public void closeDicomStream() {
		try {
			this.decoder.getDicomStream().close();

		} catch (Exception e) {

			log.error(strings[1]
					+ e.toString() + "");
		}
	}

	private BaseImageReader createDecoder(String transferSyntaxUID,
			FileInfo info) {
		int i;
		BaseImageReader decoder;

		decoder = null;
		i = BaseView.mode;

		try {

			boolean isJpeg = (fileInfo.transferSyntaxUid.equals(strings[28]));

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[26]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[30]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[29]));
			}

			if ((i == 0) && (isJpeg)) {
				decoder = new JpegImageReader(fileInfo);
				return decoder;
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[27]));
			}

			if ((i == 0) && (isJpeg)) {
				decoder = new ImageReader2(fileInfo);
				return decoder;
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[32]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[39]));
			}

			if ((i == 0) && (isJpeg)) {
				decoder = new LosslessJpegReader(fileInfo);
				return decoder;
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[27]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[31]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[32]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[39]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[35]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[37]));
			}

			if ((i == 0) && (isJpeg)) {
				decoder = new MediaLibImageReader(fileInfo);
				return decoder;
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[36]));
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[24]));
			}

			if ((i == 0) && (isJpeg)) {
				decoder = new J2kImageReader(fileInfo);
				return decoder;
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid.equals(strings[23]));
			}

			if ((i == 0) && (isJpeg)) {
				decoder = new RleDicomReader(fileInfo);
				return decoder;
			}

			if ((i == 0) && (!isJpeg)) {
				isJpeg = (fileInfo.transferSyntaxUid)
						.equals(strings[25]);
			}

			if (isJpeg) {
				decoder = new LargestElementReader(fileInfo);
				fileInfo.numberOfFrames = 1;
				return decoder;

			}

			if (decoder == null) {
				decoder = BaseImageReader.forData(fileInfo);
			}
			if (decoder == null) {
				log.error(strings[33] + fileInfo.transferSyntaxUid
						+ strings[40] + syntaxName + "");
			}

		} catch (Exception e) {
			log.fatal(strings[34] + fileName
					+ strings[38] + e.getMessage());
		}

		return decoder;
	}

	/**
	 * Method getImage for DicomFileReader
	 * 
	 * 
	 * @param frameNumber
	 *            the frame number to read from the stack
	 * @return The ImagePlus object representing the frame number, or null if
	 *         the frame number is out of range. The ImagePlus object will
	 *         contain the FileInfo object in it as well.
	 * @throws java.io.FileNotFoundException
	 *             thrown by decoder
	 * @throws java.io.IOException
	 *             thrown by decoder
	 * @throws java.lang.OutOfMemoryError
	 *             thrown by decoder
	 * @throws Throwable
	 *             thrown if the decoder returns no image
	 */
	public ImagePlus getImage(int frameNumber) throws FileNotFoundException,
			IOException, java.lang.OutOfMemoryError, Throwable {

		ImagePlus image;
		image = null;

		if ((BaseView.mode != 0) || (frameNumber >= 0)) {

			if ((!(BaseView.mode != 0))
					&& (frameNumber < fileInfo.numberOfFrames)) {
				image = decoder.readFrame(frameNumber);
				if ((BaseView.mode != 0) || (null != image)) {
					image.setFileInfo(fileInfo); // I want my fileinfo inside image
				} else {
					throw new Throwable();
				}
				return image;
			}
		}

		log.error(strings[21] + frameNumber + strings[20]
				+ fileInfo.numberOfFrames + "");
		return null;
	}

	/**
	 * Try to converts an DicomFileReader to ImagePlus.
	 * 
	 * @param frameNumber
	 *            multiframe DICOM image may contain more than one frame, this
	 *            is the number of frame to read
	 * @return ImagePlus represents the file frame; a small blank image is
	 *         returned if the frame could not be read.
	 */
	public ImagePlus getFrame(int frameNumber) {
		ImagePlus imp = null;
		String logMsg = "";

		try {
			imp = getImage(frameNumber);
		} catch (FileNotFoundException e) {

			log.error(e.toString());
			logMsg = strings[10];
		} catch (IOException e) {
			log.error(strings[16] + frameNumber
					+ strings[12] + fileName + strings[2]
					+ e.toString() + "" + XmlSettings.describeThrowable(e));

		} catch (OutOfMemoryError e) {
			log.error(strings[19]
					+ decoder.getDicomStream().getPath() + strings[11], e);
			ErrorReporter.report(strings[13] + frameNumber
					+ strings[9] + decoder.getDicomStream().getPath());
			return new ImagePlus("", new ByteProcessor(DEFAULT_DIM, DEFAULT_DIM));

		} catch (Throwable e) {
			log.error(strings[17] + this.getPath()
					+ strings[11] + e.toString()
					+ strings[15]
					+ System.getProperties().getProperty(strings[18]));
			logMsg = strings[14] + fileInfo.transferSyntaxUid + "\n"
					+ fileName + "\n" + e.getMessage();
		} finally {
			if ((BaseView.mode != 0) || (null == imp)) {
				imp = new ImagePlus("", new ByteProcessor(DEFAULT_DIM, DEFAULT_DIM));
			}

			if ((BaseView.mode == 0) && ((null != logMsg)
					&& (logMsg.length() > 0))) {
				AppUtilities.errorLogger.error(logMsg);
			}
			imp.setFileInfo(fileInfo);
		}

		return imp;
	}

	/**
	 * Saves the first frame to the given directory.
	 * 
	 * @param outputFilePath
	 * @return
	 */
	public boolean saveFrame(String outputFilePath) {

		return this.saveFrameNumbered(outputFilePath, 0);

	}

	public boolean saveFrameNumbered(String outputFilePath, int frameNumber) {

		boolean ok = false;

		String baseName = fileName;
		if ((BaseView.mode != 0) || (frameNumber >= 10)) {
			baseName += "" + frameNumber;
		} else if (frameNumber >= 1) {
			baseName += strings[22] + frameNumber;
		}

		String saveFileName = baseName + "" + decoder.getFileExtension();

		ok = writeFrame(outputFilePath, saveFileName, frameNumber);

		return ok;
	}

	public boolean writeFrame(String dicomPath, String fileName, int imageIdx) {
		dicomPath = dicomPath.endsWith("") ? dicomPath
				: dicomPath + "";

		String outputFilePath = dicomPath + fileName;

		boolean ok = false;

		try {
			ok = decoder.save(outputFilePath, imageIdx);
		} catch (Exception e) {
			log.error(strings[5] + imageIdx
					+ strings[4] + this.fileName + strings[3]
					+ outputFilePath + strings[2] + e.toString()
					+ "");
			ok = false;
		}
		return ok;
	}

	public int getFrameCount() {
		return fileInfo.numberOfFrames;
	}

	public int getWidth() {
		return fileInfo.width;
	}

	public int getImageWidth() {
		return fileInfo.width;
	}

	public int getHeight() {
		return fileInfo.height;
	}

	public int getImageHeight() {
		return fileInfo.height;
	}

	public DicomFileReader copy() throws CloneNotSupportedException, IOException {
		DicomFileReader copy = new DicomFileReader(this.fileInfo.cloneObject());
		return copy;
	}

	@Override
	public String toString() {
		return "" + syntaxName + strings[0]
				+ fileInfo.transferSyntaxUid;
	}

}
