package unnamed;

public class ProgressSink
{
	public final TransferThread2 scheduler;
	public TransferItem timer;
	
	public void tick ( long elapsedTime )
	{
		long now = System.currentTimeMillis();
		long waitTime = elapsedTime - this.timer.getReportedBytes();
		this.scheduler.queue.addBytes (waitTime);
		this.timer.setTransferredBytes(elapsedTime - this.timer.getStartOffset()); // the clients count from the restart offset
		this.timer.setReportedBytes(elapsedTime);
		
		this.timer.onDataTransferred(now);
		this.scheduler.queue.notifyProgress();
	}
	
	public ProgressSink ( TransferThread2 scheduler, TransferItem timer )
	{
		this.timer = null;
		this.scheduler = scheduler;
		this.timer = timer;
	}
}
