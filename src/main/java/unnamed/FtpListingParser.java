/*
 * Turns one line of a server directory listing into an FtpFile, using a commons-net entry parser
 * picked by the system type string. parseLine maps the parsed entry's type to a local code and
 * type letter, strips an ANSI escape sequence around the name, and builds a Unix-style permission
 * string from the user, group and world bits. Lines the entry parser does not recognize yield
 * null.
 */
package unnamed;

import java.text.ParseException;
import java.util.Locale;

import org.apache.commons.net.ftp.Configurable;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileEntryParser;
import org.apache.commons.net.ftp.parser.DefaultFTPFileEntryParserFactory;
import org.apache.commons.net.ftp.parser.ParserInitializationException;

public final class FtpListingParser extends BaseListingParser {

  // ESC [ : the start of an ANSI control sequence.
  private static byte[] escapeBytes = new byte[] {0x1b, 0x5b};
  private static String escapeSequence = new String(escapeBytes);

  private DefaultFTPFileEntryParserFactory lineParser;
  private FTPFileEntryParser entry;
  private String system;

  /**
   * createFileEntryParser picks a parser from the system key; for an unknown key, the
   * ParserInitializationException is rethrown as an FtpException carrying only its message.
   */
  public FtpListingParser(String system) throws FtpException {
    this.system = system;
    lineParser = new DefaultFTPFileEntryParserFactory();
    entry = null;
    try {
      entry = lineParser.createFileEntryParser(system);
    } catch (ParserInitializationException e) {
      throw new FtpException(e.getMessage());
    }
  }

  /**
   * Only parsers implementing Configurable are changed. Each call builds a fresh FTPClientConfig
   * for the same system key with the locale's language code, which commons-net uses to choose
   * month names, and replaces any earlier configuration.
   */
  public final void setLocale(Locale locale) {
    if (entry instanceof Configurable) {
      FTPClientConfig config = new FTPClientConfig(system);
      config.setServerLanguageCode(locale.getLanguage());
      ((Configurable) entry).configure(config);
    }
  }

  public final FtpFile parseLine(String line) throws ParseException {
    if (entry == null) {
      throw new ParseException("Parser has not been initialized", 0);
    } else {
      FTPFile fields;
      if ((fields = entry.parseFTPEntry(line)) != null) {
        // FTPFile types 0, 1 and 2 (file, directory, symbolic link) become 1, 2 and 3 with the
        // letters "-", "d" and "l". Any other type keeps 1 and an empty letter, which leaves a
        // nine-character permission string.
        short fileType = 1;
        String typeString = "";
        if (fields.getType() == 0) {
          fileType = 1;
          typeString = "-";
        }

        if (fields.getType() == 1) {
          fileType = 2;
          typeString = "d";
        }

        if (fields.getType() == 2) {
          fileType = 3;
          typeString = "l";
        }

        String fileName = fields.getName();
        // Strip ANSI escape sequences surrounding the file name.
        int start = 0;
        if ((start=fileName.indexOf(escapeSequence)) >= 0 &&
            (start=fileName.indexOf("m", start)) >= 0) {
          int end = fileName.indexOf(escapeSequence, start);
          if (end >= 0) {
            // Both escape sequences start and end
            fileName = fileName.substring(start+"m".length(), end);
          } else {
            // Only start, chop start
            fileName = fileName.substring(start+"m".length());
          }
        }

        // The Calendar timestamp is turned into a Date, or left null when the parser found none.
        FtpFile result = FtpFile.create(1, fileType,
                                    line, fileName, fields.getSize(),
          fields.getTimestamp() == null ? null : fields.getTimestamp().getTime());

        // hasPermission(access, perm) takes access 0, 1, 2 for user, group, world and perm 0, 1, 2
        // for read, write, execute. A directory readable and searchable by all but writable only
        // by its owner yields "drwxr-xr-x".
        String permissions = typeString;

        if (fields.hasPermission(0, 0)) {
          permissions += "r";
        } else {
          permissions += "-";
        }

        if (!fields.hasPermission(0, 1)) {
          permissions = permissions + "-";
        } else {
          permissions = permissions + "w";
        }

        if (fields.hasPermission(0, 2)) {
          permissions = permissions + "x";
        } else {
          permissions = permissions + "-";
        }

        if (fields.hasPermission(1, 0)) {
          permissions = permissions + "r";
        } else {
          permissions = permissions + "-";
        }

        if (!fields.hasPermission(1, 1)) {
          permissions = permissions + "-";
        } else {
          permissions = permissions + "w";
        }

        if (fields.hasPermission(1, 2)) {
          permissions = permissions + "x";
        } else {
          permissions = permissions + "-";
        }

        if (fields.hasPermission(2, 0)) {
          permissions = permissions + "r";
        } else {
          permissions = permissions + "-";
        }

        if (!fields.hasPermission(2, 1)) {
          permissions = permissions + "-";
        } else {
          permissions = permissions + "w";
        }

        if (fields.hasPermission(2, 2)) {
          permissions = permissions + "x";
        } else {
          permissions = permissions + "-";
        }

        result.setLinkTarget(fields.getLink());
        result.setGroup(fields.getGroup());
        result.setDescription(fields.getLink());
        result.setOwner(permissions);
        return(result);
      } else {
        return(null);
      }
    }
  }
}
