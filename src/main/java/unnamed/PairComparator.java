/*
 * A Comparator for sorting SyncItemDiff pairs. Nulls go last, and non-null pairs defer to the
 * owner's compareRows with dirFirst set, so entries of one parent folder stay together with
 * directories first.
 */
package unnamed;

import java.util.Comparator;

final class PairComparator
    implements Comparator
{

    private SyncPairModel owner;

    public PairComparator( SyncPairModel owner )
    {
        this.owner = owner;
    }

    public final int compare( Object o1, Object o2 )
    {
        if ( o1 == null )
            if ( o2 == null )
                return 0;
            else
                return 1;
        else if ( o2 == null )
            return -1;

        SyncItemDiff a = (SyncItemDiff) o1;
        SyncItemDiff b = (SyncItemDiff) o2;
        return owner.compareRows( a, b, true );
    }

}
