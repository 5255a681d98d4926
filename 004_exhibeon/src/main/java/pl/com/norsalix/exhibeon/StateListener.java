/*
 * Callback for image events and for updates to an index.
 */
package pl.com.norsalix.exhibeon;

import java.util.EventListener;

public interface StateListener extends EventListener {
	void onImageEvent(ImageEvent event);
	void onIndexEvent(int updatedIndex);
}
