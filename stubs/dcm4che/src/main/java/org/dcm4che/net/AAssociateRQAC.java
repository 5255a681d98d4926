// Part of the dcm4che 1.x stand-in: what the A-ASSOCIATE-RQ and -AC PDUs share (PS3.8 9.3.2, 9.3.3, annex D):
// AE titles, application context, presentation contexts and the user information (maximum length,
// implementation class UID and version name, SCU/SCP role selection).
package org.dcm4che.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dcm4che.dict.UIDs;

public abstract class AAssociateRQAC extends PDU {
	static final String IMPL_CLASS_UID = "2.25.46491029619258593839613797604727678171", IMPL_VERSION = "DCMSTANDIN_1";
	int protocolVersion = 1;
	String calledAET = "ANY-SCP", callingAET = "ANY-SCU", appCtx = UIDs.DICOMApplicationContextName;
	String implClassUID = IMPL_CLASS_UID, implVersion = IMPL_VERSION;
	int maxPDULength = 16384;
	final Map<Integer, PresContext> pcs = new LinkedHashMap<>();
	final Map<String, boolean[]> roles = new LinkedHashMap<>();

	public String getCalledAET() {
		return calledAET;
	}

	public void setCalledAET(String aet) {
		calledAET = aet;
	}

	public String getCallingAET() {
		return callingAET;
	}

	public void setCallingAET(String aet) {
		callingAET = aet;
	}

	/** The largest P-DATA-TF variable field this side receives; 0 for no limit. */
	public int getMaxPDULength() {
		return maxPDULength;
	}

	public void setMaxPDULength(int max) {
		maxPDULength = max;
	}

	public void addPresContext(PresContext pc) {
		pcs.put(pc.pcid, pc);
	}

	public PresContext getPresContext(int pcid) {
		return pcs.get(pcid);
	}

	public Collection<PresContext> listPresContext() {
		return pcs.values();
	}

	/** SCU/SCP role selection for an abstract syntax, e.g. storage classes with scp=true for C-GET. */
	public void addRoleSelection(String asuid, boolean scu, boolean scp) {
		roles.put(asuid, new boolean[] { scu, scp });
	}

	/** {scu, scp} as selected, or null. */
	public boolean[] getRoleSelection(String asuid) {
		return roles.get(asuid);
	}

	@Override
	void writeBody(DataOutputStream o) throws IOException {
		o.writeShort(protocolVersion);
		o.writeShort(0);
		o.write(String.format("%-16.16s%-16.16s", calledAET, callingAET).getBytes(StandardCharsets.US_ASCII));
		o.write(new byte[32]);
		item(o, 0x10, uid(appCtx));
		for (PresContext pc : pcs.values()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.write(new byte[] { (byte) pc.pcid, 0, (byte) pc.result, 0 });
			if (pc.type == 0x20)
				item(d, 0x30, uid(pc.asuid));
			for (String ts : pc.tsuids)
				item(d, 0x40, uid(ts));
			item(o, pc.type, b.toByteArray());
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// The user information item written here carries only maximum length, implementation class
		// UID, role selections and implementation version name, so an asynchronous operations
		// window (0x53) is never proposed; dcm4che's AAssociateRQAC can carry one
		// (setAsyncOpsWindow), which this stub lacks.
		item(d, 0x51, ByteBuffer.allocate(4).putInt(maxPDULength).array());
		item(d, 0x52, uid(implClassUID));
		for (Map.Entry<String, boolean[]> r : roles.entrySet()) {
			byte[] u = uid(r.getKey());
			item(d, 0x54, ByteBuffer.allocate(u.length + 4).putShort((short) u.length).put(u)
					.put((byte) (r.getValue()[0] ? 1 : 0)).put((byte) (r.getValue()[1] ? 1 : 0)).array());
		}
		item(d, 0x55, uid(implVersion));
		item(o, 0x50, b.toByteArray());
	}

	private static byte[] uid(String s) {
		return (s == null ? "" : s).getBytes(StandardCharsets.US_ASCII);
	}

	private static void item(DataOutputStream o, int type, byte[] v) throws IOException {
		o.writeByte(type);
		o.writeByte(0);
		o.writeShort(v.length);
		o.write(v);
	}

	private static String str(ByteBuffer b, int len) {
		byte[] a = new byte[len];
		b.get(a);
		return new String(a, StandardCharsets.US_ASCII).replace('\0', ' ').trim();
	}

	/** Fills this PDU from the variable part of a received A-ASSOCIATE-RQ or -AC. */
	void parse(byte[] body) throws IOException {
		try {
			ByteBuffer b = ByteBuffer.wrap(body);
			protocolVersion = b.getShort() & 0xFFFF;
			b.getShort();
			calledAET = str(b, 16);
			callingAET = str(b, 16);
			b.position(b.position() + 32);
			while (b.hasRemaining()) {
				int type = b.get() & 0xFF;
				b.get();
				int len = b.getShort() & 0xFFFF, end = b.position() + len;
				if (type == 0x10)
					appCtx = str(b, len);
				else if (type == 0x20 || type == 0x21) {
					int pcid = b.get() & 0xFF;
					b.get();
					int result = b.get() & 0xFF;
					b.get();
					String as = null;
					List<String> ts = new ArrayList<>();
					while (b.position() < end) {
						int t = b.get() & 0xFF;
						b.get();
						String v = str(b, b.getShort() & 0xFFFF);
						if (t == 0x30)
							as = v;
						else if (t == 0x40)
							ts.add(v);
					}
					addPresContext(new PresContext(type, pcid, result, as, ts.toArray(new String[0])));
				} else if (type == 0x50)
					while (b.position() < end) {
						int t = b.get() & 0xFF;
						b.get();
						int l = b.getShort() & 0xFFFF, e = b.position() + l;
						// Only sub-items 0x51, 0x52, 0x54 and 0x55 are kept; any other, such as an
						// asynchronous operations window, is stepped over by position(e) and lost,
						// unlike dcm4che, which keeps that window.
						if (t == 0x51)
							maxPDULength = b.getInt();
						else if (t == 0x52)
							implClassUID = str(b, l);
						else if (t == 0x55)
							implVersion = str(b, l);
						else if (t == 0x54) {
							String as = str(b, b.getShort() & 0xFFFF);
							roles.put(as, new boolean[] { b.get() != 0, b.get() != 0 });
						}
						b.position(e);
					}
				b.position(end);
			}
		} catch (RuntimeException e) {
			throw new IOException("Malformed A-ASSOCIATE PDU", e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append("[called=").append(calledAET)
				.append(", calling=").append(callingAET).append(", maxPDU=").append(maxPDULength)
				.append(", impl=").append(implClassUID).append(' ').append(implVersion);
		for (PresContext pc : pcs.values())
			sb.append("\n  ").append(pc);
		for (Map.Entry<String, boolean[]> r : roles.entrySet())
			sb.append("\n  role ").append(r.getKey()).append(" scu=").append(r.getValue()[0]).append(" scp=")
					.append(r.getValue()[1]);
		return sb.append("]").toString();
	}
}
