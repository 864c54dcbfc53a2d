/*
 * Callback pair signalling that a download has begun and has finished.
 */
package app.map;

/**
 * Start and end notifications; neither carries data nor returns a value.
 */
public interface DownloadListener {
	public void onDownloadStart();
	public void onDownloadEnd();
}
