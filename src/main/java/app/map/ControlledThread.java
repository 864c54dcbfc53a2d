/*
 * Sets active before starting the thread, so run begins with it true.
 */
package app.map;

public class ControlledThread extends Thread {
	protected boolean active = false;
	
	public void startWork() {
		this.active = true;
		this.start();
	}
}
