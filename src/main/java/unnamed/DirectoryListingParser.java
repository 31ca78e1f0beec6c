package unnamed;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @fn        DirectoryListingParser
 *
 * @brief     Wraps the entire directory listing parsing process.
 */
public class DirectoryListingParser
{
	private static Log log = LogFactory.getLog(DirectoryListingParser.class);

	private WindowsListingParser windowsParser = new WindowsListingParser();
	private UnixListingParser unixParser = new UnixListingParser();
	private VmsListingParser vmsParser = new VmsListingParser();
	private BaseListingParser activeParser = null;
	private BaseListingParser defaultParser = null;
	private BaseListingParser customParser = null;

	private boolean vmsMode = false;
	private boolean autoRotate = true;

	private Locale[] locales;
	private int localeIndex = 0;

	/**
	 * @fn        DirectoryListingParser
	 *
	 * @brief     Constructor for DirectoryListingParser.
	 *
	 * @param[in] system - The name of the system exported from the FTPClient (via SYST command)
	 */
	public DirectoryListingParser(String system)
	{		
		// Matching is by prefix and ignores case; a null system throws NullPointerException. Only
		// VMS turns on joining of continuation lines.
		if (system.toUpperCase().startsWith("WINDOWS"))
		{
			activeParser = windowsParser;
		}
		else if (system.toUpperCase().startsWith("UNIX"))
		{
			activeParser = unixParser;
		}
		else if (system.toUpperCase().startsWith("VMS"))
		{
			activeParser = vmsParser;
			vmsMode = true;
		}
		else
		{
			// guess that it is unix
			activeParser = unixParser;
			log.warn("Unknown SYST '" + system + "' - defaulting to Unix parsing");
		}
		defaultParser = activeParser;
	}

	/**
	 * Leaves every parser unset, so useParser must be called before parseEntries.
	 */
	public DirectoryListingParser()
	{
	}

	private void configureLocale(Locale locale)
	{
		windowsParser.setLocale(locale);
		unixParser.setLocale(locale);
		vmsParser.setLocale(locale);
		activeParser.setLocale(locale);
	}

	/**
	 * locales must be non-empty. The first locale is applied now, and retries start from the
	 * second.
	 */
	public final void setLocales(Locale[] locales)
	{
		this.locales = locales;
		configureLocale(locales[0]);
		localeIndex = 1;
	}

	public final void useParser(String config)
		throws FtpException
	{
		customParser = new FtpListingParser(config);
		activeParser = customParser;
	}

	/**
	 * Parses the listing lines; a final parse failure is thrown as an undeclared
	 * <code>ParseException</code>.
	 */
	public final FtpFile[] parseEntries(String[] lineArray)
	{
		// Leniency is cleared on every call, because an earlier retry may have left the default
		// parser lenient.
		windowsParser.setLenient(false);
		unixParser.setLenient(false);
		vmsParser.setLenient(false);
		activeParser.setLenient(false);

		// Sized for the worst case. Joined VMS lines, blank lines and dot entries leave unused
		// trailing slots, which are trimmed at the end.
		FtpFile[] parsedFiles = new FtpFile[lineArray.length];
		int validCount = 0;
		if (lineArray.length == 0)
		{
			return parsedFiles;
		}
		int i = 0;
		while (i < lineArray.length)
		{
			try
			{
				// Ignore blank lines
				if (lineArray[i] != null && lineArray[i].trim().length() != 0)
				{
					FtpFile file;
					if (vmsMode)
					{
						StringBuffer sb = new StringBuffer(lineArray[i]);
						// So long as the next line value has no ';' value, join the lines.
loop1:
						while (i + 1 < lineArray.length)
						{
							// Following lines without ';' are appended with a space; the next line
							// holding ';' starts a new entry.
							if (lineArray[i + 1].indexOf(';') >= 0)
							{
								break loop1;
							}
							sb.append(" ").append(lineArray[i + 1]);
							i++;
						}
						file = activeParser.parseLine(sb.toString());
					}
					else
					{
						file = activeParser.parseLine(lineArray[i]);
					}
					if (file != null)
					{
						if (!file.getName2().equals(".") && !file.getName2().equals(".."))
							parsedFiles[validCount++] = file;
					}
				}
			}
			catch (ParseException e)
			{
				// Check for "unparseable date" exception, which may in fact indicate that the
				// wrong parser is being used.
				if (e.getMessage().toUpperCase().indexOf("UNPARSEABLE DATE") >= 0)
				{ // Try a different locale (if we have one)
					if ((locales != null) && (locales.length > localeIndex))
					{ // Use next locale, reset entry counter, and loop back through the
						// listing with the new parser
						log.info("Trying " + locales[localeIndex].toString() + " locale");
						configureLocale(locales[localeIndex]);
						localeIndex++;
						// Every retry restarts from the first line and discards the entries parsed
						// so far.
						i = validCount = 0;
						continue;
					}
					else if (!autoRotate)
					{
						activeParser = defaultParser;
						activeParser.setLenient(true);
						// try again, ignoring date/time format errors this time...
						i = validCount = 0;
						log.debug("Ignoring date parsing errors");
						continue;
					}
				}
				// No more locales to try; set to retry with a different style of parser
				StringBuffer sb = new StringBuffer("Failed to parse line '");
				sb.append(lineArray[i]).append("' (").append(e.getMessage()).append(")");
				log.info(sb.toString());

				if (!autoRotate)
				{
					throw rethrow(new ParseException(sb.toString(), e.getErrorOffset()));
				}
				// autoRotate is never set back to true, so parser rotation happens at most once
				// for this object. Later failures are thrown or retried leniently.
				autoRotate = false;
				vmsMode = false;

				// A VMS or custom parser stays active; only line joining stops.
				if (activeParser == unixParser)
				{
					// Try Windows
					activeParser = windowsParser;
					log.info("Rotated parser to Windows");
				}
				else if (activeParser == windowsParser)
				{
					// Try Unix
					activeParser = unixParser;
					log.info("Rotated parser to Unix");
				}
				// Use first locale (if we have one)
				if (locales != null)
				{
					configureLocale(locales[0]);
					localeIndex = 1;
				}
				i = validCount = 0;
				continue;
			} // catch (ParseException)
			i++;
		} // while (i < lineArray.length)
		FtpFile[] prunedFiles = new FtpFile[validCount];
		System.arraycopy(parsedFiles, 0, prunedFiles, 0, validCount);
		return prunedFiles;
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
		throws T
	{
		// The cast is unchecked and erased, so the checked exception passes through undeclared.
		// The RuntimeException return type lets callers write throw.
		throw (T) thrown;
	}
}
