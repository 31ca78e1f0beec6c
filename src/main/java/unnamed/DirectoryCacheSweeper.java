package unnamed;

import java.util.Iterator;

final class DirectoryCacheSweeper implements Runnable {
    private DirectoryCache2 cache;

    DirectoryCacheSweeper(DirectoryCache2 cache) {
        this.cache = cache;
    }

    public final void run() {
        long now = System.currentTimeMillis();
        
        if (now - cache.lastSweep > 5 * 60 * 1000) {
            synchronized(DirectoryCache.getInstance()) {
                for (Iterator iterator = DirectoryCache.getInstance().entries.values().iterator(); iterator.hasNext();) {
                    DirectoryCacheEntry entry = (DirectoryCacheEntry)iterator.next();

                    if (entry.timestamp + 30 * 60 * 1000 < now) {
                        iterator.remove();
                    }
                }
            }
            
            DirectoryCache2 target = cache;
            target.lastSweep = now;
        }
    }
}
