package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A data connection of the in-house FTP engine (passive, active or compressed).
 */
public interface TransferChannel
{
	public void setTimeout(int timeout);

	public int getLocalPort();

	public OutputStream getOutputStream();

	public InputStream getInputStream();

	public void close() throws IOException;
}
