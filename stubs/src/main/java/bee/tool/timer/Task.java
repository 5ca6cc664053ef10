// Stand-in of the bee framework's timer (the maker's framework, not served): only the members this project calls.
package bee.tool.timer;

import bee.tool.log.Log;

/**
 * A job repeated on a daemon thread.
 */
public abstract class Task {

	protected abstract void go();

	/**
	 * Runs go() now and then every given number of seconds; an error is logged and the next run
	 * still comes.
	 */
	public void start(long seconds) {
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					go();
				} catch (RuntimeException e) {
					Log.error(e);
				}
				try {
					Thread.sleep(seconds * 1000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, getClass().getSimpleName());
		thread.setDaemon(true);
		thread.start();
	}
}
