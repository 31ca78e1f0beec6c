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

	public final int getTimeout()
	{
		return delegate.getTimeout();
	}

	public final OutputStream openOutputStream()
	{ // perform data compression
		return new DeflaterOutputStream(delegate.openOutputStream());
	}

	public final InputStream openInputStream()
	{ // perform data decompression
		return new InflaterInputStream(delegate.openInputStream());
	}

	public final void close()
		throws IOException
	{
		delegate.close();
	}
}
