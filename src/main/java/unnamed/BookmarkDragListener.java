/*
 * Makes the bookmark tree a drag source for moving bookmark nodes. The constructor registers a
 * move-only gesture recognizer on the tree. When a gesture starts on a selected, non-root row, the
 * listener asks the SiteTreePanel to confirm saving that node, wraps the node's user object in a
 * NodeTransferable, records the path on the tree and starts the drag. The remaining drag-source
 * callbacks only log the current drop action.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class BookmarkDragListener
    implements DragGestureListener, DragSourceListener {
  
  private BookmarkTree tree;

  public BookmarkDragListener(BookmarkTree tree) {
    this.tree = tree;
    DragSource ds = DragSource.getDefaultDragSource();
    // Only move gestures are recognized, so the drag is offered with ACTION_MOVE alone.
    ds.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_MOVE, this);
  }
  
  public final void dragGestureRecognized(DragGestureEvent dge) {
    Point dragOrigin = dge.getDragOrigin();
    TreePath path = tree.getPathForLocation(dragOrigin.x, dragOrigin.y);
    // A path count above 1 excludes the root, which cannot be dragged; the path must also already
    // be selected.
    if (path != null && tree.isPathSelected(path) &&
        path.getPathCount() > 1) {
      DefaultMutableTreeNode dragNode;
      SiteTreePanel siteTreePanel = tree.getSiteTreePanel();
      dragNode = (DefaultMutableTreeNode)path.getLastPathComponent();
      siteTreePanel.confirmSaveNode(dragNode); 
      Object node = dragNode.getUserObject();

      NodeTransferable trans = new NodeTransferable(node);

      // The tree keeps this path so drop handling can find the dragged node; it is cleared on the
      // else branch so a path left by an earlier drag does not linger.
      tree.setDragPath(path);
      // A null cursor leaves the drag cursor to the DragSource's default handling.
      dge.startDrag(null, trans, this);
    }
    else {
      tree.setDragPath(null);
    }
  }

  public final void dragEnter(DragSourceDragEvent dsde) {
    DragUtil.log("Drag Source: dragEnter, drop action = " +
                DragUtil.dropEffectToString(dsde.getDropAction()));
  }

  public final void dragOver(DragSourceDragEvent dsde) {
    DragUtil.log("Drag Source: dragOver, drop action = " +
                DragUtil.dropEffectToString(dsde.getDropAction()));
  }

  public final void dragExit(DragSourceEvent dse) {
    DragUtil.log("Drag Source: dragExit");
  }

  public final void dropActionChanged(DragSourceDragEvent dsde) {
    DragUtil.log("Drag Source: dropActionChanged, drop action = " +
                DragUtil.dropEffectToString(dsde.getDropAction()));
  }

  public final void dragDropEnd(DragSourceDropEvent dsde) {
    DragUtil.log("Drag Source: drop completed, drop action = " +
                DragUtil.dropEffectToString(dsde.getDropAction()) +
                ", success: " + dsde.getDropSuccess());
    dsde.getDropAction();
  }
}
