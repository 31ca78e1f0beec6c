package unnamed;

final class ThrottledUpdater {
  ProgressSink listener;
  long interval = 0xffffL;
  long lastUpdate = 0;
  private long pendingTime = 0;
  private boolean suspended = false;
  public final void reset() {
    lastUpdate = 0;
  }

  public final synchronized boolean isSuspended() {
    return suspended;
  }

  public final synchronized void suspend() {
    suspended = true;
  }

  public final synchronized void resume() {
    suspended = false;
  }

  public final void update(long bytes) {
    if (listener != null) {
      long diff;
      if ((diff = (bytes-lastUpdate)) > interval) {
        listener.tick(bytes);
        lastUpdate = bytes;
        pendingTime = 0;
      } else {
        pendingTime = bytes;
      }
    }
  }

  public final void flush() {
    lastUpdate = 0;
    if (pendingTime > 0) {
      listener.tick(pendingTime);
    }
    pendingTime = 0;
  }
}
