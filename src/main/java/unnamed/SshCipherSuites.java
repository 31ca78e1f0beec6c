/*
 * Lists the SSH ciphers that JSch can actually instantiate and initialise here, trying JSch's
 * default client-to-server list first and then a fixed set of extra names, keeping that order and
 * dropping duplicates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.jcraft.jsch.Cipher;
import com.jcraft.jsch.JSch;

/**
 * The SSH ciphers JSch can run on this JVM.
 */
public final class SshCipherSuites
{
	private static Log log = LogFactory.getLog(SshCipherSuites.class);

	private static final String [] LEGACY = {
		"chacha20-poly1305@openssh.com", "aes128-cbc", "aes192-cbc", "aes256-cbc", "3des-cbc", "blowfish-cbc"
	};

	private SshCipherSuites()
	{
	}

	/** JSch's default cipher list, comma separated. */
	public static String value()
	{
		return JSch.getConfig("cipher.c2s");
	}

	public static List getSupportedSuites()
	{
		List names = new ArrayList();
		String [] defaults = value().split(",");
		// One loop walks the defaults and then LEGACY, so a default that LEGACY repeats keeps its
		// earlier position.
		for (int i = 0; i < defaults.length + LEGACY.length; i++)
		{
			String name = i < defaults.length ? defaults[i] : LEGACY[i - defaults.length];
			if (!names.contains(name) && isAvailable(name))
				names.add(name);
		}
		return names;
	}

	private static boolean isAvailable(String name)
	{
		try
		{
			Cipher cipher = (Cipher) Class.forName(JSch.getConfig(name)).getDeclaredConstructor().newInstance();
			// A trial init with a 64-byte key buffer and an IV of the cipher's own size catches
			// ciphers whose class is missing or cannot initialise; any Throwable counts as
			// unavailable and is logged at debug level.
			cipher.init(Cipher.ENCRYPT_MODE, new byte[64], new byte[cipher.getIVSize()]);
			return true;
		}
		catch (Throwable e)
		{
			log.debug(name + " not available: " + e);
			return false;
		}
	}
}
