package unnamed;

import java.text.ParseException;
import java.util.Locale;

/**
 * Parses VMS listings (records already joined) through commons-net's VMS entry parser.
 * A line that does not match throws a ParseException, a line whose date does not
 * parse throws "Unparseable date" unless the parser is lenient.
 */
public final class VmsListingParser extends BaseListingParser
{
	private FtpListingParser parser = new FtpListingParser("VMS");

	public VmsListingParser()
	{
	}

	public final void setLocale(Locale locale)
	{
		parser.setLocale(locale);
	}

	public final FtpFile parseLine(String line) throws ParseException
	{
		if (line.startsWith("Directory ") || line.startsWith("Total of "))
			return null;
		// DirectoryListingParser joins the lines up to the next record: drop a joined blank line or "Total" trailer
		if (line.lastIndexOf(')') > 0)
			line = line.substring(0, line.lastIndexOf(')') + 1);
		FtpFile file = parser.parseLine(line);
		if (file == null)
			throw new ParseException("Unrecognised listing line: " + line, 0);
		if (file.getLastModified() == null && !lenient)
			throw new ParseException("Unparseable date in: " + line, 0);
		return file;
	}
}
