/*
 * Rebuilds a SyncPairModel's visible rows from its pairs by writing straight into the owner's
 * fields. It sorts the pairs if needed, then filters them by modification time and the four hide
 * flags while counting, and then inserts parent-folder path strings wherever the folder changes
 * between neighbouring rows. Setting cancelled from another thread stops either loop early and
 * leaves the owner's lists as far as they got.
 */
package unnamed;

import java.util.ArrayList;

final class ListRefresher
{

    /**
     * Set by SyncPairModel.cancelAll and checked on every iteration of both loops.
     */
    boolean cancelled;

    private SyncPairModel owner;

    ListRefresher( SyncPairModel owner )
    {
        this.owner = owner;
        this.cancelled = false;
    }

    public final void buildList()
    {
        // The header pass relies on the sort: rows of one parent folder must be adjacent, so that
        // a parent change between neighbours marks a new group.
        if ( !owner.sorted )
            owner.sortPairs();

        // The new lists replace the old ones at once, so getSize and getElementAt see the partial
        // result while the build runs.
        owner.visibleRows = new ArrayList();
        owner.resultPaths = new ArrayList();
        owner.itemCount = 0;
        owner.changeCount = 0;

        int state;
        String parentPath;

        for ( int i = 0; ( !cancelled ) && i < owner.pairs.size(); i++ )
        {
            SyncItemDiff pair = (SyncItemDiff) owner.pairs.get( i );

            // keep only pairs with a side modified since the filter time
            if ( owner.modifiedSince > 0 )
            {
                // With a positive modifiedSince, a pair is kept only if one of its sides exists
                // and was modified at or after that time; a value of zero or less turns the filter
                // off.
                boolean leftRecent = pair.leftFile != null
                    && pair.leftFile.getLastModified().getTime() >= owner.modifiedSince;
                if ( !leftRecent )
                {
                    if ( pair.rightFile == null )
                        continue;
                    if ( pair.rightFile.getLastModified().getTime() < owner.modifiedSince )
                        continue;
                }
            }

            // States 1, 4 and -1 add only to changeCount, state 2 only to itemCount, and states 0
            // and 3 to both. Each group has its own hide flag, and any other state is dropped.
            state = pair.direction;

            if ( ( state == 1 )
                || ( state == 4 )
                || ( state == -1 ) )
                if ( !owner.hideLeftOnly )
                {
                    owner.visibleRows.add( pair );
                    owner.changeCount++;
                }

            if ( state == 2 )
                if ( !owner.hideRightOnly )
                {
                    owner.visibleRows.add( pair );
                    owner.itemCount++;
                }

            if ( state == 0 )
                if ( !owner.hideEqual )
                {
                    owner.visibleRows.add( pair );
                    owner.itemCount++;
                    owner.changeCount++;
                }

            if ( state == 3 )
                if ( !owner.hideDifferent )
                {
                    owner.visibleRows.add( pair );
                    owner.itemCount++;
                    owner.changeCount++;
                }
        }

        int startIndex = 0;

        // insert a parent string above the first row
        if ( owner.visibleRows.size() > 0 )
        {
            FileEntry topFile;
            int offset;
            SyncItemDiff pair = (SyncItemDiff) owner.visibleRows.get( startIndex );

            // The left file is preferred; a right-only pair uses its right file with the right
            // offset, so the prefix that is cut matches that file's own root.
            topFile = pair.leftFile;
            offset = owner.leftOffset;
            if ( topFile == null )
            {
                topFile = pair.rightFile;
                offset = owner.rightOffset;
            }
            // Example: a subPath of "a/x" with separator "/" gives lastPos 1 and the header
            // leftRoot path + "a". A top-level "x" (lastPos -1) or "/x" (lastPos 0) gets no header
            // here.
            String subPath = topFile.getAbsolutePath().substring( offset );
            int lastPos = subPath.lastIndexOf( topFile.getSite().getSeparator() );
            if ( lastPos > 0 )
            {
                parentPath = subPath.substring( 0, lastPos );
                parentPath = owner.leftRoot.getAbsolutePath() + parentPath;
                // replace the right separator with the left one
                parentPath = parentPath.replace( owner.rightRoot.getSeparatorChar(),
                                             owner.leftRoot.getSeparatorChar() );
                owner.visibleRows.add( startIndex, parentPath );
                owner.resultPaths.add( parentPath );
                startIndex++;
            }
        }

        // compareRows with dirFirst false compares parents only. When they differ, a header for
        // the next row's folder goes between the two rows and i is bumped past it, so this loop
        // casts only pairs.
        for ( int i = startIndex; ( !cancelled ) && i < owner.visibleRows.size(); i++ )
        {
            SyncItemDiff pair = (SyncItemDiff) owner.visibleRows.get( i );

            if ( i + 1 < owner.visibleRows.size() )
            {
                // Grab the next row.
                SyncItemDiff nextPair = (SyncItemDiff) owner.visibleRows.get( i + 1 );
                // Compare the parents.
                if ( owner.compareRows( pair, nextPair, false ) != 0 )
                {
                    FileEntry topFile;
                    int offset;
                    // Split off the name and insert a parent string.
                    topFile = nextPair.leftFile;
                    offset = owner.leftOffset;
                    if ( topFile == null )
                    {
                        topFile = nextPair.rightFile;
                        offset = owner.rightOffset;
                    }
                    String subPath = topFile.getAbsolutePath().substring( offset );
                    parentPath = "";
                    int lastPos = subPath.lastIndexOf( topFile.getSite().getSeparator() );
                    // Unlike the first header, a top-level file here still gets a header, which is
                    // made of the left root path alone.
                    if ( lastPos >= 0 )
                        parentPath = subPath.substring( 0, lastPos );

                    parentPath = owner.leftRoot.getAbsolutePath() + parentPath;
                    // replace the right separator with the left one
                    parentPath = parentPath.replace( owner.rightRoot.getSeparatorChar(),
                                          owner.leftRoot.getSeparatorChar() );

                    owner.visibleRows.add( i + 1, parentPath );
                    owner.resultPaths.add( parentPath );
                    i++;
                }
            }
        }

        // Only a build that finished without being cancelled marks the sync task stopped.
        if ( ( owner.syncTask != null )  && ( !cancelled ) )
            owner.syncTask.setStopped( true );

    }

}
