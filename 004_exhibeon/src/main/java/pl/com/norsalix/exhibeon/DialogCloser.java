/*
 * Listens for property changes and hides a JDialog when its JOptionPane reports a change to one
 * property, whose name is built once in a static initializer. The dialog and the pane are fixed at
 * construction. propertyChange checks each event's source and property name against them and calls
 * setVisible(false) on a match.
 */
package pl.com.norsalix.exhibeon;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Dialog closer
 *
 */
final class DialogCloser implements PropertyChangeListener {
    final JDialog dialog;
            private static final String KEY;
            
            static {
                // KEY is made by XOR-ing each character of tmp with one of five constants, picked
                // by index mod 5, and then interning the result. The result has the same length as
                // tmp.
                String tmp="";
               
                char[] p=tmp.toCharArray();
                
                for (int i=0;i<p.length;++i){
                    int m=i%5;
                    switch (m){
                        case 0:
                            m=(int)'~';
                            break;
                        case 1:
                            m=(int)'Q';
                            break;
                        case 2:
                            m=(int)'{';
                            break;
                        case 3:
                            m=(int)'\u0015';
                            break;
                        default:
                            m=(int)'{';
                            break;
                    }
                    p[i]=((char) (p[i]^m));
                }
             KEY= new String(p).intern(); 
            }
            final JOptionPane pane;

            DialogCloser(JDialog d, JOptionPane p) {
                this.dialog = d;
                this.pane = p;
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String n = evt.getPropertyName();
                Object source = dialog;

                // With TranslationLoader.flag at zero, events that arrive while the dialog is
                // hidden are dropped, and the event's real source is what gets compared with the
                // pane.
                if (TranslationLoader.flag == 0) {
                    if (!dialog.isVisible())
                        return;
                    source = evt.getSource();
                }

                // Both tests must hold: the compared source has to be the stored pane and the
                // property name must equal KEY. Any other source or name leaves the dialog as it
                // is.
                if ((source == pane)
                        && (n.equals(KEY))) {
                    dialog.setVisible(false);
                }
            }
        }
