package pl.com.norsalix.med.pacsData.listeners;

import java.util.List;

import pl.com.norsalix.med.pacsData.Instance;

/**
 * Told by a source while it retrieves: one file arrived, or a batch of instances became available.
 */
public interface AddFileListener {
	void onAddFile(String studyInstanceUID, String seriesInstanceUID, String sopInstanceUID);

	void onAddFiles(List<Instance> instances);
}
