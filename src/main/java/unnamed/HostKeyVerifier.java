/*
 * check turns the offered key into Base64 and looks it up first in the keys accepted during this
 * run and then in known_hosts; if neither matches, it records why and runs the prompt on the Swing
 * thread, waiting for it to finish. The answer is read only through acceptKey: check tests again
 * afterwards, and the key passes only if the prompt added it. The static acceptedKeys set is
 * shared by every instance, and its monitor also orders the reads and writes of known_hosts.
 * JSch's add, remove and getHostKey keep or return nothing, so accepted keys live only here.
 */
package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Base64;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.UserInfo;

import resources.bundle.StringUtil;

/**
 * Checks the host key of an SFTP server against the keys accepted before (the known_hosts file of the
 * config home). An unknown or changed key is shown to the user (HostKeyPromptTask, on the Swing thread),
 * who accepts it always, once or not.
 */
public final class HostKeyVerifier implements HostKeyRepository
{
	private static Log log = LogFactory.getLog(HostKeyVerifier.class);

	/** The keys accepted during this run, Base64 encoded. */
	private static Set acceptedKeys = new HashSet();

	Component parentComponent;
	FtpSite site;
	/**
	 * Set by check when a key is not accepted, and by handleFailure. It is cleared only when the
	 * prompt ends with the key accepted.
	 */
	private String failure = null;
	/**
	 * Set by isAccepted to the known_hosts entry for the host, or null when there is none, so
	 * check can tell a changed key from a new one.
	 */
	private String storedKey = null;

	public HostKeyVerifier(Component parentComponent, FtpSite site)
	{
		this.parentComponent = parentComponent;
		this.site = site;
	}

	/** Always/Once/No for a saved site; Yes/No for a quick connect, which can't keep the key. */
	static String [] getOptions(HostKeyVerifier verifier)
	{
		if ("-1".equals(verifier.site.getSiteId()))
			return new String [] { StringUtil.tran("Yes"), StringUtil.tran("No") };
		return new String [] { StringUtil.tran("Always"), StringUtil.tran("Once"), StringUtil.tran("No") };
	}

	static void handleFailure(HostKeyVerifier verifier, TransportException e)
	{
		log.error(e);
		verifier.failure = e.getMessage();
	}

	/** Why the last key was refused, or null. */
	public final String getFailure()
	{
		return failure;
	}

	/**
	 * Every accepted key joins the run's set, so "Once" lasts until the program exits. With always
	 * set, the whole known_hosts file is rewritten with this host's entry replaced.
	 */
	final void acceptKey(String host, HostKey key, boolean always) throws TransportException
	{
		String encoded = Base64.getEncoder().encodeToString(key.getEncoded());
		synchronized (acceptedKeys)
		{
			// The entry has the form "host base64", the same string isAccepted looks up.
			acceptedKeys.add(host + " " + encoded);
			if (!always)
				return;
			try
			{
				Properties known = loadKnownHosts();
				known.setProperty(host, encoded);
				// The file is written while the lock is held, so isAccepted in this process never
				// reads it half written. A missing config directory ends up as the
				// TransportException below.
				OutputStream out = new FileOutputStream(getKnownHostsFile());
				try
				{
					known.store(out, "SSH host keys accepted always");
				}
				finally
				{
					out.close();
				}
			}
			catch (IOException e)
			{
				throw new TransportException(StringUtil.tran("The host key could not be saved") + ": " + e.getMessage());
			}
		}
	}

	/** The host keys accepted always, by host ("[host]:port" for other ports than 22). */
	private static File getKnownHostsFile()
	{
		return new File(AppPaths.getConfigHome(), "known_hosts");
	}

	private static Properties loadKnownHosts() throws IOException
	{
		Properties known = new Properties();
		File file = getKnownHostsFile();
		// With no file yet, the properties stay empty and every host counts as unknown.
		if (file.exists())
		{
			InputStream in = new FileInputStream(file);
			try
			{
				known.load(in);
			}
			finally
			{
				in.close();
			}
		}
		return known;
	}

	private boolean isAccepted(String host, String encoded)
	{
		synchronized (acceptedKeys)
		{
			if (acceptedKeys.contains(host + " " + encoded))
				return true;
			try
			{
				// The file is read again on every miss, so entries written by acceptKey are seen
				// at once.
				storedKey = loadKnownHosts().getProperty(host);
			}
			catch (IOException e)
			{
				log.warn(e);
			}
			// encoded is never null here, so a null storedKey simply gives false.
			return encoded.equals(storedKey);
		}
	}

	public final int check(String host, byte [] key)
	{
		// This is the same encoding acceptKey stores, so equal keys give equal strings.
		String encoded = Base64.getEncoder().encodeToString(key);
		if (isAccepted(host, encoded))
			return OK;
		failure = storedKey == null
			? StringUtil.tran("The host key was not accepted")
			: StringUtil.tran("The host key has changed");
		// Without a display no prompt can be shown, so the key is refused and failure keeps the
		// reason set above.
		if (GraphicsEnvironment.isHeadless())
			return NOT_INCLUDED;
		try
		{
			HostKeyPromptTask prompt = new HostKeyPromptTask(this, HostKey.fromEncoded(key), host);
			// invokeAndWait throws an Error when called on the event dispatch thread itself, so
			// the prompt runs directly there.
			if (SwingUtilities.isEventDispatchThread())
				prompt.run();
			else
				SwingUtilities.invokeAndWait(prompt);
		}
		catch (InvalidSshKeyException e)
		{
			failure = e.getMessage();
		}
		catch (InterruptedException e)
		{
			// The interrupt flag is restored, and the recheck below then decides.
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			log.error(e);
		}
		// A "No" answer, or a prompt that failed, leaves the key out of both stores, so the result
		// is NOT_INCLUDED.
		if (isAccepted(host, encoded))
		{
			failure = null;
			return OK;
		}
		return NOT_INCLUDED;
	}

	/**
	 * JSch's own additions are ignored; keys are stored only through acceptKey.
	 */
	public final void add(com.jcraft.jsch.HostKey hostkey, UserInfo ui)
	{
	}

	public final void remove(String host, String type)
	{
	}

	public final void remove(String host, String type, byte [] key)
	{
	}

	public final String getKnownHostsRepositoryID()
	{
		return "CrossFTP sites";
	}

	/**
	 * JSch sees no stored keys, so every decision goes through check.
	 */
	public final com.jcraft.jsch.HostKey [] getHostKey()
	{
		return new com.jcraft.jsch.HostKey[0];
	}

	public final com.jcraft.jsch.HostKey [] getHostKey(String host, String type)
	{
		return new com.jcraft.jsch.HostKey[0];
	}
}
