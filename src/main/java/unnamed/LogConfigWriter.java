package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This class provides some convenience methods to write a full binary
 * representation of a string or a BigInteger into a message digest.
 */

public class LogConfigWriter
{
	public MessageDigest digest;

	public LogConfigWriter(String hashAlgorithm) throws
		NoSuchAlgorithmException
	{
		this.digest = MessageDigest.getInstance(hashAlgorithm);
	}

	/**
	 * Hashes the two's-complement bytes of the value, prefixed by their length as written by
	 * writeInt.
	 */
	public final void writeMpint(BigInteger mpi)
	{
		byte [] bits = mpi.toByteArray();
		writeInt(bits.length);
		digest.update(bits);
	}

	public final void updateBytes(byte[] bytes)
	{
		digest.update(bytes);
	}

	public final void writeInt(int length)
	{
		DataBuffer buffer = new DataBuffer();
		try { buffer.writeInt(length); } catch (IOException shouldNeverHappen) {}
		digest.update(buffer.toByteArray());
	}

	public final void writeString(String string)
	{
		// The prefix counts UTF-8 bytes, not chars, so "é" counts as 2.
		byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
		writeInt(bytes.length);
		digest.update(bytes);
	}

	public LogConfigWriter()
	{
	}

	public static void writeConfig(PropertiesWrapper cfg, File f, String
		comment){
		OutputStream configStream = null;

		// Every failure, including a null file or config, is only printed, and the caller gets no
		// signal.
		try {
			if ( f == null )
				throw new IOException("Cannot open configuration file");
			if ( cfg == null )
				throw new IOException("Configuration is null.");

			configStream = new FileOutputStream(f);

			cfg.write(configStream, comment);

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// The stream is closed even after a write failure; errors on close are ignored.
			if (configStream != null) {
				try {
					configStream.close();
				}
				catch (Exception e1) {
				}
			}
		}
	}

	// Returns a file in the temporary directory whose name does not exist
	// yet, inserting "(n)" before the extension as needed. The file itself
	// is not created.
	public static File uniqueTempFile(String name)
	{
		// Try System.property("java.io.tmpdir") if it isn't done yet.
		if (AppPaths.userDir == null)
		{
			AppPaths.userDir = new File(System.getProperty("java.io.tmpdir"));
			if (AppPaths.userDir == null)
			{
				System.err.println("Please define java.io.tmpdir "
					+ "environment to specify temporary directory.");

				AppPaths.userDir = AppPaths.ensureDirectory(
					new File(AppPaths.homeDir, "tmp"));
			}
		}

		if (AppPaths.userDir == null)
			return null;

		// Ok, find a unique temporary name.
		File dir = AppPaths.userDir;
		File file = new File(dir, name);
		// Each attempt starts from the original name, so "a.txt" becomes "a(1).txt", then
		// "a(2).txt".
		for (int attempt = 1; file.exists(); attempt++)
		{
			String basename;
			String name1;
			String extension = FaviconFileView.getFileExtension(name);

			if (extension == null)
			{
				basename = name;
				name1 = basename + "(" + attempt + ")";
			}
			else
			{
				// Drops the dot and extension so the counter goes before them.
				basename = name.substring(0, name.length() -
					(1 + extension.length()));

				name1 = basename + "(" + attempt + ")" + "." + extension;
			}

			file = new File(dir, name1);
		}

		return file;
	}
}
