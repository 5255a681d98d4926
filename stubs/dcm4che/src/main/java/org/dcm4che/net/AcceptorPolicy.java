// Stands in for dcm4che 1.x org.dcm4che.net.AcceptorPolicy: what an acceptor agrees to in association
// negotiation (PS3.8 7.1.1, 9.3.3/9.3.4): AE titles, abstract syntaxes with their transfer syntaxes, PDU size.
package org.dcm4che.net;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dcm4che.dict.UIDs;

public class AcceptorPolicy {
	private Set<String> calledAETs, callingAETs;
	private int maxPDULength = 16384;
	private final Map<String, String[]> syntaxes = new HashMap<>();

	AcceptorPolicy() {
		putPresContext(UIDs.Verification, new String[] { UIDs.ExplicitVRLittleEndian, UIDs.ImplicitVRLittleEndian });
	}

	/** AE titles this acceptor answers to; null for any. */
	public void setCalledAETs(String[] aets) {
		calledAETs = aets == null ? null : new HashSet<>(Arrays.asList(aets));
	}

	/** AE titles allowed to associate; null for any. */
	public void setCallingAETs(String[] aets) {
		callingAETs = aets == null ? null : new HashSet<>(Arrays.asList(aets));
	}

	public void setMaxPDULength(int max) {
		maxPDULength = max;
	}

	/**
	 * Accepts an abstract syntax with the transfer syntaxes in order of preference; asuid null stands for every
	 * abstract syntax not put by name (e.g. all storage classes); tsuids null removes the entry.
	 */
	public void putPresContext(String asuid, String[] tsuids) {
		if (tsuids == null)
			syntaxes.remove(asuid);
		else
			syntaxes.put(asuid, tsuids);
	}

	/** The A-ASSOCIATE-AC or -RJ that answers rq. */
	PDU negotiate(AAssociateRQ rq) {
		if ((rq.protocolVersion & 1) == 0)
			return new AAssociateRJ(1, 2, AAssociateRJ.APPLICATION_CONTEXT_NAME_NOT_SUPPORTED);
		if (!UIDs.DICOMApplicationContextName.equals(rq.appCtx))
			return new AAssociateRJ(1, 1, AAssociateRJ.APPLICATION_CONTEXT_NAME_NOT_SUPPORTED);
		if (calledAETs != null && !calledAETs.contains(rq.calledAET))
			return new AAssociateRJ(1, 1, AAssociateRJ.CALLED_AE_TITLE_NOT_RECOGNIZED);
		if (callingAETs != null && !callingAETs.contains(rq.callingAET))
			return new AAssociateRJ(1, 1, AAssociateRJ.CALLING_AE_TITLE_NOT_RECOGNIZED);
		AAssociateAC ac = new AAssociateAC();
		ac.calledAET = rq.calledAET;
		ac.callingAET = rq.callingAET;
		ac.maxPDULength = maxPDULength;
		for (PresContext pc : rq.listPresContext()) {
			String[] ours = syntaxes.containsKey(pc.asuid) ? syntaxes.get(pc.asuid) : syntaxes.get(null);
			int result = ours == null ? PresContext.ABSTRACT_SYNTAX_NOT_SUPPORTED
					: PresContext.TRANSFER_SYNTAXES_NOT_SUPPORTED;
			String ts = pc.getTransferSyntaxUID();
			for (int i = 0; ours != null && i < ours.length && result != 0; i++)
				if (pc.tsuids.contains(ours[i])) {
					ts = ours[i];
					result = PresContext.ACCEPTANCE;
				}
			ac.addPresContext(new PresContext(0x21, pc.pcid, result, null, ts == null ? "" : ts));
			boolean[] role = rq.getRoleSelection(pc.asuid);
			if (result == 0 && role != null)
				ac.addRoleSelection(pc.asuid, role[0], role[1]);
		}
		return ac;
	}
}
