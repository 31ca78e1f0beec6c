/*
 * Process-wide scheduled task that runs a DirectoryCacheSweeper every 300000 ms, which is five
 * minutes.
 */
package unnamed;

final class DirectoryCacheTimer extends ScheduledTask {
	private static DirectoryCacheTimer instance;
	/**
	 * Starts at construction time; package access lets other classes in this package read or
	 * update it.
	 */
	long lastSweep;
	private final Runnable cleanupTask = new DirectoryCacheSweeper(this);

	private DirectoryCacheTimer() {
		lastSweep = System.currentTimeMillis();
		setInterval(300000L);
		super.task = cleanupTask;
	}

	static synchronized DirectoryCacheTimer getInstance() {
		if (instance == null) {
			instance = new DirectoryCacheTimer();
		}

		return instance;
	}
}
