/*
 * Removes stale listings from the shared DirectoryCache. A sweep runs at most once every five
 * minutes, measured from the timer's lastSweep. It holds the cache instance's lock while iterating
 * and drops every entry whose timestamp is more than 30 minutes old.
 */
package unnamed;

import java.util.Iterator;

final class DirectoryCacheSweeper implements Runnable {
    private DirectoryCacheTimer cache;

    DirectoryCacheSweeper(DirectoryCacheTimer cache) {
        this.cache = cache;
    }

    public final void run() {
        long now = System.currentTimeMillis();
        
        if (now - cache.lastSweep > 5 * 60 * 1000) {
            synchronized(DirectoryCache.getInstance()) {
                for (Iterator iterator = DirectoryCache.getInstance().entries.values().iterator(); iterator.hasNext();) {
                    DirectoryCacheEntry entry = (DirectoryCacheEntry)iterator.next();

                    // Example: an entry stamped at 0 ms is removed by any sweep after 1,800,000
                    // ms.
                    if (entry.timestamp + 30 * 60 * 1000 < now) {
                        iterator.remove();
                    }
                }
            }
            
            // Updated only after a sweep, so calls within five minutes of the last sweep do
            // nothing.
            cache.lastSweep = now;
        }
    }
}
