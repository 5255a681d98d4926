package pl.com.norsalix.exhibeon;

import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Config's yes/no question, as the applet asks it before opening a study URL. */
public class QuestionDialogTest {
	static JDialog shown() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane() instanceof JOptionPane)
				return (JDialog) w;
		return null;
	}

	@Test
	public void escapeThenCloseAnswersNo() throws Exception {
		Viewer.start();
		FutureTask<Boolean> answer = new FutureTask<>(() -> Config.askYesNo("?"));
		new Thread(answer).start();
		Pacs.await("question shown", () -> shown() != null);
		SwingUtilities.invokeAndWait(() -> {
			JDialog d = shown();
			JOptionPane pane = (JOptionPane) d.getContentPane();
			Object key = pane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			pane.getActionMap().get(key).actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, null));
			d.setVisible(false); // DialogCloser's property name is hidden, so the dialog stays until its window is closed
		});
		assertFalse(answer.get());
	}
}
