/*
 * Enum of CloudFront custom-origin protocol policies with their wire text.
 */
package unnamed;

/**
 * How CloudFront talks to a custom origin.
 */
public enum OriginProtocolPolicy
{
	HTTP_ONLY("http-only"), MATCH_VIEWER("match-viewer");

	public final String text;

	OriginProtocolPolicy(String text)
	{
		this.text = text;
	}

	public static OriginProtocolPolicy fromText(String text)
	{
		// Any text other than "match-viewer", including null, maps to HTTP_ONLY.
		return MATCH_VIEWER.text.equals(text) ? MATCH_VIEWER : HTTP_ONLY;
	}

	public String toString()
	{
		return this.text;
	}
}
