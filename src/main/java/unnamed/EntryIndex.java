package unnamed;

/**
 * The lookup index over the entries of an archive (ArchiveReader.getIndex).
 */
public interface EntryIndex {
}
