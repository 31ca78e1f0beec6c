package unnamed;

import java.text.ParseException;
import java.util.Locale;

/**
 * Parses Windows (IIS, MS-DOS style) listings through commons-net's WINDOWS entry parser.
 * A line that does not match throws a ParseException, a line whose date does not
 * parse throws "Unparseable date" unless the parser is lenient.
 */
public final class WindowsListingParser extends BaseListingParser
{
	private FtpListingParser parser = new FtpListingParser("WINDOWS");

	public WindowsListingParser()
	{
	}

	public final void setLocale(Locale locale)
	{
		parser.setLocale(locale);
	}

	public final FtpFile parseLine(String line) throws ParseException
	{
		FtpFile file = parser.parseLine(line);
		if (file == null)
			throw new ParseException("Unrecognised listing line: " + line, 0);
		if (file.getLastModified() == null && !lenient)
			throw new ParseException("Unparseable date in: " + line, 0);
		return file;
	}
}
