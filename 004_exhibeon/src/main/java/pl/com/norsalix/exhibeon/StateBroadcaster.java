/*
 * Keeps Switchable listeners grouped by CineGridPanel and pushes state changes to them. setRunning
 * stores a flag and calls setActive on every listener, notifyListeners calls activate on all of
 * them, and notifyListenersFor does the same for one panel only. Callers register listeners by
 * putting vectors straight into the public listenersByKey table.
 */
package pl.com.norsalix.exhibeon;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Logger;

import pl.com.norsalix.exhibeon.gui.CineGridPanel;

public class StateBroadcaster
{
  public static Logger log = Logger.getLogger(StateBroadcaster.class.getName());

  public Hashtable<CineGridPanel, Vector<Switchable>> listenersByKey = new Hashtable<CineGridPanel, Vector<Switchable>>();
  private boolean running = false;
  public static int skipFlag =0;
  public StateBroadcaster()
  {
    super();
  }

  public boolean getRunning()
  {
    return running;
  }

  public void setRunning(boolean running)
  {
    // The flag is stored before listeners are told, so getRunning already returns the new value
    // during their setActive callbacks.
    this.running = running;
    java.util.Collection<Vector<Switchable>> collection = listenersByKey.values();

    for (Vector<Switchable> listeners : collection)
    {
      if (listeners == null)
        return;
      for (int j = 0; j<listeners.size(); j++)
      {
        Switchable listener=(Switchable)listeners.get(j);
        listener.setActive(running);
      }
    }
  }

  public void notifyListeners()
  {
    java.util.Collection<Vector<Switchable>> collection = listenersByKey.values();

    for (Vector<Switchable> listeners : collection)
    {
      if (listeners == null)
        return;
      for (int j = 0; j<listeners.size(); j++)
      {
        Switchable listener=(Switchable)listeners.get(j);
        listener.activate();
      }
    }
  }

  public void removeAllListeners()
  {
   // Drops every panel and its listeners; later notifications reach no one until new entries are
   // added.
   listenersByKey.clear();
  }


  public void notifyListenersFor(CineGridPanel key)
  {
    // A panel with no entry is ignored.
    Vector<Switchable> listeners = listenersByKey.get(key);
    if (listeners != null)
    {
      for (int i = 0; i<listeners.size(); i++)
      {
        ((Switchable)listeners.get(i)).activate();
      }

    }
  }

}
