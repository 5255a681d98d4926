// Stands in for dcm4che 1.x org.dcm4che.net.DimseListener: gets the responses to an invoked request, on the
// association's reader thread.
package org.dcm4che.net;

public interface DimseListener {
	void dimseReceived(Association assoc, Dimse dimse);
}
