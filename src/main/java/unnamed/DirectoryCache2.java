package unnamed;

final class DirectoryCache2 extends ScheduledTask {
	private static DirectoryCache2 instance;
	long lastSweep;
	private final Runnable cleanupTask = new DirectoryCacheSweeper(this);

	private DirectoryCache2() {
		lastSweep = System.currentTimeMillis();
		setInterval(300000L);
		super.task = cleanupTask;
	}

	static synchronized DirectoryCache2 getInstance() {
		if (instance == null) {
			instance = new DirectoryCache2();
		}

		return instance;
	}
}
