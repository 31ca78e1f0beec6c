package unnamed;

/**
 * A reply of an FTP server: the three digit code, the text of the last line and all lines.
 */
public final class FtpReply
{
	public String code;
	public String text;
	public String[] lines;
}
