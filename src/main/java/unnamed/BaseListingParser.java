package unnamed;

import java.text.ParseException;
import java.util.Locale;

/**
 * <p>Abstract base class for Directory list parsers. Provides a basic framework for pulling
 * out the individual fields of each directory entry and converting those fields to an FtpFile
 * object.</p>
 */
public abstract class BaseListingParser
{
	/** Whether the parser should ignore parsing errors */
	protected boolean lenient = false;

	/**
	 * DirectoryListingParser skips a null result and treats a ParseException as a cue to try
	 * another locale or parser.
	 */
	public abstract FtpFile parseLine(String line) throws ParseException;

	public abstract void setLocale(Locale locale);

	/**
	 * Should the parser perform lenient parsing of the file size and date-time values?
	 * @param lenient
	 */
	public final void setLenient(boolean lenient)
	{
		this.lenient = lenient;
	}

	/**
	 * <p>Strip white space from left of <CODE>input</CODE> up to first occurrence of non-whit space.</p>
	 *
	 * @param input A <CODE>String</CODE> value representing a non pre-trimmed line.
	 *
	 * @return The trimmed <CODE>String</CODE>.
	 */
	protected static String stripWhitespace(String input)
	{
		StringBuffer output = new StringBuffer();
		boolean dataFound = false;

		for (int i = 0; i < input.length(); i++)
		{
			char c = input.charAt(i);

			// Only leading whitespace is dropped. Once a non-whitespace char is seen, every later
			// char is kept, so "  a b " becomes "a b ".
			if (!dataFound & Character.isWhitespace(c))
			{
				continue;
			}
			else
			{
				dataFound = true;
				output.append(c);
			}
		}
		return output.toString();
	}

	/**
	 * <p>Splits an input string on whitespace.</p>
	 *
	 * @param input The <CODE>String</CODE> value to parse.
	 *
	 * @return An array of <CODE>String</CODE> values derived from the tokenized <CODE>intput</CODE> string.
	 */
	protected final String[] splitOnWhitespace(String input)
	{
		CharMatcher matcher = new WhitespaceMatcher(this);
		return splitWith(input, matcher);
	}

	/**
	 * <p>Splits an input string on the semicolon.</p>
	 *
	 * @param input The <CODE>String</CODE> value to parse.
	 *
	 * @return An array of <CODE>String</CODE> values derived from the tokenized <CODE>intput</CODE> string.
	 */
	protected final String[] splitOnChar(String input, char c)
	{
		// Splits on whatever char is given, not only the semicolon.
		SemicolonMatcher matcher = new SemicolonMatcher(this, c);
		return splitWith(input, matcher);
	}

	/**
	 * @param input The input <code>String</code> value.
	 * @param matcher The <code>CharMatcher</code> to use to match.
	 * @return The non-empty words between matched characters.
	 */
	private static String[] splitWith(String input, CharMatcher matcher)
	{
		// There is room for 100 words; a line with more throws ArrayIndexOutOfBoundsException.
		String tmp[] = new String[100];
		int found = 0;
		StringBuffer word = new StringBuffer();

		for (int charIndex = 0; charIndex < input.length(); charIndex++)
		{
			char c = input.charAt(charIndex);

			// A run of matched chars ends at most one word, so no empty words appear: "a;;b;"
			// split on ';' gives "a" and "b".
			if (matcher.matches(c) == false)
			{
				word.append(c);
			}
			else if (word.length() > 0)
			{
				tmp[found++] = word.toString();
				word.setLength(0);
			}
		}
		// Ensure any last word is tokenized
		if (word.length() > 0)
		{
			tmp[found++] = word.toString();
		}

		// Trim the array to avoid nulls
		String result[] = new String[found];
		System.arraycopy(tmp, 0, result, 0, found);

		return result;
	}
}
