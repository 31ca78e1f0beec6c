package unnamed;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drop target listener for a BookmarkTree. Highlights the row under
 * the cursor while dragging, expands categories hovered over long
 * enough and hands accepted drops to the tree.
 */
final class TreeDropListener implements DropTargetListener,
        PropertyChangeListener
{
    private boolean acceptableType;   // Whether valid drag flavor.
    private DropTarget dropTarget;    // Drop target we're handling.
    /**
     * Null when nothing was selected at the snapshot.
     */
    private TreePath[] savedSelection;// Selection at start of drag.
    private TreePath savedLeadSelection;

    private BookmarkTree tree;

    // Timer for hover-expansion
    private Category hoverNode = null;
    /**
     * Wall-clock milliseconds when hoverNode was first entered.
     */
    private long hoverTime = 0;
    
//C'TOR ---------------------------------------------------
    
    /** Initialize class with the BookmarkTree to which
    dragged items will be added. */
    public TreeDropListener( BookmarkTree tree ) {

        // Keep reference to tree.  Register for
        // property change events and set up initial
        // DropTarget.
        this.tree = tree;
        tree.addPropertyChangeListener( this );
        // The target starts active only if the tree is enabled now. propertyChange keeps it in
        // step afterwards.
        dropTarget = new DropTarget(
            tree,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this,
            tree.isEnabled(),
            null
        );

    } // end c'tor

    
//HANDLERS ------------------------------------------------
    //
    // DropTargetListener interface implementation

    /** Handle a dragEnter event.  Record what kinds of data
    we can accept and give feedback if necessary. */
    public final void dragEnter( DropTargetDragEvent e )
    {
        DragUtil.log("dragEnter, drop action = " +
            DragUtil.dropEffectToString( e.getDropAction() )
        );

        // Save current selection so we can restore it
        // when the drag is over.
        saveSelection();

        // Accept anything of the right flavor.
        acceptableType = false;         // default
        // This flag is set only here and is read by every later updateDropAction call during the
        // same drag.
        if ( e.isDataFlavorSupported( BookmarkTree.bookmarkFlavor ) ) {
            acceptableType = true;
        }
        DragUtil.log("Data type acceptable - " + acceptableType);

        // Feedback
        highlightDropRow( e, updateDropAction(e) );
        
    } // end of dragEnter()

    /** Handle a dragExit event.  Restore the tree's
    selection list to how it was before the drag began. */
    public final void dragExit( DropTargetEvent e )
    {
        DragUtil.log("DropTarget dragExit");
        // A null event always clears the highlight.
        highlightDropRow( null, false );
        restoreSelection();
        
    } // end of dragExit()

    /** Handle a dragOver event.  Expand a category hovered
    over long enough, set up feedback details and select the
    element being dragged over. */
    public final void dragOver( DropTargetDragEvent e )
    {
    	TreePath targetPath;
    	DefaultMutableTreeNode targetNode;
    	Object targetData;
    	
    	// Check for hovering over a node to expand it
    	Point point = e.getLocation();
    	if ((targetPath = tree.getPathForLocation(point.x, point.y)) != null)
    		if ((targetData = (targetNode =(DefaultMutableTreeNode)
    				targetPath.getLastPathComponent()).getUserObject()) 
	    				instanceof Category) {
    			// A category must stay under the cursor for at least 1000 ms before it expands.
    			// Entering at t=0 arms the timer, and a dragOver at t=1200 expands it. Moving over
    			// a non-category row leaves the timer as it was.
    			if (targetData.equals(hoverNode))
    			{
    				// Hovering over same node, expand if needed
    				if ((System.currentTimeMillis() - hoverTime) >= 1000) {
    					// Making the first child visible expands the category. A category with no
    					// children has nothing to open.
    					if (targetNode.getChildCount() > 0)
    						tree.makeVisible(
								targetPath.pathByAddingChild(
										targetNode.getFirstChild()));
    				}
    			} else {
    				// First hover over this node, set timer
    				hoverNode = (Category) targetData;
    				hoverTime = System.currentTimeMillis();
    			}
    		}
    	
        DragUtil.log("DropTarget dragOver, drop action = " +
            DragUtil.dropEffectToString( e.getDropAction() )
        );

        // Feedback.
        boolean isDropPossible = updateDropAction( e );
        highlightDropRow(
            e,
            isDropPossible
        );
        
    } // end of dragOver()
    
    // Indicates the targeted drop action has changed
    public final void dropActionChanged( DropTargetDragEvent e ) {
    	DragUtil.log("DropTarget dropActionChanged, drop action = " +
    		DragUtil.dropEffectToString( e.getDropAction() )
    		);
    	highlightDropRow(
            e,
            updateDropAction( e )
        );
    } // end of dropActionChanged()
    
    /** Handle a drop event.  Accept or reject it
    based on whether we can deal with the things
    being dropped. */
    public final void drop( DropTargetDropEvent e )
    {
        // Report what happened.
        DragUtil.log("DropTarget drop, drop action = " +
            DragUtil.dropEffectToString( e.getDropAction() )
        );

        // Reject drop if it's neither copy nor move.
        if ( ( e.getDropAction() & ( DnDConstants.ACTION_COPY_OR_MOVE )
                ) == 0
        ) {
            // A drop that was never accepted is still completed, as a failure.
            DragUtil.log("Drop target rejected drop");
            e.dropComplete( false );
            return;
        }

        // Let drop happen.  Extract transferable component
        // from event.
        e.acceptDrop( e.getDropAction() );
        Transferable transfer = e.getTransferable();

        boolean isDropCompleteSuccessful = false;
        try{
            // Indicate we're working on it.
            tree.setCursor(
                    Cursor.getPredefinedCursor(
                        Cursor.WAIT_CURSOR
                    )
                );

            // This replaces the snapshot taken in dragEnter with the selection at drop time, which
            // is the highlighted row, and clears it. The finally block restores this snapshot.
            saveSelection();
            int dropAction = e.getDropAction();
            Point p = e.getLocation();

            // Make sure we've got the right kind
            //  of data.
            Object transferData;
            TreePath sourcePath;
            TreePath destinationPath;
            if ( ( transferData =
            		transfer.getTransferData(
                        BookmarkTree.bookmarkFlavor
                    )
                ) == null
            ) {
                isDropCompleteSuccessful = false;
            } else {
            	// The moved node comes from the tree's own drag path. The transfer data is only
            	// checked for null.
            	sourcePath = tree.getDragPath();
            	// This is null when the drop lands below the last row, and it is passed to
            	// moveNode as is.
            	destinationPath = tree.getPathForLocation( p.x, p.y );
            	isDropCompleteSuccessful =
	                tree.getSiteTreePanel().moveNode(destinationPath, sourcePath);
            }

            DragUtil.log("Drop completed, success: " +
                isDropCompleteSuccessful
            );

        // Clean up.
        } catch ( Exception ex ) {
            DragUtil.log("Exception while handling drop " + ex);
        } finally {
            tree.setCursor(
                Cursor.getDefaultCursor()
            );
            restoreSelection();
            // Runs on every path after acceptDrop, so the drag source always learns the outcome.
            // An exception leaves the flag false.
            e.dropComplete( isDropCompleteSuccessful );
            }

    } // end of drop()

    /** Listen for the "enabled" property of the JTree
    	changing, to set whether or not drop is active. */
    public final void propertyChange( PropertyChangeEvent ev ) {
        String propertyName = ev.getPropertyName();
        if ( propertyName.equals( "enabled" ) ) {
            // Reads the tree's current state rather than the event's new value.
            dropTarget.setActive( tree.isEnabled() );
        }
    }

    
    //
    // Utility methods.

    /** Determine which kind of drop action is appropriate
    given the current context.  Also, give feedback about
    what we're going to do with it. */
    private boolean updateDropAction( DropTargetDragEvent e )
    {
        // If the suggested action is copy or move, accept
        // it; otherwise, use COPY.
        int suggestedAction = e.getDropAction();
        int gestureActions = e.getSourceActions();
        int selectedAction = suggestedAction;
        boolean result = false;

        DragUtil.log("\tSource actions are " +
            DragUtil.dropEffectToString( gestureActions ) +
            ", drop action is " +
            DragUtil.dropEffectToString( selectedAction )
        );
        // Is cursor over a valid drop node?
        boolean isOverDropNode =
          isOverNonRootNode( e.getLocation() );

        // Reject if the flavor or the source actions
        // are not supported.
        if ( !this.acceptableType ||
             ( gestureActions & ( DnDConstants.ACTION_COPY_OR_MOVE )
                ) == 0
        ) {
            // The checks run in order: flavor and source actions, then editability, then position.
            // The first one that fails rejects the drag.
            DragUtil.log("Drop target rejecting drag #1, " +
                "acceptableType: " +
                acceptableType
            );
            e.rejectDrag();

        // Reject if the tree doesn't accept drag
        // and drop.
        } else if ( !tree.isEditable() ) {
            DragUtil.log("Drop target rejecting drag #2"
            );
            e.rejectDrag();

        // Restrict assignment to nodes.
        } else if ( !isOverDropNode ) {
            DragUtil.log("Drop target rejecting drag #3"
            );
            e.rejectDrag();

        // Accept but provide feedback if only
        // a suggestion given.
        } else if ( ( selectedAction & ( DnDConstants.ACTION_COPY_OR_MOVE )
                        ) == 0
        ) {

            // If nothing selected, suggest COPY.
            DragUtil.log("Drop target offering COPY");
            // When the user's action has neither the copy nor the move bit, COPY is offered
            // instead.
            e.acceptDrag( DnDConstants.ACTION_COPY );
            result = true;

        // Accept if suggestion has a supported action.
        } else {
            DragUtil.log("Drop target accepting drag");
            e.acceptDrag( selectedAction );
            result = true;
        }

        // Report result.
        return result;

    } // end of updateDropAction()

    /** Provide visual feedback about the row of the
    drop target.  If the drop is possible, select the
    row under the cursor.  Otherwise, clear the
    selection. */
    private void highlightDropRow(
        DropTargetDragEvent evt,
        boolean isDropPossible
    )
    {
        if ( evt != null && isDropPossible ) {
            // Highlight node drop might occur on.
            Point ptDragOrg = evt.getLocation();
            // Over the root or empty space nothing is highlighted, even though the drag was
            // accepted.
            if ( !isOverNonRootNode( ptDragOrg ) ) {
                tree.clearSelection();
            } else {
                tree.setSelectionRow(
                    tree.getRowForLocation(
                        ptDragOrg.x, ptDragOrg.y
                    )
                );
            }
        } else {
            // Unhighlight all nodes.
            tree.clearSelection();
        }

    } // end of highlightDropRow()

    /** Return true if user is over a node other than the root. */
    private boolean isOverNonRootNode( Point ptDragOrg )
    {
        // First determine row and selection path.
        TreePath path =
            tree.getPathForLocation(
                ptDragOrg.x,
                ptDragOrg.y
            );

        // Don't call out root node.
        if ( path != null && path.getPathCount() > 1 )
        {
            // A path of length 1 is the root, so the root row is never a drop node.
            return true;
        } else {
            return false;
        }

    } // end of isOverNonRootNode()

    /** Save current selection state. */
    private void saveSelection()
    {
        // This is null when nothing is selected. setSelectionPaths(null) in restoreSelection then
        // leaves the selection empty.
        savedSelection = tree.getSelectionPaths();
        savedLeadSelection = tree.getLeadSelectionPath();
        // Cleared so the drop-row highlight does not mix with the user's selection.
        tree.clearSelection();
    }

    /** Restore saved selection state. */
    private void restoreSelection()
    {
        tree.setSelectionPaths( savedSelection );
        if ( savedLeadSelection != null ) {
            tree.removeSelectionPath( savedLeadSelection );
            // Removing and re-adding the old lead path makes it the lead again, since the path
            // added last becomes the lead. Without this the lead would be whatever
            // setSelectionPaths left.
            tree.addSelectionPath( savedLeadSelection );
        }
    }

} // end TreeDropListener
