/*
 * Holds recurrence settings; a new instance is non-recurring, with start and interval -1.
 */
package unnamed;

public final class Schedule {
    boolean recurring;
    long startTime;
    int interval;
    int intervalUnit;

    public Schedule() {
        recurring = false;
        startTime = -1;
        interval = -1;
        intervalUnit = 1;
    }
}
