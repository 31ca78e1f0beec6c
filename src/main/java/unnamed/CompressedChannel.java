/*
 * Wraps another TransferChannel and forwards timeout, port and close to it. The streams are
 * wrapped so that written data is deflated and read data is inflated. Both ends of the transfer
 * must therefore use this wrapper.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/* TransferChannel wrapper that performs transparent data compression */
public final class CompressedChannel implements TransferChannel
{
	private TransferChannel delegate;

	public CompressedChannel(TransferChannel peer)
	{
		this.delegate = peer;
	}

	public final void setTimeout(int timeout)
	{
		delegate.setTimeout(timeout);
	}

	public final int getLocalPort()
	{
		return delegate.getLocalPort();
	}

	public final OutputStream getOutputStream()
	{ // perform data compression
		// Each call wraps a new DeflaterOutputStream. Its last compressed bytes reach the channel
		// only when the returned stream is finished or closed.
		return new DeflaterOutputStream(delegate.getOutputStream());
	}

	public final InputStream getInputStream()
	{ // perform data decompression
		return new InflaterInputStream(delegate.getInputStream());
	}

	public final void close()
		throws IOException
	{
		delegate.close();
	}
}
