/*
 * A Swing list model for a directory synchronization view. It keeps the raw SyncItemDiff pairs,
 * and ListRefresher turns them into visibleRows: a sorted, filtered list with parent-folder path
 * strings between the groups. setRoots must supply each side's offset and root before a build,
 * because compareRows and the header code cut and rebuild paths with them. setFilters starts the
 * rebuilds, and pendingRefreshes lets a new build cancel older ones. buildSummary and
 * buildOperations walk the visible rows and skip the header strings.
 */
package unnamed;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class SyncPairModel
    extends AbstractListModel
{

    private static Log log = LogFactory.getLog( SyncPairModel.class );

    private Collator collator = Collator.getInstance();

    private Comparator pairComparator = new PairComparator( this );

    // SyncItemDiff entries.
    List pairs = new ArrayList();

    // SyncItemDiff entries and metadata strings.
    List visibleRows = new ArrayList();

    /**
     * Cleared by setPairs and set by sortPairs, so unchanged pairs are not sorted again.
     */
    boolean sorted = false;

    /**
     * Length of the root prefix cut from the absolute paths of left files; rightOffset does the
     * same for right files.
     */
    int leftOffset;

    int rightOffset;

    /**
     * Both counters are reset and recounted by each ListRefresher build.
     */
    long itemCount = 0;

    long changeCount = 0;

    FileEntry leftRoot = null;

    FileEntry rightRoot = null;

    boolean hideLeftOnly = false;

    boolean hideRightOnly = false;

    boolean hideEqual = false;

    boolean hideDifferent = false;

    /**
     * In epoch milliseconds. Only a positive value filters, so the default of -1 shows every pair.
     */
    long modifiedSince = -1;

    List resultPaths = null;

    SyncTask syncTask = null;

    private long createdTime = System.currentTimeMillis();

    /**
     * Holds the ListRefresher instances registered by startRefresh until cancelAll marks them and
     * empties the vector.
     */
    Vector pendingRefreshes = new Vector( 10 );

    public final void setRoots( int leftOffset, int rightOffset, FileEntry leftRoot,
                                FileEntry rightRoot )
    {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.leftRoot = leftRoot;
        this.rightRoot = rightRoot;
    }

    public final List getResultPaths()
    {
        return resultPaths;
    }

    public final long getItemCount()
    {
        return itemCount;
    }

    public final long getChangeCount()
    {
        return changeCount;
    }

    public final long getCreatedTime()
    {
        return createdTime;
    }

    /**
     * Returns null when there is no task. Otherwise it builds a title with each root as its site
     * name and path, or "?" when missing, then one line per pair, then a footer. errorCount counts
     * every pair row and serves as the denominator, so rows in states 0, 1 and 3 give ok 2/3,
     * Error 0/3 and Unfinished 1/3.
     */
    public final String buildSummary( SyncTask syncTask )
    {
        if ( syncTask == null )
            return null;

        String text = "";

        text = StringUtil.tran( "Synchronize Directories" );
        text += " (";
        text += syncTask.getSourceFile() == null ? "?" : syncTask.getSourceFile().getSite().getDisplayName()
            + ":" + syncTask.getSourceFile().getCanonicalPath();
        text += " <==> ";
        text += syncTask.getTargetFile() == null ? "?" : syncTask.getTargetFile().getSite().getDisplayName()
            + ":" + syncTask.getTargetFile().getCanonicalPath();
        text += ")";

        int i;
        long errorCount = 0;
        long unfinishCount = 0;
        long okCount = 0;

        text += DesktopOpener.lineSeparator;

        // Walks the visible rows, not the raw pairs, so filtered pairs stay out of the report.
        for ( i = 0; i < getSize(); i++ )
        {
            Object row = getElementAt( i );
            if ( !( row instanceof SyncItemDiff ) )
                continue;

            SyncItemDiff pair = (SyncItemDiff) row;

            byte state = pair.direction;

            // state 5 needs a refresh before it can be reported
            if ( state == 5 )
            {
                pair.refresh();
                // The state is read again after refresh. A row still outside -1 to 4 counts toward
                // the total but gets only its paths.
                state = pair.direction;
            }

            errorCount++;

            switch ( state )
            {
            case -1:
                text += StringUtil.tran( "ok" ) + " ";
                text += "NO";
                okCount++;
                break;

            case 0:
                text += StringUtil.tran( "ok" ) + " ";
                text += "=";
                okCount++;
                break;

            case 1:
                text += StringUtil.tran( "Unfinished" ) + " ";
                text += "<=";
                unfinishCount++;
                break;

            case 2:
                text += StringUtil.tran( "Unfinished" ) + " ";
                text += "=>";
                unfinishCount++;
                break;

            case 3:
                text += StringUtil.tran( "ok" ) + " ";
                text += "!=";
                okCount++;
                break;

            case 4:
                text += StringUtil.tran( "Unfinished" ) + " ";
                text += "DEL";
                unfinishCount++;
                break;

            default:
                break;
            }

            text += " ";

            if ( pair.leftFile != null )
                text += pair.leftFile.getCanonicalPath() + "\t";

            if ( pair.rightFile != null )
                text += pair.rightFile.getCanonicalPath();

            text += DesktopOpener.lineSeparator;
        }

        text += DesktopOpener.lineSeparator;

        text += StringUtil.tran( "Unfinished" );
        text += " (";

        text += StringUtil.tran( "ok" ) + " " + String.valueOf( okCount ) + "/"
            + String.valueOf( errorCount ) + ", ";
        text += StringUtil.tran( "Error" ) + " " + String.valueOf( 0 ) + "/"
            + String.valueOf( errorCount ) + ", ";
        text += StringUtil.tran( "Unfinished" ) + " " + String.valueOf( unfinishCount ) + "/"
            + String.valueOf( errorCount );

        text += ")";

        return text;
    }

    /**
     * Reports 0 when visibleRows is null.
     */
    public int getSize()
    {
        if ( visibleRows != null )
            return visibleRows.size();
        else
            return 0;
    }

    /**
     * Rows are either SyncItemDiff pairs or header path strings, so callers must check the type.
     */
    public Object getElementAt( int position )
    {
        if ( position < 0 || position >= visibleRows.size() )
            return null;

        return visibleRows.get( position );
    }

    /**
     * Only clears sorted; visibleRows keeps its old rows until setFilters starts a rebuild.
     */
    public final void setPairs( List pairs )
    {
        this.pairs = pairs;
        sorted = false;
    }

    public final void setSyncTask( SyncTask syncTask )
    {
        this.syncTask = syncTask;
    }

    /**
     * Applies each changed filter, then rebuilds if something changed or the pairs are unsorted.
     * Right after setPairs the first call rebuilds; once that build has sorted, a repeat call with
     * the same arguments does nothing.
     */
    public final void setFilters( boolean hideLeftOnly, boolean hideRightOnly, boolean hideEqual,
                                  boolean hideDifferent, long modifiedSince )
    {
        boolean reset = false;

        if ( this.hideLeftOnly != hideLeftOnly )
        {
            this.hideLeftOnly = hideLeftOnly;
            reset = true;
        }

        if ( this.hideRightOnly != hideRightOnly )
        {
            this.hideRightOnly = hideRightOnly;
            reset = true;
        }

        if ( this.hideEqual != hideEqual )
        {
            this.hideEqual = hideEqual;
            reset = true;
        }

        if ( this.hideDifferent != hideDifferent )
        {
            this.hideDifferent = hideDifferent;
            reset = true;
        }

        if ( this.modifiedSince != modifiedSince )
        {
            this.modifiedSince = modifiedSince;
            reset = true;
        }

        if ( pairs != null )
            if ( reset || !sorted )
            {
                // while the sync task has no listener, rebuild the list in this thread
                if ( syncTask != null && syncTask.getListener() == null )
                {
                    // Older builds are marked so they stop at their next loop check.
                    cancelAll( pendingRefreshes );

                    startRefresh( new ListRefresher( this ) );
                    return;
                }
                // otherwise rebuild it in the background
                SyncListRefreshThread refreshThread = new SyncListRefreshThread( this );
                // The thread cancels pending builds itself and fires the change event when done; a
                // null syncTask also takes this path.
                refreshThread.start();
            }
    }

    /**
     * Registers the refresh before building, so a concurrent cancelAll can stop it, then builds on
     * the caller's thread.
     */
    public final void startRefresh( ListRefresher refresh )
    {
        pendingRefreshes.addElement( refresh );
        refresh.buildList();
    }

    /**
     * Removing at i and stepping i back means each pass takes the first element, so three entries
     * give three passes at index 0 and leave the vector empty.
     */
    public static void cancelAll( Vector pending )
    {
        for ( int i = 0; i < pending.size(); i++ )
        {
            // Attempt to cancel it.
            ListRefresher oldRefresh = (ListRefresher) pending.elementAt( i );
            oldRefresh.cancelled = true;
            // Now remove the refresh from the list.
            pending.remove( i );
            --i;
        }
    }

    /**
     * Compares pairs by their path relative to their own side's root, using the left file when
     * there is one and the matching offset. Separators become SyncTask.separator, and the parents,
     * empty for top-level entries, are collated first. With dirFirst and equal parents,
     * directories come first, so "a/sub" (a directory) sorts before "a/b.txt".
     */
    protected final int compareRows( SyncItemDiff a, SyncItemDiff b, boolean dirFirst )
    {
        int aBaseLen = leftOffset, bBaseLen = rightOffset;
        FileEntry f = a.leftFile;
        if ( f == null )
        {
            f = a.rightFile;
            aBaseLen = rightOffset;
        }

        FileEntry f2 = b.leftFile;
        if ( f2 == null )
            f2 = b.rightFile;
        else
            bBaseLen = leftOffset;

        String aName = f.getAbsolutePath();
        String bName = f2.getAbsolutePath();
        // A zero offset leaves the absolute path and its native separator unchanged.
        if ( aBaseLen > 0 )
        {
            aName = aName.substring( aBaseLen );

            aName = DialogUtil.replaceAll( aName, f.getSeparator(), SyncTask.separator );
        }
        if ( bBaseLen > 0 )
        {
            bName = bName.substring( bBaseLen );

            bName = DialogUtil.replaceAll( bName, f2.getSeparator(), SyncTask.separator );
        }

        // Compare the parents first.
        String aParent = "";
        String bParent = "";
        int lastSep = aName.lastIndexOf( SyncTask.separator );
        if ( lastSep >= 0 )
            aParent = aName.substring( 0, lastSep );
        lastSep = bName.lastIndexOf( SyncTask.separator );
        if ( lastSep >= 0 )
            bParent = bName.substring( 0, lastSep );
        int result = collator.compare( aParent, bParent );
        if ( dirFirst && ( result == 0 ) )
        {
            // Sort directories on top, files beneath them.
            if ( f.isDirectory() && !f2.isDirectory() )
                return -1;
            else if ( !f.isDirectory() && f2.isDirectory() )
                return 1;
            else
                return collator.compare( aName, bName );
        }
        else
            return result;
    }

    /**
     * Sorts in place, so the list given to setPairs is itself reordered.
     */
    protected final void sortPairs()
    {
        Collections.sort( pairs, pairComparator );
        sorted = true;
    }

    /**
     * Builds the transfer items for the visible rows that still need work.
     */
    public final TransferItem[] buildOperations( SyncTask syncTask )
    {
        // Each pair starts with overwrite mode 5. States 1 and 2 become copies and state 4 a
        // delete, while other states and header strings add nothing. Pairs missing the file they
        // need are logged and skipped, and the argument, not the field, supplies the roots.
        List operations = new ArrayList();
        Object obj;
        for ( int i = 0; i < getSize(); i++ )
        {
            obj = getElementAt( i );
            if ( !( obj instanceof SyncItemDiff ) )
                continue;

            SyncItemDiff pair = (SyncItemDiff) obj;

            TransferItem operation = new TransferItem();
            operation.setOverwriteMode( 5 );
            switch ( pair.direction )
            {
            case 1:
                if ( pair.rightFile == null )
                    log.error( "SyncPair's data is null" );
                else
                {
                    // Puts the right file at its target-relative path under the source root, so
                    // target/x/y.txt maps to source/x/y.txt.
                    operation.setSourceSite( pair.rightFile );
                    FileEntry sourceRoot = syncTask.getSourceFile();
                    FileEntry targetRoot = syncTask.getTargetFile();
                    operation.setTargetSite( FileEntry.child( sourceRoot, FileUtils.getRelativePath(
                        targetRoot, pair.rightFile ) ) );
                    operations.add( operation );
                }
                break;

            case 2:
                if ( pair.leftFile == null )
                    log.error( "SyncPair's data is null" );
                else
                {
                    // The mirror case: the left file goes to the same relative path under the
                    // target root.
                    operation.setSourceSite( pair.leftFile );
                    FileEntry sourceRoot = syncTask.getTargetFile();
                    FileEntry targetRoot = syncTask.getSourceFile();
                    operation.setTargetSite( FileEntry.child( sourceRoot, FileUtils.getRelativePath(
                        targetRoot, pair.leftFile ) ) );
                    operations.add( operation );
                }
                break;

            case 4:
                // the unmatched file: on the right when mirroring to the right, on the left when to the left
                if ( pair.rightFile == null && pair.leftFile == null )
                    log.error( "SyncPair's data is null" );
                else
                {
                    operation.setSourceSite( pair.rightFile != null ? pair.rightFile : pair.leftFile );
                    // Delete entries carry only a source file and use overwrite mode 1 in place of
                    // 5.
                    operation.setOverwriteMode( 1 );

                    // mark the transfer as a delete
                    operation.setTransferType( (short) 2 );
                    operations.add( operation );
                }
                break;

            default:
                break;
            }

        }

        TransferItem[] rc = new TransferItem[operations.size()];
        operations.toArray( rc );
        return rc;
    }

    public final void notifyChanged()
    {
        // For an empty list the range passed is 0 to -1.
        this.fireContentsChanged( this, 0, getSize() - 1 );
    }

}
