package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Registry of source/target file pairs with their callbacks; changed targets are
 * transferred back to their sources.
 * 
 */
public final class TransferRegistry {
  private static List entries;
  static {
    // Single calls are synchronized, but index loops over the list do not hold its lock across
    // iterations.
    entries = Collections.synchronizedList(new Vector());
  }

  /**
   * Linear search for the entry whose target equals the given file. A matching entry is
   * marked selected, its target's last-modified time is refreshed and its callback is
   * returned; null if there is no match.
   * 
   */
  public static AssociatedProgram findCallback(FileEntry found) {
    if(found==null) return null;
    for(int i=0;i<entries.size();i++) {
      SourceTargetPair e = (SourceTargetPair) entries.get(i);
      if(found.equals(e.target)) {
    	e.target.refreshLastModified();
        e.selected = true;
        return e.filter;
      }
    }
    return null; 
  }

  /**
   * Duplicate targets are accepted; findCallback returns the first one registered.
   */
  public static void register(FileEntry source, FileEntry target, AssociatedProgram filter) {
    SourceTargetPair found=new SourceTargetPair();
    found.source=source;
    found.target=target;
    found.filter=filter;
    entries.add(found);
  }
  
  /**
   * For each selected entry whose target changed, queue a transfer from the target back
   * to the source; refresh the transfer table if anything was queued.
   * 
   */
  public static void flushPending() {
    if(entries!=null) {
	    boolean enqueued=false;
	    for(int j=0;j<entries.size();j++) {
	      SourceTargetPair t=(SourceTargetPair) entries.get(j);
	      if(t.selected) {
	        // Selected stays set, so every later change to the target is also sent back.
	        if(t.target.isChangedSinceCached()) {
	          TransferItem ti=new TransferItem();
	          // The edited target is the transfer source, and the registered source is the
	          // destination.
	          ti.setSourceSite(t.target);
	          ti.setTargetSite(t.source);
	          ti.setTransferType((short) 4);
	          ti.setOverwriteMode(5);
	          AppContext.getInstance().getQueuePanel().getQueueModel().addItems(new TransferItem[] {ti});
	          // Refreshing the cached time keeps the same change from being queued again on the
	          // next flush.
	          t.target.refreshLastModified();
	          enqueued=true;
	        }
	      }
	    }
	    if(enqueued) {
	    	// The transfer manager is woken only when something was queued.
	    	AppContext.getInstance().getTransferManager().wakeUp();
	    }
    }
  }
}
