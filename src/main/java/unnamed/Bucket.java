package unnamed;

/**
 * An S3 bucket: its name and, once asked for, its location ("" or null = US Standard).
 */
public final class Bucket
{
	public String name;
	private String location = null;
	private boolean locationKnown = false;

	public Bucket(String name)
	{
		this.name = name;
	}

	public Bucket(String name, String location)
	{
		this.name = name;
		this.location = location;
		this.locationKnown = true;
	}

	public final boolean hasLocation()
	{
		return this.locationKnown;
	}

	public final String getLocation()
	{
		if (this.location == null || this.location.length() == 0)
			return null;
		return this.location;
	}
}
