package unnamed;

/**
 * Receives the progress of a stream read (see StreamCodec.wrap) and can cancel it.
 */
public interface ProgressReporter {
    public void onStart();

    public boolean isCancelled();

    public void onProgress(long bytes);

    public void onFinish();

    public void onError();
}
