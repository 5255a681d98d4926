// Stands in for dcm4che 1.x org.dcm4che.net.DcmServiceRegistry: SOP class UID -> the service answering it.
package org.dcm4che.net;

import java.util.HashMap;
import java.util.Map;

import org.dcm4che.dict.UIDs;

public class DcmServiceRegistry {
	private static final DcmServiceBase ECHO = new DcmServiceBase();
	private final Map<String, DcmServiceBase> services = new HashMap<>();

	DcmServiceRegistry() {
	}

	/** cuid null binds the service for every SOP class not bound by name (e.g. all storage classes). */
	public synchronized void bind(String cuid, DcmServiceBase service) {
		services.put(cuid, service);
	}

	/** The bound service; Verification is answered even when unbound; null when none. */
	public synchronized DcmServiceBase lookup(String cuid) {
		DcmServiceBase s = services.get(cuid);
		return s != null ? s : UIDs.Verification.equals(cuid) ? ECHO : services.get(null);
	}
}
