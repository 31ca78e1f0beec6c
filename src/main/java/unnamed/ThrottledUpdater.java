/*
 * Thins out progress ticks by byte count. update reports to the listener only when the total has
 * moved more than interval bytes past the last report, and flush sends the last unreported total.
 */
package unnamed;

final class ThrottledUpdater {
  ProgressSink listener;
  long interval = 0xffffL;
  long lastUpdate = 0;
  private long pendingBytes = 0;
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
      // With interval 65535 and lastUpdate 0, update(70000) ticks, while a following
      // update(100000) only stores 100000 as pending.
      if ((diff = (bytes-lastUpdate)) > interval) {
        listener.tick(bytes);
        lastUpdate = bytes;
        pendingBytes = 0;
      } else {
        pendingBytes = bytes;
      }
    }
  }

  public final void flush() {
    lastUpdate = 0;
    if (pendingBytes > 0) {
      listener.tick(pendingBytes);
    }
    pendingBytes = 0;
  }
}
