package unnamed;

/**
 * The state of one ArchiveReader.transfer run (progress, cancel).
 */
public interface TransferContext {
}
