/*
 * Paints a narrow strip of 4-pixel slots that follows the queue table. Each timeline item gets a
 * coloured mark in a slot scaled from its table row, and a highlight bar marks the table's current
 * vertical scroll position. setItems stores the items and repaints. On every paint, paintComponent
 * reads the queue panel's row count and scroll bars through AppContext, filters the items into
 * visibleItems and records each item's slot in drawnRow. The mouse handlers map the pointer back
 * to a slot through itemAt, using the visibleItems and drawnRow values from the last paint, to
 * show tooltips and to scroll the table to a clicked item's row.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThreadTimelinePanel extends JPanel implements MouseListener, MouseMotionListener {

    private static Log log = LogFactory.getLog(ThreadTimelinePanel.class);

    /**
     * May be null, in which case only the position highlight is painted.
     */
    private Vector items = null;
    private Vector visibleItems = null; //-- only the items displayed at the moment

    private Color highlightColor = new Color(192, 184, 131);

    public ThreadTimelinePanel() {
        super();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    /**
     * The width of the queue table's vertical scroll bar, used as the top offset of the first
     * slot. Returns 0 when the queue panel, its scroll pane or the bar is missing.
     */
    private static int scrollBarWidth() {
        int width = 0;

        if (AppContext.getInstance().getQueuePanel() != null) {
            JScrollPane scrollPane = AppContext.getInstance().getQueuePanel().getScrollPane();
            if (scrollPane != null) {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                if (scrollBar != null) {
                    width = scrollBar.getWidth();
                }
            }
        }

        return width;
    }

    public final void setItems(Vector items) {
        this.items = items;
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int lastIndex = -1;
        // Rebuilt on every paint, so itemAt only sees the items of the latest painting.
        visibleItems = new Vector();

        int barWidth = scrollBarWidth();
        int hBarWidth = 0;

        //-- initialization
        if (AppContext.getInstance().getQueuePanel() != null) {
            JScrollPane scrollPane = AppContext.getInstance().getQueuePanel().getScrollPane();
            if (scrollPane != null) {
                JScrollBar hScrollBar = scrollPane.getHorizontalScrollBar();
                if (hScrollBar != null) {
                    hBarWidth = hScrollBar.getHeight();
                }
            }
        }

        int rowCount = (AppContext.getInstance().getQueuePanel() != null)?
            AppContext.getInstance().getQueuePanel().getQueueModel().getRowCount() : 0;

        // With no rows, nothing beyond the background is painted and visibleItems stays empty, so
        // itemAt finds nothing.
        if (rowCount <= 0) {
            return;
        }

        // Number of 4-pixel slots. Example: height 400 with both scroll bars 15 pixels gives (400
        // - 30 - 15) / 4 = 88 slots.
        int length = (getHeight() - (barWidth * 2) - hBarWidth) / 4;
        int position = 0;

        if (AppContext.getInstance().getQueuePanel() != null) {
            JScrollPane scrollPane = AppContext.getInstance().getQueuePanel().getScrollPane();
            if (scrollPane != null) {
                JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
                if (scrollBar != null) {
                    // The scroll fraction scaled to slots. Example: value 500 of maximum 2000 with
                    // 88 slots gives position 22.
                    double temp = (double)scrollBar.getValue();
                    double max = scrollBar.getMaximum();
                    temp = temp / max;
                    position = (int)(temp * length);
                }
            }
        }

        //-- no items received - only the position is highlighted
        if (items == null) {
            g.setColor(highlightColor);
            g.drawRect(1, barWidth + 1 + (position * 4), getWidth() - 3, 2);
            g.fillRect(1, barWidth + 1 + (position * 4), getWidth() - 3, 2);
            return;
        }

        //-- get only the items that need to be rendered
        for (int i = 0; i < items.size(); i++) {
            TimelineItem item = (TimelineItem)items.get(i);
            if (item.threadIndex != lastIndex) {
                visibleItems.add(item);
                lastIndex = item.threadIndex;
            }
            else {
                log.error("Thread index in the item list duplicated");
            }
        }

        int lastPos = -1;
        boolean painted = false;
        boolean rendered = false;

        Vector drawnItems = visibleItems;

        //-- row of the current item in the timeline
        int index = -1;

        //-- the rows are drawn unless the panel is in mode 2
        if (AppContext.getInstance().getQueuePanel() != null
            && AppContext.getInstance().getQueuePanel().getTransferManager().getStatus() != 2) {

            // If this loop does not run, index stays -1 for the check after it.
            for (int i = 0; i < drawnItems.size(); i++) {
                TimelineItem item = (TimelineItem)drawnItems.get(i);
                // A table row scaled to a slot. Example: row 50 of 200 rows with 88 slots gives
                // slot 22.
                index = (int)((double)(item.rowIndex * length) / rowCount);
                // This test uses the slot before the corrections below.
                if (!painted && index == position) {
                    rendered = true;
                }

                //-- correct the position
                if (index == lastPos) {
                    // Two items mapping to the same slot would overlap, so the second moves down
                    // one. Slot 22 twice gives 22 and 23.
                    index = lastPos + 1;
                }

                //-- check to see if there are any more vertical places
                if ((length - index) < (drawnItems.size() - i)) {
                    // When fewer slots remain than items, the remaining items are packed at the
                    // bottom. Example: 88 slots, 3 items left and a computed slot of 87 give
                    // max(lastPos + 1, 85).
                    index = Math.max(lastPos + 1, length - (drawnItems.size() - i));
                }

                if (index < length && index >= 0) {
                    //-- set the color but the index has to be correct
                    if (item.threadIndex == -1) {
                        // A thread index of -1 draws white. Other negative indexes are skipped
                        // without updating lastPos or drawnRow.
                        g.setColor(Color.WHITE);
                    }
                    else if (item.threadIndex < 0) {
                        //-- invalid thread index
                        log.error("The thread index is not correct");
                        continue;
                    }
                    else {
                        g.setColor(GlobalOption.getInstance().getThreadColor(item.threadIndex));
                    }

                    // Recorded so that itemAt can find this item from a pointer position.
                    item.drawnRow = index;

                    lastPos = index;
                    // Each mark is an outline at y = scroll bar width + 1 + slot * 4.
                    g.drawRect(1, barWidth + 1 + (index * 4), getWidth() - 3, 2);
                    // The mark sitting at the scroll position is filled instead of being drawn
                    // over by a separate highlight bar.
                    if (rendered && !painted) {
                        g.fillRect(1, barWidth + 1 + (index * 4), getWidth() - 3, 2);
                        painted = true;
                    }

                    //-- render now
                    if (!painted && index > position) {
                        // Once the marks pass the scroll position, the highlight bar is drawn, so
                        // it falls between marks in slot order.
                        painted = true;
                        g.setColor(highlightColor);
                        g.drawRect(1, barWidth + 1 + (position * 4), getWidth() - 3, 2);
                        g.fillRect(1, barWidth + 1 + (position * 4), getWidth() - 3, 2);
                    }
                }
                else {
                    //-- the out of range index
                    System.out.println("Line out of rage: " + index);
                    // Items after an out-of-range slot are left undrawn for this paint.
                    break;
                }
            } // for
        }

        // Draws the highlight when nothing has painted it yet: when the loop was skipped, or when
        // every mark lies above the position. An index still at -1 passes this test because
        // rowCount is positive here.
        if ((!painted) && (index < rowCount)) {
            g.setColor(highlightColor);
            g.drawRect(1, barWidth + 1 + (position * 4), getWidth() - 3, 2);
            g.fillRect(1, barWidth + 1 + (position * 4), getWidth() - 3, 2);
        }
    }

    //-- get the item at the specified point
    private TimelineItem itemAt(Point pt) {
        TimelineItem result = null;

        // The inverse of the slot formula. Example: a scroll bar width of 15 and a pointer y of
        // 103 give slot 22.
        int y = (int)((pt.getY() - scrollBarWidth()) / 4);

        // Before the first paint this is null and nothing is found.
        if (visibleItems != null) {
            for (int i = 0; i < visibleItems.size(); i++) {
                TimelineItem item = (TimelineItem)visibleItems.get(i);
                if (item.drawnRow == y) {
                    result = item;
                    break;
                }
            } // for
        } // if visibleItems

        return result;
    }

    /**
     * Scrolls the queue table to the clicked item's row, then repaints so the highlight is
     * recomputed from the table's scroll bar.
     */
    public void mouseClicked(MouseEvent me) {
        TimelineItem item = itemAt(me.getPoint());
        if (item != null) {
            setToolTipText(item.tooltip);
            JTable t = AppContext.getInstance().getQueuePanel().getQueueTable();
            DialogUtil.scrollToRow(t, item.rowIndex);
            repaint();
        }
    }

    public void mousePressed(MouseEvent me) {
    }

    public void mouseReleased(MouseEvent me) {
    }

    /**
     * Over a mark, this sets the hand cursor and that item's tooltip. Elsewhere it clears the
     * tooltip.
     */
    public void mouseEntered(MouseEvent me) {
        TimelineItem item = itemAt(me.getPoint());
        if (item != null) {
            setCursor(AppContext.HAND_CURSOR);
            setToolTipText(item.tooltip);
        }
        else {
            setToolTipText("");
        }
    }

    public void mouseExited(MouseEvent me) {
        setCursor(AppContext.defaultCursor);
        setToolTipText("");
    }

    public void mouseDragged(MouseEvent me) {
    }

    /**
     * Shows the hand cursor and the item's tooltip over a mark, and the default cursor with an
     * empty tooltip anywhere else.
     */
    public void mouseMoved(MouseEvent me) {
        TimelineItem item = itemAt(me.getPoint());
        if (item != null) {
            setCursor(AppContext.HAND_CURSOR);
            setToolTipText(item.tooltip);
        }
        else {
            setCursor(AppContext.defaultCursor);
            setToolTipText("");
        }
    }
}
