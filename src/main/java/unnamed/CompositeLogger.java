/*
 * Fans each report out to a list of ListingListener instances after first writing the message to
 * this class's commons-logging Log at info level. Listeners are added (null is rejected with a
 * debug message), removed by identity, removed by the TextPaneLogger bound to a given BrowserTab,
 * or cleared all at once. The four report methods are synchronized on this object and iterate in
 * insertion order. The add and remove methods are not synchronized on this object; the Vector
 * locks each of its own calls.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A logger holding a collection of other loggers.
 * 
 */
public class CompositeLogger implements ListingListener
{

    private static Log log = LogFactory.getLog(CompositeLogger.class);
    
    /**
     * Raw Vector of ListingListener; duplicates are allowed, so a listener added twice receives
     * every message twice.
     */
    private Vector listeners = new Vector();
    
    /**
     * Add a listener to the logger.
     * @param collector
     */
    public final void addListener(ListingListener collector)
    {
        if (collector != null)
        {
            listeners.add(collector);
        }
        else
        {
            log.debug("Collector is null!");
        }
    }

	/**
	 * Remove a listener from the collector.
	 * @param collector
	 */
	public final void removeListener(ListingListener collector)
	{
        // Vector.remove(Object) drops only the first equal element and returns false when none
        // matches, which is logged as a warning.
        boolean stopped = listeners.remove(collector);
        if (!stopped)
        {
            log.warn("Failed to remove the collector");
        }
	}

	/**
	 * Remove the first listener that is related with a given <code>BrowserContext</code>.
	 * @param context
	 */
	public final void removeListenerFor(BrowserTab context)
	{
	    // Only TextPaneLogger listeners are matched, by reference equality of their target with
	    // context; the first match is removed through the iterator and the method returns, so any
	    // later match stays registered.
	    Iterator ite = listeners.iterator();
	    while (ite.hasNext())
	    {   
	        ListingListener listener = (ListingListener) ite.next();
	        if (listener instanceof TextPaneLogger && context == ((TextPaneLogger) listener).getTarget())
	        {
	            ite.remove();
	            return;
	        }
	    }
	    log.warn("Failed to remove the collector");
	}
	
	public final void clearListeners()
    {
	    listeners.clear();
    }
	
    /**
     * @see unnamed.ListingListener#reportInfo(java.lang.String)
     */
    public final synchronized void reportInfo(String message)
    {
        // Each report method logs at info level first, then forwards the same message to each
        // listener in insertion order; an exception from one listener stops delivery to the rest.
        log.info(message);
        Iterator ite = listeners.iterator();
        while (ite.hasNext())
        {
            ListingListener collector = (ListingListener) ite.next();
            collector.reportInfo(message);
        }
    }

    /**
     * @see unnamed.ListingListener#reportWarning(java.lang.String)
     */
    public final synchronized void reportWarning(String message)
    {
        log.info(message);
        Iterator ite = listeners.iterator();
        while (ite.hasNext())
        {
            ListingListener collector = (ListingListener) ite.next();
            collector.reportWarning(message);
        }
    }

    /**
     * @see unnamed.ListingListener#reportError(java.lang.String)
     */
    public final synchronized void reportError(String message)
    {
        log.info(message);
        Iterator ite = listeners.iterator();
        while (ite.hasNext())
        {
            ListingListener collector = (ListingListener) ite.next();
            collector.reportError(message);
        }
    }

    /**
     * @see unnamed.ListingListener#reportDebug(java.lang.String)
     */
    public final synchronized void reportDebug(String message)
    {
        log.info(message);
        Iterator ite = listeners.iterator();
        while (ite.hasNext())
        {
            ListingListener collector = (ListingListener) ite.next();
            collector.reportDebug(message);
        }
    }
}
