/*
 * Opens a non-modal dialog owned by Config.mainFrame as soon as it is constructed. The dialog
 * holds a DialogPanel that gets this object as its listener. actionPerformed compares each action
 * command with emptyText.
 */
package pl.com.norsalix.exhibeon;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

public class InfoDialogOpener implements ActionListener {
  public static final String emptyText = "";

  public InfoDialogOpener() {
    showDialog();
  }

  private void showDialog() throws HeadlessException {
    JDialog dialog = new JDialog(Config.mainFrame);
    dialog.setModal(false);
    DialogPanel panel = new DialogPanel(this);
    dialog.setLayout(new BorderLayout());
    // The unmasked text is used as the BorderLayout constraint; when it is empty the constraint is
    // null, which BorderLayout places in CENTER.
    dialog.add(panel, text.isEmpty() ? null : text);
    dialog.setVisible(true);	
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getActionCommand().equals(emptyText)) {
    }
  }

  /**
   * Reverses the XOR masking of the stored text.
   */
  private static String unmask(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The key cycles 5, 125, 17, 33, 72 by index mod 5, and XOR undoes itself: 'A' (65) at index
      // 0 becomes 68, and unmasking 68 gives 65 again.
      switch (i % 5) {
        case 0:
          mask = 5;
          break;
        case 1:
          mask = 125;
          break;
        case 2:
          mask = 17;
          break;
        case 3:
          mask = 33;
          break;
        default:
          mask = 72;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  private static final String text = unmask(""); 
}
