/*
 * Callbacks for a FileEntry that was handled or skipped.
 */
package unnamed;

public interface EntryMonitor
{
    void onEntry( FileEntry entry );

    void onSkipped( FileEntry entry );
}
