package pl.com.norsalix.med.dicomReader.dicomData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.dcm4che2.data.VR;

import pl.com.norsalix.med.dicomReader.utils.CharsetHolder;
import pl.com.norsalix.med.dicomReader.utils.DicomUtils;

/**
 * One DICOM attribute: tag, VR and value, or nested items (sequence) or fragments (encapsulated
 * pixel data) in its sub data set. Binary values are held little endian. A large value read from
 * a file stays there until {@link #getBytes()} asks for it.
 */
public class DicomDataElement {
	protected int tag;
	protected VR vr;
	private byte[] value;
	private DicomDataSet subDataSet;
	private Charset charset;
	private long valueOffset = -1;
	private int valueLength, oryginalValueLength;
	/** File still holding the value, and whether it is big endian there. */
	private String source;
	private boolean bigEndian;

	public DicomDataElement() {
	}

	DicomDataElement(int tag, VR vr) {
		this.tag = tag;
		this.vr = vr;
	}

	public int getTag() {
		return tag;
	}

	int vrCode() {
		return vr == null ? 0 : vr.code();
	}

	/**
	 * Value as text: numbers of binary VRs in decimal (several separated by \), text without its
	 * padding; null for sequences, items and values not read into memory.
	 */
	public String getValue() {
		if (value == null || subDataSet != null) {
			return null;
		}
		int code = vrCode();
		int size = DicomCodec.binarySize(code);
		if (size == 0 || code == DicomCodec.OB || code == DicomCodec.OW || code == DicomCodec.UN) {
			String s = new String(value, getCharset());
			int end = s.length();
			while (end > 0 && (s.charAt(end - 1) == ' ' || s.charAt(end - 1) == 0)) {
				end--;
			}
			int start = 0;
			if (!DicomCodec.isTextBlock(code)) {
				while (start < end && s.charAt(start) == ' ') {
					start++;
				}
			}
			return s.substring(start, end);
		}
		ByteBuffer bb = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
		StringBuilder sb = new StringBuilder();
		while (bb.remaining() >= size) {
			if (sb.length() > 0) {
				sb.append('\\');
			}
			switch (code) {
			case DicomCodec.US:
				sb.append(bb.getShort() & 0xFFFF);
				break;
			case DicomCodec.SS:
				sb.append(bb.getShort());
				break;
			case DicomCodec.UL:
				sb.append(bb.getInt() & 0xFFFFFFFFL);
				break;
			case DicomCodec.FL:
			case DicomCodec.OF:
				sb.append(bb.getFloat());
				break;
			case DicomCodec.FD:
			case DicomCodec.OD:
				sb.append(bb.getDouble());
				break;
			case DicomCodec.AT:
				sb.append(String.format("%04X%04X", bb.getShort(), bb.getShort()));
				break;
			case DicomCodec.SV:
			case DicomCodec.UV:
				sb.append(code == DicomCodec.UV ? Long.toUnsignedString(bb.getLong()) : Long.toString(bb.getLong()));
				break;
			default:
				sb.append(bb.getInt());
			}
		}
		return sb.toString();
	}

	/** Sets the value from text, encoded for the VR (numbers of binary VRs separated by \). */
	public void setValue(String v) {
		if (v == null) {
			setValue((byte[]) null);
			return;
		}
		int code = vrCode();
		int size = DicomCodec.binarySize(code);
		if (size == 0 || code == DicomCodec.OB || code == DicomCodec.OW || code == DicomCodec.UN) {
			byte[] b = v.getBytes(code == DicomCodec.UI ? StandardCharsets.US_ASCII : getCharset());
			if (b.length % 2 != 0) {
				b = Arrays.copyOf(b, b.length + 1);
				b[b.length - 1] = (byte) (code == DicomCodec.UI || size != 0 ? 0 : ' ');
			}
			setValue(b);
			return;
		}
		String[] parts = v.trim().isEmpty() ? new String[0] : v.trim().split("\\s*\\\\\\s*");
		ByteBuffer bb = ByteBuffer.allocate(parts.length * (code == DicomCodec.AT ? 4 : size)).order(ByteOrder.LITTLE_ENDIAN);
		for (String p : parts) {
			switch (code) {
			case DicomCodec.US:
			case DicomCodec.SS:
				bb.putShort((short) Integer.parseInt(p));
				break;
			case DicomCodec.FL:
			case DicomCodec.OF:
				bb.putFloat(Float.parseFloat(p));
				break;
			case DicomCodec.FD:
			case DicomCodec.OD:
				bb.putDouble(Double.parseDouble(p));
				break;
			case DicomCodec.AT:
				int t = DicomUtils.parseTagString(p);
				bb.putShort((short) (t >>> 16)).putShort((short) t);
				break;
			case DicomCodec.SV:
			case DicomCodec.UV:
				bb.putLong(code == DicomCodec.UV ? Long.parseUnsignedLong(p) : Long.parseLong(p));
				break;
			default:
				bb.putInt((int) Long.parseLong(p));
			}
		}
		setValue(bb.array());
	}

	/** Sets the raw value bytes (little endian for binary VRs). */
	public void setValue(byte[] v) {
		value = v;
		source = null;
		valueOffset = -1;
		valueLength = oryginalValueLength = v == null ? 0 : v.length;
	}

	/** Copies tag, VR, value and nested items of other. */
	public void copyValues(DicomDataElement other) {
		tag = other.tag;
		vr = other.vr;
		value = other.value == null ? null : other.value.clone();
		subDataSet = other.subDataSet;
		charset = other.charset;
		valueOffset = other.valueOffset;
		valueLength = other.valueLength;
		oryginalValueLength = other.oryginalValueLength;
		source = other.source;
		bigEndian = other.bigEndian;
	}

	/** Raw value bytes (read from the file when not yet in memory); null when there is none. */
	public byte[] getBytes() {
		if (value == null && source != null) {
			try (RandomAccessFile f = new RandomAccessFile(source, "r")) {
				byte[] b = new byte[valueLength];
				f.seek(valueOffset);
				f.readFully(b);
				if (bigEndian) {
					DicomCodec.swap(b, DicomCodec.binarySize(vrCode()));
				}
				return b;
			} catch (IOException e) {
				throw new IllegalStateException(source + ": " + e, e);
			}
		}
		return value;
	}

	public String getName() {
		return DicomCodec.dictionaryName(tag);
	}

	/** "(gggg,eeee)" */
	public String getTagAsString() {
		return String.format("(%04X,%04X)", tag >>> 16, tag & 0xFFFF);
	}

	public String getVrAsString() {
		int code = vrCode();
		return code == 0 ? "" : "" + (char) (code >> 8) + (char) (code & 0xFF);
	}

	/** Value for display: text, or the first bytes in hex for binary data; "" when not in memory. */
	public String getValueAsString() {
		int code = vrCode();
		if (value == null || subDataSet != null) {
			return "";
		}
		if (code == DicomCodec.OB || code == DicomCodec.OW || code == DicomCodec.UN || code == DicomCodec.OF
				|| code == DicomCodec.OD || code == DicomCodec.OL) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < value.length && i < 32; i++) {
				sb.append(String.format("%02X ", value[i]));
			}
			return value.length > 32 ? sb + "..." : sb.toString().trim();
		}
		return getValue();
	}

	/** Bytes of the value (for an undefined length, up to and with its delimiter). */
	public int getValueLength() {
		return valueLength;
	}

	/** Value length field as stored, -1 for undefined length. */
	public int getOryginalValueLength() {
		return oryginalValueLength;
	}

	/** File offset of the value, -1 when not read from a file. */
	public long getValueOffset() {
		return valueOffset;
	}

	/** Items of a sequence, fragments of encapsulated pixel data or the content of an item; else null. */
	public DicomDataSet getSubDataSet() {
		return subDataSet;
	}

	public int getNumberOfChilds() {
		return subDataSet == null ? 0 : subDataSet.size();
	}

	public DicomDataElement getChild(int i) {
		return subDataSet.getDataElement(i);
	}

	/** The value (for a sequence its items) encoded in Explicit VR Little Endian. */
	public byte[] saveValuesToStream() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DicomCodec.writeValue(out, this, true);
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return getTagAsString() + " " + getVrAsString() + " " + getValueAsString();
	}

	Charset getCharset() {
		return charset != null ? charset : CharsetHolder.forSpecificCharacterSet(null);
	}

	void setRead(long offset, int length, int storedLength, byte[] v, Charset cs) {
		valueOffset = offset;
		valueLength = length;
		oryginalValueLength = storedLength;
		value = v;
		charset = cs;
	}

	/** whether the value is stored big endian in its file (Explicit VR Big Endian) */
	public boolean isBigEndian() {
		return bigEndian;
	}

	void setSource(String path, boolean bigEndian) {
		source = path;
		this.bigEndian = bigEndian;
	}

	void setSubDataSet(DicomDataSet ds) {
		subDataSet = ds;
	}
}
