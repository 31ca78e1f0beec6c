package unnamed;

/**
 * Supplies the two values a MonitorPanel draws.
 */
public interface MonitorSource {

    /** The first value (drawn as the upper, limit line). */
    long getFirstValue();

    /** The second value (drawn as the current line). */
    long getSecondValue();
}
