package unnamed;

import java.text.ParseException;
import java.util.Locale;

public final class FtpListingParser extends BaseListingParser {

  // ESC [ : the start of an ANSI control sequence.
  private static byte[] escapeBytes = new byte[] {0x1b, 0x5b};
  private static String escapeSequence = new String(escapeBytes);

  private LineParser lineParser;
  private ParsedEntry entry;

  public FtpListingParser(String system) throws FtpException {
    lineParser = new LineParser();
    entry = null;
    try {
      entry = lineParser.parse(system);
    } catch (ParseFailure e) {
      throw new FtpException(e.getMessage());
    }
  }

  public final void setLocale(Locale locale) {

  }

  public final FtpFile parseLine(String line) throws ParseException {
    if (entry == null) {
      throw new ParseException("Parser has not been initialized", 0);
    } else {
      ParsedFields fields;
      if ((fields = entry.parseFields(line)) != null) {
        short fileType = 1;
        String typeString = "";
        if (fields.type == 0) {
          fileType = 1;
          typeString = "-";
        }

        if (fields.type == 1) {
          fileType = 2;
          typeString = "d";
        }

        if (fields.type == 2) {
          fileType = 3;
          typeString = "l";
        }

        String fileName = fields.name;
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

        FtpFile result = FtpFile.create(1, fileType,
                                    line, fileName, fields.size,
          fields.modified.getTime());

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

        result.setLinkTarget(fields.linkTarget);
        result.setGroup(fields.group);
        result.setDescription(fields.description);
        result.setOwner(permissions);
        return(result);
      } else {
        return(null);
      }
    }
  }
}
