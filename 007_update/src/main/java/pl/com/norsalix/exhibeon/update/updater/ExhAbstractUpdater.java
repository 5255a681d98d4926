package pl.com.norsalix.exhibeon.update.updater;

import java.io.IOException;

import pl.com.norsalix.exhibeon.update.AbstractExUpdateSettings;

public abstract class ExhAbstractUpdater extends AbstractExUpdateSettings implements ExhUpdater{
	
	ExhUpdater next = null;
	
	public ExhAbstractUpdater(ExhUpdater next) {
		this.next = next;
	}
	
	public ExhAbstractUpdater() {
	}
	
	/**
	 * Runs this step, then the rest of the chain only if this step succeeded; the chain stops and
	 * returns false at the first step that fails.
	 */
	public boolean execute() throws IOException, InterruptedException{
		boolean res = executeTemplate();
		if (res && next != null) {
			res = next.execute();
		}
		return res;
	}

	public abstract boolean executeTemplate() throws IOException, InterruptedException;
}
