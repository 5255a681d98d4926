// Stands in for dcm4che 1.x org.dcm4cheri.util.StringUtils: a short printable form of an element value.
package org.dcm4cheri.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.dcm4che.dict.VRs;

public final class StringUtils {
	private StringUtils() {
	}

	/**
	 * The value in {@code bb} (little endian, from its position to its limit) as text: character strings as they
	 * are, binary numbers in decimal (AT as gggg,eeee), byte and word streams in hex; cut to {@code maxLen}
	 * characters with "...".
	 */
	public static String promptValue(int vr, ByteBuffer bb, int maxLen) {
		if (bb == null)
			return "";
		ByteBuffer b = bb.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		StringBuilder sb = new StringBuilder();
		int size = VRs.sizeOf(vr);
		if (VRs.isText(vr)) {
			byte[] a = new byte[b.remaining()];
			b.get(a);
			sb.append(new String(a, StandardCharsets.ISO_8859_1).replaceAll("[ \0]+$", ""));
		} else
			while (b.remaining() >= Math.max(size, 1) && sb.length() <= maxLen) {
				if (sb.length() > 0)
					sb.append('\\');
				switch (vr) {
				case VRs.US: sb.append(b.getShort() & 0xFFFF); break;
				case VRs.SS: sb.append(b.getShort()); break;
				case VRs.UL: sb.append(b.getInt() & 0xFFFFFFFFL); break;
				case VRs.SL: sb.append(b.getInt()); break;
				case VRs.FL: sb.append(b.getFloat()); break;
				case VRs.FD: sb.append(b.getDouble()); break;
				case VRs.SV: sb.append(b.getLong()); break;
				case VRs.UV: sb.append(Long.toUnsignedString(b.getLong())); break;
				case VRs.AT: sb.append(String.format("%04X,%04X", b.getShort(), b.getShort())); break;
				case VRs.OW: sb.append(String.format("%04X", b.remaining() > 1 ? b.getShort() : b.get())); break;
				default: sb.append(String.format("%02X", b.get()));
				}
			}
		return sb.length() > maxLen ? sb.substring(0, Math.max(maxLen, 0)) + "..." : sb.toString();
	}
}
