package unnamed;

/**
 * Matches whitespace.
 *
 */
final class WhitespaceMatcher implements CharMatcher
{
	WhitespaceMatcher(BaseListingParser parent)
	{
	}

	/**
	 * Returns true if the character is a whitespace character.
	 */
	public final boolean matches(char c)
	{
		// Character.isWhitespace excludes the non-breaking space, so it stays inside words.
		if (Character.isWhitespace(c) == true)
			return true;
		return false;
	}
}
