/*
 * A thread that starts itself once its owner and name are set and deletes that owner's received
 * files under the name.
 */
package pl.com.norsalix.exhibeon;

class BackgroundTask extends Thread {
	public BackgroundTask(Config config, String string) {
		super();
		this.owner = config;
		name = string;
		start();
	}

	@Override
	public void run() {
		Config.deleteReceivedFilesOf(owner, name);
	}

	private String name;
	final Config owner;

}
