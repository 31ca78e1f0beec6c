package unnamed;

/**
 * <p>Interface used by BaseListingParser to match chars during parsing of lines.</p>
 *
 */
interface CharMatcher
{
	/**
	 * Returns true for a delimiter char; the char itself never ends up in a word.
	 */
	public boolean matches(char c);
}
