/*
 * Callbacks a task uses to report its start, progress, messages, errors, stopping and finishing.
 */
package pl.com.norsalix.exhibeon;

public interface StatusListener {

	void onStart();

	void onMessage(int progress, String message);

	void onProgress(long pos);

	void onFinish();

	void onError(String logMsg);

	void onName(String string);

	void onReset();

	void onClose();

	void onStop();
}
