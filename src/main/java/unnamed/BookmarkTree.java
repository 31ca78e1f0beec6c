/*
 * JTree over the BookmarkManager model that acts as both drop target and drag source for
 * bookmarks. The constructor sets the shared bookmark DataFlavor and attaches a TreeDropListener
 * and a BookmarkDragListener to itself. The drag listener stores the path being dragged through
 * setDragPath, and getDragPath hands it to whoever handles the drop. The Autoscroll methods scroll
 * the enclosing scroll pane by one unit when a drag nears an edge of the visible area.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.Autoscroll;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public final class BookmarkTree
    extends JTree
    implements Autoscroll {

  /**
   * Static, yet reassigned by every constructor call; it stays null if the flavor cannot be
   * created.
   */
  public static DataFlavor bookmarkFlavor = null;
  
  /**
   * An 8-pixel band inside each visible edge triggers autoscrolling.
   */
  private static Insets defaultAutoscrollInsets = new Insets(8, 8, 8, 8);
  
  private Insets autoscrollInsets = defaultAutoscrollInsets;

  private SiteTreePanel siteTreePanel = null;
  
  /**
   * Path of the node currently being dragged, or null when the last gesture did not start a drag.
   */
  private TreePath dragPath = null;

  public BookmarkTree(BookmarkManager model,
      SiteTreePanel siteTreePanel) {
    super(model);
    
    this.siteTreePanel = siteTreePanel;

    try {
      bookmarkFlavor = new DataFlavor("application/x-crossftp-bookmark");
    }
    catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
    new TreeDropListener(this);
    new BookmarkDragListener(this);
  }

  public final SiteTreePanel getSiteTreePanel() {
    return siteTreePanel;
  }

  public final void setDragPath(TreePath path) {
    this.dragPath = path;
  }
  
  public final TreePath getDragPath() {
    return this.dragPath;
  }
  
  /**
   * Return the Insets describing the autoscrolling region or border
   * relative to the geometry of the implementing Component.
   */
  public final Insets getAutoscrollInsets() {
    // Insets are measured from the component's full bounds, so each side adds the hidden part to
    // the 8-pixel band. Example: height 400, visible y=100 and height 200 give top 108 and bottom
    // 400-100-200+8 = 108.
    Rectangle r = getVisibleRect();
    Dimension size = getSize();
    Insets i = new Insets(r.y + autoscrollInsets.top, r.x + autoscrollInsets.left,
                          size.height - r.y - r.height + autoscrollInsets.bottom,
                          size.width - r.x - r.width + autoscrollInsets.right);
    return i;
  }

  /**
   * This method is invoked to do the actual autoscrolling.
   */
  public final void autoscroll(Point location) {
    JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
    // Outside a scroll pane there is nothing to scroll and the call does nothing.
    if(scrollPane != null) {
      JScrollBar hScroll = scrollPane.getHorizontalScrollBar();
      JScrollBar vScroll = scrollPane.getVerticalScrollBar();
      Rectangle visibleRect = getVisibleRect();
      // Example: with visible y=100, a pointer at y=105 is within 100+8, so the vertical bar moves
      // up one unit increment; each side is tested independently, so a corner scrolls both bars.
      if(location.x <= visibleRect.x + autoscrollInsets.left)
      hScroll.setValue(hScroll.getValue() -
                       hScroll.getUnitIncrement(-1));
      if(location.y <= visibleRect.y + autoscrollInsets.top)
        vScroll.setValue(vScroll.getValue() -
                         vScroll.getUnitIncrement(-1));
      if(location.x >= visibleRect.x + visibleRect.width - autoscrollInsets.right)
          hScroll.setValue(hScroll.getValue() +
                           hScroll.getUnitIncrement(1));
        if(location.y >= visibleRect.y + visibleRect.height - autoscrollInsets.bottom)
            vScroll.setValue(vScroll.getValue() +
                             vScroll.getUnitIncrement(1));
    }
  }
}
