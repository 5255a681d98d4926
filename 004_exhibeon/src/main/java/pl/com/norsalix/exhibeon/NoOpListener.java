/*
 * StatusListener that ignores every callback, for callers that must pass a listener but need no
 * status reporting, progress or error handling.
 */
package pl.com.norsalix.exhibeon;

public class NoOpListener implements StatusListener {
    public static int counter = 0;
    
    @Override
    public void onReset() {
    }

    @Override
    public void onMessage(int status, String msg) {
    }

    @Override
    public void onProgress(long tmpValue) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onClose() {
    }
    
    @Override
    public void onError(String msg) {
    }
    
    @Override
    public void onName(String name) {
    }
    
    @Override
    public void onStart() {
    }
}
