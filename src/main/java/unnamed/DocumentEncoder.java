package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * The encoder of the character set a {@link WriterSettings} writes with.
 */
final class DocumentEncoder
{
	private WriterSettings settings;

	private CharsetEncoder encoder;

	DocumentEncoder(WriterSettings settings, String encoding)
	{
		this.settings = settings;
		this.encoder = Charset.forName(encoding).newEncoder();
	}
}
