/*
 * Relays a transfer's running byte count to its item and to the scheduler's queue, and passes on
 * only the bytes added since the last report.
 */
package unnamed;

public class ProgressSink
{
	public final TransferThread scheduler;
	public TransferItem item;
	
	public void tick ( long bytes )
	{
		long now = System.currentTimeMillis();
		// For example, if 100 bytes were reported before and the count is now 250, then 150 is
		// added to the queue.
		long newBytes = bytes - this.item.getReportedBytes();
		this.scheduler.queue.addBytes (newBytes);
		this.item.setTransferredBytes(bytes - this.item.getStartOffset()); // the clients count from the restart offset
		this.item.setReportedBytes(bytes);
		
		this.item.onDataTransferred(now);
		this.scheduler.queue.notifyProgress();
	}
	
	public ProgressSink ( TransferThread scheduler, TransferItem item )
	{
		this.item = null;
		this.scheduler = scheduler;
		this.item = item;
	}
}
