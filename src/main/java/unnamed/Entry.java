package unnamed;

/**
 * One member of an archive (ArchiveReader.addEntry/findEntry/listEntries).
 */
public interface Entry {
}
