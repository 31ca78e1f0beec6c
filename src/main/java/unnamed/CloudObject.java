package unnamed;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The head of an S3 object: key, size, date, content type and its metadata
 * (HTTP headers plus the user metadata without the x-amz-meta- prefix).
 */
public final class CloudObject
{
	/** Headers that the server sets; they are shown but never written back. */
	static final String[] SERVER_HEADERS = { "ETag", "Last-Modified", "Content-Length", "Date", "Server",
		"x-amz-id-2", "x-amz-request-id", "x-amz-version-id", "Accept-Ranges", "Connection", "md5-hash" };

	private String key;
	public long size;
	public Date lastModified;
	public String contentType;
	/** All metadata of the object. */
	public Map metadata = new LinkedHashMap();

	public CloudObject(String key)
	{
		this.key = key;
	}

	public final String getKey()
	{
		return this.key;
	}

	public final Object attribute(String name)
	{
		return this.metadata.get(name);
	}

	/**
	 * A copy of the headers set by the server (not editable).
	 */
	public final Map getMetadata()
	{
		Map result = new LinkedHashMap();
		for (Iterator i = this.metadata.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			for (int j = 0; j < SERVER_HEADERS.length; j++) {
				if (SERVER_HEADERS[j].equalsIgnoreCase((String) e.getKey())) {
					result.put(e.getKey(), e.getValue());
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Replaces the metadata by the given map.
	 */
	public final void replaceMetadata(Map m)
	{
		this.metadata.clear();
		if (m != null)
			this.metadata.putAll(m);
	}
}
