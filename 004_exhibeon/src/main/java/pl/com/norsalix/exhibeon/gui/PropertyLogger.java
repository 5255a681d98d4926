/*
 * Listens for property changes and writes a fixed message at debug level to PatientSearchPanel's
 * static logger on each event, ignoring the event's contents; the message is built once when the
 * class loads.
 */
package pl.com.norsalix.exhibeon.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropertyLogger implements PropertyChangeListener
{
    final PatientSearchPanel panel;
    
    PropertyLogger(PatientSearchPanel x)
    {
    	panel = x;
    }
    
    private static final String logMessage;

    // Decodes the log message text.
    static
    {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key cycles through five values by index modulo 5, so characters 0 and 5 share a
            // key; interning makes the result the canonical String instance.
            switch (i % 5)
            {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        logMessage = new String(chars).intern();
    }

    @Override
    public void propertyChange(PropertyChangeEvent event)
    {
        PatientSearchPanel.logger.debug(logMessage);
    }





}
