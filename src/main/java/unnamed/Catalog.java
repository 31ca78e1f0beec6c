package unnamed;

/**
 * The table of contents of an archive (ArchiveReader.getCatalog/setCatalog).
 */
public interface Catalog {
}
