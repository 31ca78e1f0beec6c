package unnamed;

/**
 * Delimits on semicolon (;) characters.
 *
 */
final class SemicolonMatcher implements CharMatcher
{
	private char delimiter;

	/**
	 * Matches whatever delimiter is passed, not only ';'. parent is unused.
	 */
	SemicolonMatcher(BaseListingParser parent, char delimiter)
	{
		this.delimiter = delimiter;
	}

	/**
	 * Returns true if the character is the delimiter.
	 */
	public final boolean matches(char c)
	{
		if (c == delimiter)
			return true;
		return false;
	}
}
