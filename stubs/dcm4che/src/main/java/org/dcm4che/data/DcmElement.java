// Stands in for dcm4che 1.x org.dcm4che.data.DcmElement: one attribute of a Dataset; its value is held as
// little-endian bytes (text padded to even length), a sequence as a list of item Datasets, encapsulated pixel
// data as a list of fragments.
package org.dcm4che.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che.dict.Tags;
import org.dcm4che.dict.VRs;

public class DcmElement {
	final int tag, vr;
	final byte[] value;
	final List<Dataset> items;
	final List<byte[]> frags;
	final Dataset owner;

	DcmElement(Dataset owner, int tag, int vr, byte[] value, boolean fragments) {
		this.owner = owner;
		this.tag = tag;
		this.vr = value == null && !fragments ? VRs.SQ : vr;
		this.value = value;
		this.items = value == null && !fragments ? new ArrayList<>() : null;
		this.frags = fragments ? new ArrayList<>() : null;
	}

	public int tag() {
		return tag;
	}

	public int vr() {
		return vr;
	}

	/** Value length in bytes; -1 (undefined) for sequences and encapsulated data. */
	public int length() {
		return value == null ? -1 : value.length;
	}

	/** Value multiplicity; cs may be null. */
	public int vm(SpecificCharacterSet cs) {
		if (value == null)
			return countItems();
		int size = VRs.sizeOf(vr);
		return value.length == 0 ? 0 : size > 0 ? value.length / size : VRs.isMultiValue(vr) ? getStrings(cs).length : 1;
	}

	public int countItems() {
		return items != null ? items.size() : frags != null ? frags.size() : 0;
	}

	/** The value as a heap buffer over exactly the value bytes (array() is the value); null for sequences. */
	public ByteBuffer getByteBuffer() {
		return value == null ? null : ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
	}

	public Dataset getItem() {
		return getItem(0);
	}

	public Dataset getItem(int index) {
		return items != null && index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public void addItem(Dataset item) {
		if (items == null)
			throw new IllegalStateException(Tags.toString(tag) + " is not a sequence");
		item.parent = owner;
		items.add(item);
	}

	public String getString(int index, SpecificCharacterSet cs) {
		String[] s = getStrings(cs);
		return index >= 0 && index < s.length ? s[index] : null;
	}

	/** Each value as text: numbers in decimal, AT as 8 hex digits, strings without padding. */
	public String[] getStrings(SpecificCharacterSet cs) {
		if (value == null || value.length == 0)
			return new String[0];
		int size = VRs.sizeOf(vr);
		if (size > 0) {
			ByteBuffer b = getByteBuffer();
			String[] r = new String[value.length / size];
			for (int i = 0; i < r.length; i++)
				switch (vr) {
				case VRs.US: r[i] = "" + (b.getShort() & 0xFFFF); break;
				case VRs.SS: r[i] = "" + b.getShort(); break;
				case VRs.UL: r[i] = "" + (b.getInt() & 0xFFFFFFFFL); break;
				case VRs.SL: r[i] = "" + b.getInt(); break;
				case VRs.FL: r[i] = "" + b.getFloat(); break;
				case VRs.FD: r[i] = "" + b.getDouble(); break;
				case VRs.SV: r[i] = "" + b.getLong(); break;
				case VRs.UV: r[i] = Long.toUnsignedString(b.getLong()); break;
				default: r[i] = String.format("%04X%04X", b.getShort(), b.getShort());
				}
			return r;
		}
		String s = (cs == null ? SpecificCharacterSet.DEFAULT : cs).decode(vr, value).replaceAll("[ \0]+$", "");
		if (!VRs.isMultiValue(vr))
			return new String[] { s };
		String[] r = s.split("\\\\", -1);
		for (int i = 0; i < r.length; i++)
			r[i] = r[i].trim();
		return r;
	}

	/** Codes text as the value of a VR: numbers for binary VRs (backslash-separated), padded text otherwise. */
	static byte[] encode(int vr, String s, SpecificCharacterSet cs) {
		if (s == null)
			return new byte[0];
		int size = VRs.sizeOf(vr);
		if (size > 0) {
			String[] p = s.trim().isEmpty() ? new String[0] : s.split("\\\\");
			ByteBuffer b = ByteBuffer.allocate(p.length * size).order(ByteOrder.LITTLE_ENDIAN);
			for (String v : p) {
				v = v.trim();
				switch (vr) {
				case VRs.US: case VRs.SS: b.putShort((short) Integer.parseInt(v)); break;
				case VRs.UL: b.putInt((int) Long.parseLong(v)); break;
				case VRs.SL: b.putInt(Integer.parseInt(v)); break;
				case VRs.FL: b.putFloat(Float.parseFloat(v)); break;
				case VRs.FD: b.putDouble(Double.parseDouble(v)); break;
				case VRs.SV: b.putLong(Long.parseLong(v)); break;
				case VRs.UV: b.putLong(Long.parseUnsignedLong(v)); break;
				default:
					int t = (int) Long.parseLong(v.replaceAll("[^0-9A-Fa-f]", ""), 16);
					b.putShort((short) (t >>> 16)).putShort((short) t);
				}
			}
			return b.array();
		}
		return pad(cs.encode(vr, s), vr != VRs.UI && VRs.isText(vr) ? ' ' : 0);
	}

	static byte[] pad(byte[] b, int c) {
		if ((b.length & 1) == 0)
			return b;
		byte[] r = java.util.Arrays.copyOf(b, b.length + 1);
		r[b.length] = (byte) c;
		return r;
	}

	@Override
	public String toString() {
		return Tags.toString(tag) + " " + VRs.toString(vr) + " #" + length() + " ["
				+ org.dcm4cheri.util.StringUtils.promptValue(vr, getByteBuffer(), 64) + "]"
				+ (value == null ? " " + countItems() + " item(s)" : "");
	}
}
