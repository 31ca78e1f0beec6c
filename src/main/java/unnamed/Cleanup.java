package unnamed;

/**
 * Releases what the session holds before exit.
 */
public final class Cleanup
{
    private Cleanup()
    {
    }

    public static void run()
    {
        DialogUtil.releaseFinishedSounds();
    }
}
