package unnamed;

/**
 * The destination an archive is written to (ArchiveReader.transfer).
 */
public interface OutputSink {
}
