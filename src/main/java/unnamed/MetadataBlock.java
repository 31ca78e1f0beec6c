package unnamed;

/**
 * A block of archive metadata: the header or the trailer (ArchiveReader.getMetadata/getTrailer).
 */
public interface MetadataBlock {
}
