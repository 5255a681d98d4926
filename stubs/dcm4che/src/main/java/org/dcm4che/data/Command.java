// Stands in for dcm4che 1.x org.dcm4che.data.Command: a DIMSE command set (PS3.7 9.3, 10.3, E.1) built by the
// init*RQ/RSP methods and coded in Implicit VR Little Endian with its group length.
package org.dcm4che.data;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.dcm4che.dict.UIDs;
import org.dcm4che.dict.VRs;

/**
 * Each init method clears all attributes, then sets the command field, the message ID (or, for
 * responses and C-CANCEL, the ID being responded to), any class and instance UID given, and
 * Command Data Set Type 0x0101, so a caller sending a data set must call setHasDataset(true) after
 * init. The getters read those attributes back, with -1 for an absent number. initRSP copies the
 * request's field with bit 0x8000 set and its affected UIDs, falling back to the requested ones.
 * writeDataset codes the elements into a buffer first so their byte count can precede them as the
 * group length.
 */
public class Command extends Dataset {
	public static final int C_STORE_RQ = 0x0001, C_GET_RQ = 0x0010, C_FIND_RQ = 0x0020, C_MOVE_RQ = 0x0021,
			C_ECHO_RQ = 0x0030, N_EVENT_REPORT_RQ = 0x0100, N_GET_RQ = 0x0110, N_SET_RQ = 0x0120,
			N_ACTION_RQ = 0x0130, N_CREATE_RQ = 0x0140, N_DELETE_RQ = 0x0150, C_CANCEL_RQ = 0x0FFF, RSP = 0x8000;
	public static final int MEDIUM = 0, HIGH = 1, LOW = 2;
	public static final int NO_DATASET = 0x0101;
	static final int AFFECTED_CUID = 0x00000002, REQUESTED_CUID = 0x00000003, FIELD = 0x00000100,
			MSG_ID = 0x00000110, MSG_ID_RSP = 0x00000120, MOVE_DEST = 0x00000600, PRIORITY = 0x00000700,
			DATASET_TYPE = 0x00000800, STATUS = 0x00000900, ERROR_COMMENT = 0x00000902, AFFECTED_IUID = 0x00001000,
			REQUESTED_IUID = 0x00001001, EVENT_TYPE = 0x00001002, ATTRIBUTE_IDS = 0x00001005,
			ACTION_TYPE = 0x00001008;

	protected Command() {
	}

	private Command init(int field, int idTag, int msgID, int cuidTag, String cuid, int iuidTag, String iuid) {
		map.clear();
		putUS(FIELD, field);
		putUS(idTag, msgID);
		if (cuid != null)
			putUI(cuidTag, cuid);
		if (iuid != null)
			putUI(iuidTag, iuid);
		putUS(DATASET_TYPE, NO_DATASET);
		return this;
	}

	private Command with(int tag, int value) {
		putUS(tag, value);
		return this;
	}

	public Command initCEchoRQ(int msgID) {
		return init(C_ECHO_RQ, MSG_ID, msgID, AFFECTED_CUID, UIDs.Verification, 0, null);
	}

	public Command initCStoreRQ(int msgID, String cuid, String iuid, int priority) {
		return init(C_STORE_RQ, MSG_ID, msgID, AFFECTED_CUID, cuid, AFFECTED_IUID, iuid).with(PRIORITY, priority);
	}

	public Command initCFindRQ(int msgID, String cuid, int priority) {
		return init(C_FIND_RQ, MSG_ID, msgID, AFFECTED_CUID, cuid, 0, null).with(PRIORITY, priority);
	}

	public Command initCGetRQ(int msgID, String cuid, int priority) {
		return init(C_GET_RQ, MSG_ID, msgID, AFFECTED_CUID, cuid, 0, null).with(PRIORITY, priority);
	}

	public Command initCMoveRQ(int msgID, String cuid, int priority, String moveDest) {
		init(C_MOVE_RQ, MSG_ID, msgID, AFFECTED_CUID, cuid, 0, null).putXX(MOVE_DEST, VRs.AE, moveDest);
		return with(PRIORITY, priority);
	}

	/** C-CANCEL-RQ for the request with the given message ID. */
	public Command initCCancelRQ(int msgIDToBeCancelled) {
		return init(C_CANCEL_RQ, MSG_ID_RSP, msgIDToBeCancelled, 0, null, 0, null);
	}

	public Command initCFindRSP(int msgID, String cuid, int status) {
		return init(C_FIND_RQ | RSP, MSG_ID_RSP, msgID, AFFECTED_CUID, cuid, 0, null).with(STATUS, status);
	}

	/** The response to a request: same service, its message ID, its SOP class and instance as the affected ones. */
	public Command initRSP(Command rq, int status) {
		String cuid = rq.getAffectedSOPClassUID(), iuid = rq.getAffectedSOPInstanceUID();
		return init(rq.getCommandField() | RSP, MSG_ID_RSP, rq.getMessageID(), AFFECTED_CUID,
				cuid != null ? cuid : rq.getRequestedSOPClassUID(), AFFECTED_IUID,
				iuid != null ? iuid : rq.getRequestedSOPInstanceUID()).with(STATUS, status);
	}

	/** attrIDs: tags to return, or null for all. */
	public Command initNGetRQ(int msgID, String cuid, String iuid, int[] attrIDs) {
		init(N_GET_RQ, MSG_ID, msgID, REQUESTED_CUID, cuid, REQUESTED_IUID, iuid);
		if (attrIDs != null) {
			StringBuilder sb = new StringBuilder();
			for (int t : attrIDs)
				sb.append(sb.length() == 0 ? "" : "\\").append(Integer.toHexString(t));
			putXX(ATTRIBUTE_IDS, VRs.AT, sb.toString());
		}
		return this;
	}

	/** iuid null: the SCP assigns the instance UID (read it from the RSP). */
	public Command initNCreateRQ(int msgID, String cuid, String iuid) {
		return init(N_CREATE_RQ, MSG_ID, msgID, AFFECTED_CUID, cuid, AFFECTED_IUID, iuid);
	}

	public Command initNSetRQ(int msgID, String cuid, String iuid) {
		return init(N_SET_RQ, MSG_ID, msgID, REQUESTED_CUID, cuid, REQUESTED_IUID, iuid);
	}

	public Command initNActionRQ(int msgID, String cuid, String iuid, int actionTypeID) {
		return init(N_ACTION_RQ, MSG_ID, msgID, REQUESTED_CUID, cuid, REQUESTED_IUID, iuid).with(ACTION_TYPE,
				actionTypeID);
	}

	public Command initNDeleteRQ(int msgID, String cuid, String iuid) {
		return init(N_DELETE_RQ, MSG_ID, msgID, REQUESTED_CUID, cuid, REQUESTED_IUID, iuid);
	}

	public Command initNEventReportRQ(int msgID, String cuid, String iuid, int eventTypeID) {
		return init(N_EVENT_REPORT_RQ, MSG_ID, msgID, AFFECTED_CUID, cuid, AFFECTED_IUID, iuid).with(EVENT_TYPE,
				eventTypeID);
	}

	public int getCommandField() {
		return getInt(FIELD, -1);
	}

	public int getMessageID() {
		return getInt(MSG_ID, -1);
	}

	public int getMessageIDToBeingRespondedTo() {
		return getInt(MSG_ID_RSP, -1);
	}

	public String getAffectedSOPClassUID() {
		return getString(AFFECTED_CUID);
	}

	public String getAffectedSOPInstanceUID() {
		return getString(AFFECTED_IUID);
	}

	public String getRequestedSOPClassUID() {
		return getString(REQUESTED_CUID);
	}

	public String getRequestedSOPInstanceUID() {
		return getString(REQUESTED_IUID);
	}

	/** Status of a response; -1 in a request. */
	public int getStatus() {
		return getInt(STATUS, -1);
	}

	public boolean isPending() {
		int s = getStatus();
		return s == 0xFF00 || s == 0xFF01;
	}

	public boolean isResponse() {
		return (getCommandField() & RSP) != 0;
	}

	public boolean hasDataset() {
		return getInt(DATASET_TYPE, NO_DATASET) != NO_DATASET;
	}

	/** Writes the command set with (0000,0000) Command Group Length, always in Implicit VR Little Endian. */
	@Override
	public void writeDataset(OutputStream out, String tsuid) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		Codec.write(this, new DataOutputStream(b), false, false);
		DataOutputStream o = new DataOutputStream(out);
		Codec.header(o, 0x00000000, VRs.UL, 4, false);
		o.writeInt(Integer.reverseBytes(b.size()));
		b.writeTo(o);
		o.flush();
	}

	/** Name of the command, e.g. "C-FIND-RSP". */
	public String getCommandName() {
		int f = getCommandField();
		String n;
		switch (f & ~RSP) {
		case C_STORE_RQ: n = "C-STORE"; break;
		case C_GET_RQ: n = "C-GET"; break;
		case C_FIND_RQ: n = "C-FIND"; break;
		case C_MOVE_RQ: n = "C-MOVE"; break;
		case C_ECHO_RQ: n = "C-ECHO"; break;
		case N_EVENT_REPORT_RQ: n = "N-EVENT-REPORT"; break;
		case N_GET_RQ: n = "N-GET"; break;
		case N_SET_RQ: n = "N-SET"; break;
		case N_ACTION_RQ: n = "N-ACTION"; break;
		case N_CREATE_RQ: n = "N-CREATE"; break;
		case N_DELETE_RQ: n = "N-DELETE"; break;
		case C_CANCEL_RQ: n = "C-CANCEL"; break;
		default: return "0x" + Integer.toHexString(f);
		}
		return n + ((f & RSP) != 0 ? "-RSP" : "-RQ");
	}

	/** Sets (0000,0800) Command Data Set Type for a message with or without a data set. */
	public void setHasDataset(boolean hasDataset) {
		putUS(DATASET_TYPE, hasDataset ? 0 : NO_DATASET);
	}
}
