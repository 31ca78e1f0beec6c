/*
 * Pairs a key string with a value string.
 */
package unnamed;

public class PromptResponse
{
	String key = "";
	String value = "";

	public PromptResponse ( String k, String v )
	{
		this.key = k;
		this.value = v;
	}
}
