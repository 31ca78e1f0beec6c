package unnamed;

/**
 * One timeline marker: thread colour index (-1 drawn white), queue row, tooltip and painted slot.
 */
public final class TimelineItem {
    public int threadIndex = 0;
    public int rowIndex = 0;
    public String tooltip = null;
    public int drawnRow = -1; /* row the item was drawn at in the timeline */
}
