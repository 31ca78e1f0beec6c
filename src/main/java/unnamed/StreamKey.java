package unnamed;

/**
 * Marks an archive entry that a StreamSource opens.
 */
public interface StreamKey {
}
