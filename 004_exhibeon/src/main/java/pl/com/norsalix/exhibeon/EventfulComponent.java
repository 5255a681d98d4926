/*
 * Swing component base that keeps StateListener registrations in the inherited listenerList and
 * forwards image and index events to them.
 */
package pl.com.norsalix.exhibeon;

import javax.swing.JComponent;

public abstract class EventfulComponent extends JComponent
{
	public void addEventListener(StateListener listener)
	{
		listenerList.add(StateListener.class, listener);
	}

	public void removeEventListener(StateListener listener)
	{
		listenerList.remove(StateListener.class, listener);
	}

	public void clearEventListeners()
	{
		// listenerList stores type and listener pairs, so a type entry at i is followed by its
		// listener at i+1.
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i++)
		{
			if (listeners[i] == StateListener.class)
			{
				listenerList.remove(StateListener.class, (StateListener)listeners[i+1]);
			}
			if (fireEnabled)
			{
				break;
			}
		}
	}

	/**
	 * Static, so changing it alters dispatch for every instance at once.
	 */
	public static boolean fireEnabled ;

	public void fireEvent(ImageEvent event)
	{
		Object[] listeners = listenerList.getListenerList();
		for (int i = 0; i < listeners.length; i+=2)
		{
			// With fireEnabled false, every registered StateListener is called in the order it was
			// added.
			if (!fireEnabled)
			{
				if (listeners[i]==StateListener.class)
				{
					((StateListener)listeners[i+1]).onImageEvent(event);
				}
			}
			else
			{
				((StateListener)listeners[i]).onImageEvent(event);
			}
			if (fireEnabled)
			{
				break;
			}
		}
	}

	public void fireIndexEvent(int i)
	{
		Object[] listeners = listenerList.getListenerList();
		for (int ii = 0; ii < listeners.length; ii+=2)
		{
			if (!fireEnabled)
			{
				// Same pair walk as fireEvent, passing the index instead of an event.
				if (listeners[ii]==StateListener.class)
				{
					((StateListener)listeners[ii+1]).onIndexEvent(i);
				}
			}
			else
			{
				((StateListener)listeners[ii]).onIndexEvent(i);
			}
			if (fireEnabled)
			{
				break;
			}
		}
	}

}
