package pl.com.norsalix.exhibeon.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.norsalix.exhibeon.AppConfig2;
import pl.com.norsalix.exhibeon.Credentials;
import pl.com.norsalix.exhibeon.Hosts;
import pl.com.norsalix.exhibeon.Pacs;
import pl.com.norsalix.exhibeon.PluginLoader;
import pl.com.norsalix.exhibeon.Settings;
import pl.com.norsalix.exhibeon.configuration.jaxb.DicomServerConfig;
import pl.com.norsalix.med.epc.PacsConfigTypeValidated;

/** The settings tabs of the network: the PACS list (add, remove, Test) and the local DICOM identity. */
public class SettingsTabsTest {

	@BeforeClass
	public static void start() throws Exception {
		Pacs.start();
	}

	private static PacsConfigTypeValidated row(PacsConfigPanel tab, int i) {
		return (PacsConfigTypeValidated) tab.pacsModel.rows.get(i);
	}

	private static ConfigDialog shownDialog() {
		for (Window w : Window.getWindows())
			if (w instanceof ConfigDialog && w.isShowing())
				return (ConfigDialog) w;
		return null;
	}

	@Test
	public void settingsDialogPacsTabTestMarksWhichPacsAnswers() throws Exception {
		// the plugin shows the modal dialog from the event thread, as a menu item would
		SwingUtilities.invokeLater(() -> new PluginLoader().handleEvent(Settings.of("ShowOptionsPanel")));
		Pacs.await("settings dialog shown", () -> shownDialog() != null);
		ConfigDialog dialog = shownDialog();
		PacsConfigPanel[] tab = new PacsConfigPanel[1];
		int dead = Hosts.freePort();
		AtomicInteger changes = new AtomicInteger();
		SwingUtilities.invokeAndWait(() -> {
			tab[0] = dialog.getFirstTab();
			tab[0].getAddButton().doClick(); // a new entry, filled in as in the table: nothing answers there
			tab[0].pacsModel.setValueAt("127.0.0.1", 1, 2);
			tab[0].pacsModel.setValueAt(String.valueOf(dead), 1, 3);
			tab[0].pacsModel.addTableModelListener(e -> changes.incrementAndGet());
			tab[0].getTestButton().doClick();
		});
		assertEquals(2, tab[0].pacsModel.rows.size());
		// the button's own refresh, then one per PACS tested
		Pacs.await("PACS tested", () -> changes.get() >= 3);
		assertTrue(row(tab[0], 0).isValid());
		assertFalse(row(tab[0], 1).isValid());

		SwingUtilities.invokeAndWait(() -> {
			tab[0].table.getSelectionModel().setSelectionInterval(1, 1);
			tab[0].getRemoveButton().doClick();
			tab[0].save();
			dialog.setVisible(false);
		});
		assertEquals(1, AppConfig2.getInstance().getSourceConfig().getPacsConfig().size());
		assertEquals(Pacs.port, AppConfig2.getInstance().getSourceConfig().getPacsConfig().get(0).getCalledPort());
	}

	@Test
	public void credentialsTabSavesWhatItShows() throws Exception {
		Credentials.getInstance().setHost("config.example");
		SwingUtilities.invokeAndWait(() -> {
			SettingsPanel tab = new SettingsPanel();
			((JTextField) tab.getComponent(1)).setText("reports/"); // the first row
			tab.save();
		});
		assertEquals("reports/", Credentials.getInstance().getPath());
		assertEquals("config.example", Credentials.getInstance().getHost()); // shown in its row, so kept
	}

	@Test
	public void localIdentityTabSetsAeTitleAndPort() throws Exception {
		DicomServerConfig cfg = AppConfig2.getInstance();
		String aet = cfg.getCallingAET();
		int port = cfg.getLiseningPort();
		DicomSettingsPanel[] tab = new DicomSettingsPanel[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				tab[0] = new DicomSettingsPanel();
				tab[0].getAetField().setText("OTHER_AE");
				tab[0].getPortField().setText("10104");
				tab[0].save(); // what OK in the settings dialog does
			});
			assertEquals("OTHER_AE", cfg.getCallingAET());
			assertEquals(10104, cfg.getLiseningPort());
			// a cleared port is refused, and nothing of the tab is taken
			SwingUtilities.invokeAndWait(() -> {
				tab[0].getAetField().setText("THIRD_AE");
				tab[0].getPortField().setText("");
				try {
					tab[0].save();
				} catch (NumberFormatException e) {
				}
			});
			assertEquals("OTHER_AE", cfg.getCallingAET());
		} finally {
			cfg.setCallingAET(aet);
			cfg.setLiseningPort(port);
		}
	}
}
