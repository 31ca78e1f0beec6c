package unnamed;

/**
 * Memory of the Java VM in K: allocated and used.
 */
public final class MemoryDataSource implements MonitorSource {

    public final long getFirstValue() {
        return Runtime.getRuntime().totalMemory() / 1024;
    }

    public final long getSecondValue() {
        Runtime r = Runtime.getRuntime();
        return (r.totalMemory() - r.freeMemory()) / 1024;
    }
}
