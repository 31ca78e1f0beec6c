/*
 * A thread that cancels every pending refresh of a SyncPairModel, builds the list again on itself,
 * marks the sync task cancelled if that build was not cancelled, and then fires the model's change
 * event.
 */
package unnamed;

final class SyncListRefreshThread
    extends Thread
{

    private SyncPairModel owner;

    SyncListRefreshThread( SyncPairModel owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        // clear all old refresh
        SyncPairModel.cancelAll( owner.pendingRefreshes );

        ListRefresher refresh = new ListRefresher( owner );
        owner.startRefresh( refresh );

        if ( ( owner.syncTask != null ) && ( !refresh.cancelled ) )
            owner.syncTask.setCancelled( true );

        owner.notifyChanged();
    }

}
