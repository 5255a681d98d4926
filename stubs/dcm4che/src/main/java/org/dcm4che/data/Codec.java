// Part of the dcm4che 1.x stand-in: data set coding in Little Endian transfer syntaxes (PS3.5 7.1, 7.5, A.4).
package org.dcm4che.data;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.dcm4che.dict.Tags;
import org.dcm4che.dict.UIDs;
import org.dcm4che.dict.VRs;

final class Codec {
	static final String IMPL_CLASS_UID = "2.25.46491029619258593839613797604727678171", IMPL_VERSION = "DCMSTANDIN_1";
	static final int ITEM = 0xFFFEE000, ITEM_DELIM = 0xFFFEE00D, SEQ_DELIM = 0xFFFEE0DD, UNDEF = -1;

	private Codec() {
	}

	static void check(String tsuid) throws IOException {
		// Explicit VR Big Endian is refused here, though dcm4che 1.x reads and writes it.
		if (tsuid == null || tsuid.isEmpty() || UIDs.ExplicitVRBigEndian.equals(tsuid))
			throw new IOException("Unsupported transfer syntax '" + tsuid + "'");
	}

	static void write(Dataset ds, OutputStream out, String tsuid, boolean meta) throws IOException {
		check(tsuid);
		Deflater d = UIDs.DeflatedExplicitVRLittleEndian.equals(tsuid) ? new Deflater(6, true) : null;
		DeflaterOutputStream z = d == null ? null : new DeflaterOutputStream(out, d);
		DataOutputStream o = new DataOutputStream(new BufferedOutputStream(z == null ? out : z, 65536));
		write(ds, o, !Dataset.isImplicit(tsuid), meta);
		o.flush();
		if (z != null) {
			z.finish();
			d.end();
		}
	}

	static void write(Dataset ds, DataOutputStream o, boolean explicit, boolean meta) throws IOException {
		for (DcmElement e : ds) {
			if ((e.tag & 0xFFFF) == 0 || (e.tag >>> 16 == 2) != meta)
				continue; // group lengths are not written; group 0002 only in the file meta information
			if (e.items != null) {
				header(o, e.tag, VRs.SQ, UNDEF, explicit);
				for (Dataset item : e.items) {
					header(o, ITEM, 0, UNDEF, false);
					write(item, o, explicit, false);
					header(o, ITEM_DELIM, 0, 0, false);
				}
				header(o, SEQ_DELIM, 0, 0, false);
			} else if (e.frags != null) {
				header(o, e.tag, e.vr, UNDEF, explicit);
				for (byte[] f : e.frags) {
					header(o, ITEM, 0, f.length, false);
					o.write(f);
				}
				header(o, SEQ_DELIM, 0, 0, false);
			} else {
				header(o, e.tag, e.vr, e.value.length, explicit);
				o.write(e.value);
			}
		}
	}

	static void header(DataOutputStream o, int tag, int vr, int len, boolean explicit) throws IOException {
		o.writeShort(Short.reverseBytes((short) (tag >>> 16)));
		o.writeShort(Short.reverseBytes((short) tag));
		if (!explicit) {
			o.writeInt(Integer.reverseBytes(len));
			return;
		}
		if (!VRs.isLongLength(vr) && (len & 0xFFFF0000) != 0)
			vr = VRs.UN; // value too long for a 16-bit length field
		o.writeShort(vr);
		if (VRs.isLongLength(vr)) {
			o.writeShort(0);
			o.writeInt(Integer.reverseBytes(len));
		} else
			o.writeShort(Short.reverseBytes((short) len));
	}

	static InputStream inflate(InputStream in, String tsuid) {
		return UIDs.DeflatedExplicitVRLittleEndian.equals(tsuid) ? new InflaterInputStream(in, new Inflater(true)) : in;
	}

	/** Reads elements until end (a byte position), an item delimiter or, when end is Long.MAX_VALUE, the stream's end. */
	static void read(Dataset ds, In in, boolean explicit, long end) throws IOException {
		while (in.pos < end && !(end == Long.MAX_VALUE && in.atEnd())) {
			int tag = in.tag(), vr;
			long len;
			if (tag == ITEM_DELIM || tag == SEQ_DELIM) {
				in.u32();
				return;
			}
			if (explicit) {
				vr = in.u8() << 8 | in.u8();
				if (VRs.isLongLength(vr)) {
					in.u16();
					len = in.u32();
				} else
					len = in.u16();
			} else {
				len = in.u32();
				vr = Dataset.vrOf(tag);
			}
			boolean undef = len == 0xFFFFFFFFL;
			if ((tag & 0xFFFF) == 0 && !undef)
				in.bytes(len); // group length: recomputed when written
			else if (vr == VRs.SQ || undef && vr == VRs.UN) {
				// an undefined-length UN is a sequence in Implicit VR (PS3.5 6.2.2)
				DcmElement e = ds.put(new DcmElement(ds, tag, VRs.SQ, null, false));
				long stop = undef ? Long.MAX_VALUE : in.pos + len;
				while (in.pos < stop) {
					int t = in.tag();
					long l = in.u32();
					if (t == SEQ_DELIM)
						break;
					if (t != ITEM)
						throw new IOException("Item expected in " + Tags.toString(tag) + ", got " + Tags.toString(t));
					Dataset item = new Dataset();
					item.parent = ds;
					e.items.add(item);
					read(item, in, explicit && vr == VRs.SQ, l == 0xFFFFFFFFL ? Long.MAX_VALUE - 1 : in.pos + l);
				}
			} else if (undef) { // encapsulated pixel data: fragments as items (PS3.5 A.4)
				DcmElement e = ds.put(new DcmElement(ds, tag, vr, null, true));
				for (int t; (t = in.tag()) != SEQ_DELIM;) {
					long l = in.u32();
					if (t != ITEM)
						throw new IOException("Fragment expected in " + Tags.toString(tag));
					e.frags.add(in.bytes(l));
				}
				in.u32();
			} else
				ds.put(new DcmElement(ds, tag, vr, in.bytes(len), false));
		}
	}

	/** Little-endian reader that counts the bytes read. */
	static final class In {
		final InputStream in;
		long pos;
		private int peek = -2;

		In(InputStream in) {
			this.in = in;
		}

		boolean atEnd() throws IOException {
			if (peek == -2)
				peek = in.read();
			return peek < 0;
		}

		int u8() throws IOException {
			int b = peek != -2 ? peek : in.read();
			peek = -2;
			if (b < 0)
				throw new EOFException();
			pos++;
			return b;
		}

		int u16() throws IOException {
			return u8() | u8() << 8;
		}

		long u32() throws IOException {
			return u16() | (long) u16() << 16;
		}

		int tag() throws IOException {
			return u16() << 16 | u16();
		}

		byte[] bytes(long n) throws IOException {
			if (n < 0 || n > Integer.MAX_VALUE - 16)
				throw new IOException("Bad value length " + n);
			byte[] b = new byte[(int) n];
			int off = 0;
			if (n > 0 && peek != -2)
				b[off++] = (byte) u8();
			if (in.readNBytes(b, off, b.length - off) < b.length - off)
				throw new EOFException();
			pos += b.length - off;
			return b;
		}
	}
}
