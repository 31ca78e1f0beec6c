/*
 * Declares the contract for reading and editing an archive: its listener configuration and
 * catalog, entries that can be added, looked up, listed or removed, raw stream access, transfer to
 * an output sink, and access to index, metadata, trailer and modification state.
 */
package unnamed;

import java.io.InputStream;

public interface ArchiveReader {

	public ListingListener getConfig();
	public void setConfig(ListingListener config);

	public String getEntryName();
	public String getPath();

	public Catalog getCatalog();
	public void setCatalog(Catalog catalog);

	public void putProperty(String key, String value);
	public void addEntry(Entry entry);
	public Entry findEntry(String name);
	public void removeEntry(Entry entry);

	public boolean isOpen();
	public String getVersion();
	public Entry[] listEntries();
	public Entry[] listEntriesIn(String path);
	public int size();

	public Entry getEntry(String name);
	/**
	 * The interface does not define the pattern syntax, so each implementation sets how matching
	 * works.
	 */
	public Entry[] findEntries(String pattern);

	public InputStream openStream();
	public int transfer(OutputSink out, TransferContext ctx);

	public void close();
	public void flush();
	public void updateEntry(Entry entry);

	public boolean isReadable();
	public EntryIndex getIndex();
	public MetadataBlock getMetadata();
	public MetadataBlock getTrailer();
	public boolean isDirty();
}
