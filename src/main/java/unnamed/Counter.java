package unnamed;

/**
 * A count kept per thread.
 */
final class Counter {
    private final ThreadLocal count = new ThreadLocal();

    final int value() {
        Integer value = (Integer) count.get();
        return value == null ? 0 : value.intValue();
    }
}
