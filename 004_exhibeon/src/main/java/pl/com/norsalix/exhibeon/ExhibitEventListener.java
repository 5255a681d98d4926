/*
 * Callback type for receivers of EventObject notifications through handleEvent.
 */
package pl.com.norsalix.exhibeon;

import java.util.EventListener;
import java.util.EventObject;

public interface ExhibitEventListener extends EventListener {
  public void handleEvent(EventObject event);
}
