package pl.com.norsalix.exhibeon;

/** Opaque flags read by DicomFileReader and DicomTagReaderTask (normally 0). */
public class BaseView {
	public static int mode;
	public static int flowMode;
}
