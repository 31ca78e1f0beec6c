package unnamed;

/**
 * This interface is used for managing long running tasks.
 */
public interface BrowserTab
{

        /**
         * Stops the long running task. isCancelled and isRunning report its state.
         */
        public abstract void cancel();

        public abstract boolean isRunning();

        public abstract boolean isCancelled();

        /** @return true for a pane on the left side */
        public abstract boolean isLeftSide();

}
