package pl.com.norsalix.exhibeon;

import javax.swing.JOptionPane;

/**
 * Shows the message in a dialog over the main frame.
 */
final class MessageTask implements Runnable {

  final String message;

  MessageTask(String m) {
    message = m;
  }
  
  @Override
  public void run() {
    JOptionPane.showMessageDialog(Config.mainFrame, message, "", 2);
  }
}
