package pl.com.norsalix.exhibeon;

/** class used for show main window. **/
final class ShowStandaloneTask implements Runnable {
	@Override
	public void run() {
		try {
			ExhibStandalone.mainWindow.setVisible(true);
		} catch (final Exception e) { e.printStackTrace(); }				
	}
}
