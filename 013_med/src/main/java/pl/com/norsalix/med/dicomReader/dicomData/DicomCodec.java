package pl.com.norsalix.med.dicomReader.dicomData;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.dcm4che.dict.TagDictionary;
import org.dcm4che2.data.VR;
import org.dcm4cheri.dict.DictionaryFactoryImpl;

import pl.com.norsalix.med.dicomReader.utils.CharsetHolder;
import pl.com.norsalix.med.utils.Md5;

/**
 * DICOM Part 10 / Part 5 encoding: reads a file into data sets and writes them back.
 * Reads Implicit VR Little Endian, Explicit VR Little and Big Endian, sequences and items of
 * defined and undefined length and encapsulated pixel data; writes Explicit or Implicit VR
 * Little Endian with undefined lengths for sequences and items.
 */
public final class DicomCodec {
	static final int AT = 0x4154, FD = 0x4644, FL = 0x464C, LT = 0x4C54, OB = 0x4F42, OD = 0x4F44, OF = 0x4F46,
			OL = 0x4F4C, OV = 0x4F56, OW = 0x4F57, SL = 0x534C, SQ = 0x5351, SS = 0x5353, ST = 0x5354, SV = 0x5356,
			UC = 0x5543, UI = 0x5549, UL = 0x554C, UN = 0x554E, UR = 0x5552, US = 0x5553, UT = 0x5554, UV = 0x5556;
	static final int ITEM = 0xFFFEE000, ITEM_END = 0xFFFEE00D, SEQ_END = 0xFFFEE0DD, PIXEL_DATA = 0x7FE00010;
	private static final String IMPLICIT_LE = "1.2.840.10008.1.2", EXPLICIT_LE = "1.2.840.10008.1.2.1",
			EXPLICIT_BE = "1.2.840.10008.1.2.2";
	/** Values longer than this stay in the file until asked for. */
	static final int LOAD_LIMIT = 1 << 16;
	private static final long UNDEFINED = 0xFFFFFFFFL;
	private static final String IMPLEMENTATION_UID = "2.25." + new BigInteger(1, Md5.calculateMd5Sum(DicomCodec.class.getName()));
	private static TagDictionary dictionary;

	private final DicomStream in;
	private final long fileLength;
	private boolean explicit, bigEndian;
	private Charset charset = CharsetHolder.forSpecificCharacterSet(null);

	private DicomCodec(DicomStream in) throws IOException {
		this.in = in;
		fileLength = in.length();
	}

	static int binarySize(int vr) {
		switch (vr) {
		case OB: case UN:
			return 1;
		case US: case SS: case OW: case AT:
			return 2;
		case UL: case SL: case FL: case OF: case OL:
			return 4;
		case FD: case OD: case SV: case UV: case OV:
			return 8;
		}
		return 0;
	}

	static boolean isTextBlock(int vr) {
		return vr == ST || vr == LT || vr == UT;
	}

	private static boolean longHeader(int vr) {
		switch (vr) {
		case OB: case OD: case OF: case OL: case OV: case OW: case SQ: case SV: case UC: case UN: case UR: case UT: case UV:
			return true;
		}
		return false;
	}

	static VR vr(int code) {
		VR v = null;
		try {
			v = code == 0 ? null : VR.valueOf(code);
		} catch (RuntimeException e) {
			// a VR the dcm4che2 table does not know
		}
		return v != null ? v : VR.UN;
	}

	private static synchronized TagDictionary.Entry lookup(int tag) {
		if (dictionary == null) {
			dictionary = DictionaryFactoryImpl.getInstance().getDefaultTagDictionary();
		}
		return dictionary.lookup(tag);
	}

	/** VR of a tag from the data dictionary, UN when it has none. */
	static int dictionaryVr(int tag) {
		TagDictionary.Entry e = lookup(tag);
		String v = e == null || e.vr == null ? "" : e.vr;
		return v.length() >= 2 && Character.isUpperCase(v.charAt(0)) && Character.isUpperCase(v.charAt(1))
				? v.charAt(0) << 8 | v.charAt(1) : UN;
	}

	static String dictionaryName(int tag) {
		TagDictionary.Entry e = lookup(tag);
		return e == null || e.name == null ? "" : e.name;
	}

	/** Reverses the byte order of each size-byte value in place. */
	static void swap(byte[] b, int size) {
		for (int i = 0; size > 1 && i + size <= b.length; i += size) {
			for (int j = 0; j < size / 2; j++) {
				byte t = b[i + j];
				b[i + j] = b[i + size - 1 - j];
				b[i + size - 1 - j] = t;
			}
		}
	}

	// ------------------------------------------------------------------ reading

	/**
	 * Reads the file: with part10, from the meta information after "DICM" (its transfer syntax
	 * decides the rest); else a bare data set from the start (implicit or explicit VR little endian).
	 * @throws IOException when the file is not a DICOM data set or is cut off
	 */
	public static DicomDataSet read(DicomStream in, boolean part10) throws IOException {
		return new DicomCodec(in).read(part10);
	}

	private DicomDataSet read(boolean part10) throws IOException {
		DicomDataSet meta = new DicomDataSet(true);
		explicit = true;
		in.seek(part10 ? 132 : 0);
		if (part10) {
			while (in.getFilePointer() < fileLength && peekGroup() == 2) {
				meta.add(readElement(readTag(), in.getPath()));
			}
		} else if (peekGroup() > 8 || fileLength < 8) {
			throw new IOException(in.getPath() + ": not a DICOM file");
		}
		String ts = meta.getStringValueForElement(0x00020010);
		if (ts.isEmpty()) { // no meta information: explicit when a VR follows the first tag
			long p = in.getFilePointer();
			in.seek(p + 4);
			int c1 = in.read(), c2 = in.read();
			explicit = c1 >= 'A' && c1 <= 'Z' && c2 >= 'A' && c2 <= 'Z';
			in.seek(p);
		} else {
			explicit = !ts.equals(IMPLICIT_LE);
			bigEndian = ts.equals(EXPLICIT_BE);
		}
		DicomDataSet ds = new DicomDataSet(explicit);
		for (int i = 0; i < meta.size(); i++) {
			ds.add(meta.getDataElement(i));
		}
		readElements(ds, fileLength);
		return ds;
	}

	private int peekGroup() throws IOException {
		long p = in.getFilePointer();
		int g = readU16();
		in.seek(p);
		return g;
	}

	private int readU16() throws IOException {
		int a = in.read(), b = in.read();
		if ((a | b) < 0) {
			throw new EOFException(in.getPath() + " at " + in.getFilePointer());
		}
		return bigEndian ? a << 8 | b : b << 8 | a;
	}

	private long readU32() throws IOException {
		long a = readU16(), b = readU16();
		return bigEndian ? a << 16 | b : b << 16 | a;
	}

	private int readTag() throws IOException {
		return readU16() << 16 | readU16();
	}

	private void readFully(byte[] b) throws IOException {
		for (int n = 0, r; n < b.length; n += r) {
			if ((r = in.read(b, n, b.length - n)) < 0) {
				throw new EOFException(in.getPath() + " at " + in.getFilePointer());
			}
		}
	}

	/** Reads elements into ds up to position end, or with end < 0 up to an item delimitation item. */
	private void readElements(DicomDataSet ds, long end) throws IOException {
		while (end < 0 || in.getFilePointer() < end) {
			int tag = readTag();
			if (tag == ITEM_END || tag == SEQ_END) {
				readU32();
				if (end < 0) {
					return;
				}
				continue;
			}
			DicomDataElement e = readElement(tag, in.getPath());
			ds.add(e);
			if (tag == 0x00080005) {
				charset = CharsetHolder.forSpecificCharacterSet(e.getValue());
			}
		}
	}

	private DicomDataElement readElement(int tag, String path) throws IOException {
		int code = 0;
		long len;
		if (tag >>> 16 == 0xFFFE) {
			len = readU32();
		} else if (explicit) {
			int c1 = in.read(), c2 = in.read();
			code = c1 << 8 | c2;
			if (longHeader(code)) {
				readU16(); // reserved
				len = readU32();
			} else {
				len = readU16();
			}
		} else {
			len = readU32();
			code = dictionaryVr(tag);
		}
		return readValue(tag, code, len, path);
	}

	private DicomDataElement readValue(int tag, int code, long len, String path) throws IOException {
		DicomDataElement e = new DicomDataElement(tag, vr(code));
		long start = in.getFilePointer();
		boolean undefined = len == UNDEFINED;
		int stored = undefined ? -1 : (int) len;
		if (tag == PIXEL_DATA && undefined) {
			e.setSubDataSet(readFragments(path));
		} else if (code == SQ || undefined || (!explicit && code == UN && len >= 8 && peekItem())) {
			boolean saveExplicit = explicit, saveBig = bigEndian;
			if (code == UN) { // Part 5 6.2.2: a sequence of unknown VR is implicit VR little endian
				explicit = bigEndian = false;
			}
			e.setSubDataSet(readItems(undefined ? -1 : start + len));
			explicit = saveExplicit;
			bigEndian = saveBig;
		} else if (len > LOAD_LIMIT || tag == PIXEL_DATA) {
			in.seek(start + len);
			e.setSource(path, bigEndian);
		} else {
			byte[] b = new byte[(int) len];
			readFully(b);
			if (bigEndian) {
				swap(b, binarySize(code));
			}
			e.setRead(start, (int) len, stored, b, charset);
			return e;
		}
		e.setRead(start, (int) (in.getFilePointer() - start), stored, null, charset);
		return e;
	}

	private boolean peekItem() throws IOException {
		long p = in.getFilePointer();
		int t = readTag();
		in.seek(p);
		return t == ITEM;
	}

	/** Items of a sequence up to end, or with end < 0 up to the sequence delimitation item. */
	private DicomDataSet readItems(long end) throws IOException {
		DicomDataSet items = new DicomDataSet(explicit);
		Charset saveCharset = charset;
		while (end < 0 || in.getFilePointer() < end) {
			int tag = readTag();
			long len = readU32();
			if (tag == SEQ_END) {
				break;
			}
			if (tag != ITEM) {
				throw new IOException(in.getPath() + ": item expected at " + (in.getFilePointer() - 8));
			}
			DicomDataElement item = new DicomDataElement(ITEM, null);
			long start = in.getFilePointer();
			DicomDataSet content = new DicomDataSet(explicit);
			readElements(content, len == UNDEFINED ? -1 : start + len);
			item.setSubDataSet(content);
			item.setRead(start, (int) (in.getFilePointer() - start), len == UNDEFINED ? -1 : (int) len, null, charset);
			items.add(item);
			charset = saveCharset;
		}
		return items;
	}

	/** Fragments of encapsulated pixel data (the first is the basic offset table), left in the file. */
	private DicomDataSet readFragments(String path) throws IOException {
		DicomDataSet fragments = new DicomDataSet(explicit);
		for (;;) {
			int tag = readTag();
			long len = readU32();
			if (tag == SEQ_END) {
				return fragments;
			}
			DicomDataElement f = new DicomDataElement(ITEM, null);
			f.setRead(in.getFilePointer(), (int) len, (int) len, null, charset);
			f.setSource(path, false);
			fragments.add(f);
			in.seek(in.getFilePointer() + len);
		}
	}

	// ------------------------------------------------------------------ writing

	/**
	 * Writes ds as a Part 10 file: preamble, "DICM", new meta information (SOP class and instance
	 * from the data set), then its elements outside group 0002 in its own VR encoding.
	 */
	public static void writeFile(DicomDataSet ds, OutputStream out) throws IOException {
		DicomDataSet meta = new DicomDataSet(true);
		meta.add(element(0x00020001, OB, new byte[] { 0, 1 }));
		meta.add(element(0x00020002, UI, ds.getStringValueForElement(0x00080016)));
		meta.add(element(0x00020003, UI, ds.getStringValueForElement(0x00080018)));
		meta.add(element(0x00020010, UI, ds.isExplicitVr() ? EXPLICIT_LE : IMPLICIT_LE));
		meta.add(element(0x00020012, UI, IMPLEMENTATION_UID));
		ByteArrayOutputStream metaBytes = new ByteArrayOutputStream();
		writeElements(metaBytes, meta, true);
		out.write(new byte[128]);
		out.write("DICM".getBytes(StandardCharsets.US_ASCII));
		byte[] groupLength = new byte[4];
		writeInt(groupLength, metaBytes.size());
		writeElement(out, element(0x00020000, UL, groupLength), true);
		metaBytes.writeTo(out);
		DicomDataSet body = new DicomDataSet(ds.isExplicitVr());
		for (int i = 0; i < ds.size(); i++) {
			if (ds.getDataElement(i).getTag() >>> 16 != 2) {
				body.add(ds.getDataElement(i));
			}
		}
		writeElements(out, body, ds.isExplicitVr());
	}

	private static DicomDataElement element(int tag, int code, Object value) {
		DicomDataElement e = new DicomDataElement(tag, vr(code));
		if (value instanceof String) {
			e.setValue((String) value);
		} else {
			e.setValue((byte[]) value);
		}
		return e;
	}

	private static void writeInt(byte[] b, long v) {
		for (int i = 0; i < 4; i++) {
			b[i] = (byte) (v >> 8 * i);
		}
	}

	private static void header(OutputStream out, int tag, int code, long len, boolean explicit) throws IOException {
		byte[] h = new byte[12];
		h[0] = (byte) (tag >> 16);
		h[1] = (byte) (tag >> 24);
		h[2] = (byte) tag;
		h[3] = (byte) (tag >> 8);
		byte[] l = new byte[4];
		writeInt(l, len);
		if (!explicit || tag >>> 16 == 0xFFFE) {
			System.arraycopy(l, 0, h, 4, 4);
			out.write(h, 0, 8);
		} else if (longHeader(code)) {
			h[4] = (byte) (code >> 8);
			h[5] = (byte) code;
			System.arraycopy(l, 0, h, 8, 4);
			out.write(h, 0, 12);
		} else {
			h[4] = (byte) (code >> 8);
			h[5] = (byte) code;
			h[6] = (byte) len;
			h[7] = (byte) (len >> 8);
			out.write(h, 0, 8);
		}
	}

	private static void writeElements(OutputStream out, DicomDataSet ds, boolean explicit) throws IOException {
		for (int i = 0; i < ds.size(); i++) {
			writeElement(out, ds.getDataElement(i), explicit);
		}
	}

	private static void writeElement(OutputStream out, DicomDataElement e, boolean explicit) throws IOException {
		int code = e.getSubDataSet() == null ? e.vrCode() : e.getTag() == PIXEL_DATA ? OB : SQ;
		if (code == 0 || (explicit && !longHeader(code) && e.getValueLength() > 0xFFFF)) {
			code = UN;
		}
		if (e.getSubDataSet() != null) {
			header(out, e.getTag(), code, UNDEFINED, explicit);
			writeValue(out, e, explicit);
			header(out, SEQ_END, 0, 0, explicit);
		} else {
			byte[] v = padded(e);
			header(out, e.getTag(), code, v.length, explicit);
			out.write(v);
		}
	}

	/** Value bytes padded to even length. */
	private static byte[] padded(DicomDataElement e) {
		byte[] v = e.getBytes();
		if (v == null) {
			return new byte[0];
		}
		if (v.length % 2 != 0) {
			byte[] p = new byte[v.length + 1];
			System.arraycopy(v, 0, p, 0, v.length);
			int code = e.vrCode();
			p[v.length] = (byte) (binarySize(code) == 0 && code != UI && code != 0 ? ' ' : 0);
			return p;
		}
		return v;
	}

	/** The value of e: its bytes, or its items / fragments (without the sequence's own header). */
	static void writeValue(OutputStream out, DicomDataElement e, boolean explicit) throws IOException {
		DicomDataSet sub = e.getSubDataSet();
		if (sub == null) {
			out.write(padded(e));
			return;
		}
		for (int i = 0; i < sub.size(); i++) {
			DicomDataElement item = sub.getDataElement(i);
			if (item.getSubDataSet() != null) {
				header(out, ITEM, 0, UNDEFINED, explicit);
				writeElements(out, item.getSubDataSet(), explicit);
				header(out, ITEM_END, 0, 0, explicit);
			} else {
				byte[] v = padded(item);
				header(out, ITEM, 0, v.length, explicit);
				out.write(v);
			}
		}
	}
}
