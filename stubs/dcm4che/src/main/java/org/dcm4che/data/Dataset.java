// Stands in for dcm4che 1.x org.dcm4che.data.Dataset: a data set (attributes sorted by tag, iterable as
// DcmElement), put/get by tag with the VR from the data dictionary when none is given, and its coding in
// Implicit / Explicit VR Little Endian (also deflated) as a data set or a Part 10 file (PS3.5, PS3.10).
package org.dcm4che.data;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.TreeMap;

import org.dcm4che.dict.DictionaryFactory;
import org.dcm4che.dict.TagDictionary;
import org.dcm4che.dict.UIDs;
import org.dcm4che.dict.VRs;

public class Dataset implements Iterable<DcmElement> {
	final TreeMap<Integer, DcmElement> map = new TreeMap<>(Integer::compareUnsigned);
	Dataset parent;

	protected Dataset() {
	}

	public int size() {
		return map.size();
	}

	@Override
	public Iterator<DcmElement> iterator() {
		return map.values().iterator();
	}

	public DcmElement get(int tag) {
		return map.get(tag);
	}

	public DcmElement remove(int tag) {
		return map.remove(tag);
	}

	/** The first value as text (see DcmElement.getStrings), or null. */
	public String getString(int tag) {
		DcmElement e = get(tag);
		return e == null ? null : e.getString(0, getSpecificCharacterSet());
	}

	public String[] getStrings(int tag) {
		DcmElement e = get(tag);
		return e == null ? null : e.getStrings(getSpecificCharacterSet());
	}

	/** The first value as an int (binary or IS text), or def when absent or empty. */
	public int getInt(int tag, int def) {
		String s = getString(tag);
		return s == null || s.isEmpty() ? def : (int) Long.parseLong(s);
	}

	public Dataset getItem(int tag) {
		return getItem(tag, 0);
	}

	public Dataset getItem(int tag, int index) {
		DcmElement e = get(tag);
		return e == null ? null : e.getItem(index);
	}

	/** From (0008,0005) of this data set or of the one holding it as an item. */
	public SpecificCharacterSet getSpecificCharacterSet() {
		DcmElement e = get(0x00080005);
		return e != null ? SpecificCharacterSet.valueOf(e.getStrings(null))
				: parent != null ? parent.getSpecificCharacterSet() : SpecificCharacterSet.DEFAULT;
	}

	/** VR from the data dictionary; UN when the tag is not in it. */
	public static int vrOf(int tag) {
		TagDictionary.Entry e = DictionaryFactory.getInstance().getDefaultTagDictionary().lookup(tag);
		return e == null ? VRs.UN : VRs.valueOf(e.vr);
	}

	DcmElement put(DcmElement e) {
		map.put(e.tag, e);
		return e;
	}

	public DcmElement putXX(int tag, String value) {
		return putXX(tag, vrOf(tag), value);
	}

	public DcmElement putXX(int tag, int vr) {
		return putXX(tag, vr, (String) null);
	}

	/** Text is coded for the VR: numbers for US, UL, DS..., padded strings for text VRs; SQ gives an empty sequence. */
	public DcmElement putXX(int tag, int vr, String value) {
		return vr == VRs.SQ ? putSQ(tag)
				: put(new DcmElement(this, tag, vr, DcmElement.encode(vr, value, getSpecificCharacterSet()), false));
	}

	/** The value as little-endian bytes, from the buffer's position to its limit. */
	public DcmElement putXX(int tag, int vr, ByteBuffer value) {
		byte[] b = new byte[value.remaining()];
		value.duplicate().get(b);
		return put(new DcmElement(this, tag, vr, DcmElement.pad(b, 0), false));
	}

	public DcmElement putUN(int tag, byte[] value) {
		return putXX(tag, VRs.UN, ByteBuffer.wrap(value));
	}

	public DcmElement putOB(int tag, byte[] value) {
		return putXX(tag, VRs.OB, ByteBuffer.wrap(value));
	}

	public DcmElement putOW(int tag, short[] value) {
		ByteBuffer b = ByteBuffer.allocate(value.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.asShortBuffer().put(value);
		return putXX(tag, VRs.OW, b);
	}

	public DcmElement putUS(int tag, int value) {
		return putXX(tag, VRs.US, ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort(0, (short) value));
	}

	public DcmElement putDS(int tag, float value) {
		return putXX(tag, VRs.DS, value == (int) value ? "" + (int) value : "" + value);
	}

	public DcmElement putCS(int tag, String value) {
		return putXX(tag, VRs.CS, value);
	}

	public DcmElement putUI(int tag, String value) {
		return putXX(tag, VRs.UI, value);
	}

	public DcmElement putSQ(int tag) {
		return put(new DcmElement(this, tag, VRs.SQ, null, false));
	}

	static boolean isImplicit(String tsuid) {
		return UIDs.ImplicitVRLittleEndian.equals(tsuid);
	}

	/** Writes the elements (group 0002 left out) in the transfer syntax; sequences with undefined length. */
	public void writeDataset(OutputStream out, String tsuid) throws IOException {
		Codec.write(this, out, tsuid, false);
	}

	/** Reads elements up to the end of the stream, adding them to this data set. */
	public void readDataset(InputStream in, String tsuid) throws IOException {
		Codec.check(tsuid);
		Codec.read(this, new Codec.In(Codec.inflate(in, tsuid)), !isImplicit(tsuid), Long.MAX_VALUE);
	}

	/**
	 * Writes a Part 10 file: preamble, "DICM", File Meta Information (SOP class and instance from (0008,0016) and
	 * (0008,0018)), then the data set in the transfer syntax.
	 */
	public void writeFile(OutputStream out, String tsuid) throws IOException {
		Dataset meta = new Dataset();
		meta.putOB(0x00020001, new byte[] { 0, 1 });
		meta.putUI(0x00020002, getString(0x00080016));
		meta.putUI(0x00020003, getString(0x00080018));
		meta.putUI(0x00020010, tsuid);
		meta.putUI(0x00020012, Codec.IMPL_CLASS_UID);
		meta.putXX(0x00020013, VRs.SH, Codec.IMPL_VERSION);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Codec.write(meta, b, UIDs.ExplicitVRLittleEndian, true);
		DataOutputStream o = new DataOutputStream(out);
		o.write(new byte[128]);
		o.writeBytes("DICM");
		Codec.header(o, 0x00020000, VRs.UL, 4, true);
		o.writeInt(Integer.reverseBytes(b.size()));
		b.writeTo(o);
		writeDataset(o, tsuid);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (DcmElement e : this)
			sb.append(sb.length() == 0 ? "" : "\n").append(e);
		return sb.toString();
	}
}
