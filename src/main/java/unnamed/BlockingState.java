package unnamed;

/**
 * A state value that threads can wait for. Subclasses name the valid states.
 */
public abstract class BlockingState {
    private int state;

    protected BlockingState(int state) {
        this.state = state;
    }

    public abstract boolean isValidState(int state);

    public final synchronized int getState() {
        return state;
    }

    /**
     * Sets a valid state and wakes the waiting threads.
     *
     * @return false if the state is not valid
     */
    public final synchronized boolean setState(int state) {
        if (!isValidState(state)) {
            return false;
        }
        this.state = state;
        notifyAll();
        return true;
    }

    /**
     * Waits until the given state is reached.
     */
    public final synchronized void waitFor(int state) throws InterruptedException {
        while (this.state != state) {
            wait();
        }
    }
}
