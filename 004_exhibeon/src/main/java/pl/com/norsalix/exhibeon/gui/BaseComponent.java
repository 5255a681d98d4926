/*
 * Abstract Swing component base holding one shared static flag, active.
 */
package pl.com.norsalix.exhibeon.gui;

import javax.swing.JComponent;

public abstract class BaseComponent extends JComponent {
   public static boolean active;
}
