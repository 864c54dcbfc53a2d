package app.map;

/**
 * Start and end notifications; neither carries data nor returns a value.
 */
public interface MapRenderListener {
	public void onRenderStart();
	public void onRenderEnd();
}
