package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The SSL/TLS sockets of FTPS, on JSSE. Trusted certificates are kept in the
 * "cacerts" keystore of the config home, the client keys in "clientcerts".
 * Certificate checks follow the global option: 0 allow all, 1 ask about an
 * unknown certificate (CertificateTrustPrompt), 2 strict.
 */
public class JsseSocketFactory implements SecureSocketFactory
{
	/**
	 * SSL is built fresh on every getContext, so changes to the key files apply to the next
	 * connection.
	 */
	private static Log log = LogFactory.getLog(JsseSocketFactory.class);

	private SecureRandom random = new SecureRandom();
	/** certificates accepted for this run only */
	private Set acceptedOnce = new HashSet();

	/**
	 * Any failure becomes an unchecked FtpException carrying only the message.
	 */
	public final SSLContext getContext(FtpSite site)
	{
		try
		{
			char[] password = GlobalOption.getInstance().getAppName().toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(load(AppPaths.getCertsFile(false), password), password);
			SSLContext context = SSLContext.getInstance("TLS");
			// A null site gives an empty host to the prompt.
			context.init(kmf.getKeyManagers(), new TrustManager[] { new AskingTrustManager(site == null ? "" : site.getHost()) }, random);
			return context;
		}
		catch (Exception e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	public final Socket wrap(FtpSite site, Socket socket, boolean ftps)
	{
		try
		{
			// The last argument closes the plain socket along with the TLS one.
			SSLSocket ssl = (SSLSocket) getContext(site).getSocketFactory().createSocket(socket,
				socket.getInetAddress().getHostAddress(), socket.getPort(), true);
			List ciphers = GlobalOption.getInstance().getSslCiphers();
			// A null or empty cipher list keeps the JSSE defaults.
			if (ciphers != null && !ciphers.isEmpty())
				ssl.setEnabledCipherSuites((String[]) ciphers.toArray(new String[ciphers.size()]));
			// Client mode must be set before the handshake, which runs here so certificate checks
			// happen inside wrap.
			ssl.setUseClientMode(true);
			ssl.startHandshake();
			return ssl;
		}
		catch (Exception e)
		{
			throw new FtpException(e.getMessage());
		}
	}

	public final SecureRandom getSecureRandom()
	{
		return random;
	}

	public final String[] getSupportedSuites()
	{
		try
		{
			// Any failure is logged and yields an empty array.
			return SSLContext.getDefault().getSocketFactory().getSupportedCipherSuites();
		}
		catch (Exception e)
		{
			log.error(e);
			return new String[0];
		}
	}

	/**
	 * A missing or empty file gives an empty key store, since File.length is 0 and load(null)
	 * starts a new store.
	 */
	private static KeyStore load(File file, char[] password) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("JKS");
		InputStream in = file.length() > 0 ? new FileInputStream(file) : null;
		try
		{
			ks.load(in, password);
		}
		finally
		{
			if (in != null)
				in.close();
		}
		return ks;
	}

	/**
	 * A null store means the JRE's default authorities.
	 */
	private static X509TrustManager defaultTrustManager(KeyStore ks) throws Exception
	{
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		return (X509TrustManager) tmf.getTrustManagers()[0];
	}

	/**
	 * Two uppercase hex digits per byte, joined by colons. Or-ing 0x100 and cutting the first char
	 * keeps the leading zero: byte 0x0a gives "10a", then "0A".
	 */
	private static String fingerprint(X509Certificate cert) throws Exception
	{
		byte[] digest = MessageDigest.getInstance("SHA-1").digest(cert.getEncoded());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < digest.length; i++)
		{
			if (i > 0)
				sb.append(':');
			sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1).toUpperCase());
		}
		return sb.toString();
	}

	/** Trusts the JRE's authorities and the saved certificates, and asks about the others. */
	private final class AskingTrustManager implements X509TrustManager
	{
		private String host;

		AskingTrustManager(String host)
		{
			this.host = host;
		}

		/**
		 * This factory acts only as a client, so any client check is refused.
		 */
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			throw new CertificateException("Client certificates are not checked here");
		}

		/**
		 * Checks in order: a saved certificate equal to the server's, the JRE authorities, then a
		 * chain up to a saved certificate. Only if all fail do the once-accepted set, strict mode
		 * and the prompt decide.
		 */
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
		{
			int mode = GlobalOption.getInstance().getVerifyServerCerts();
			if (mode == 0)
				return;
			try
			{
				char[] password = GlobalOption.getInstance().getAppName().toCharArray();
				// Read on every check, so a certificate saved by the prompt counts at once.
				KeyStore trusted = load(AppPaths.getCertsFile(true), password);
				if (trusted.getCertificateAlias(chain[0]) != null)
					return;
				try
				{
					defaultTrustManager(null).checkServerTrusted(chain, authType);
					return;
				}
				catch (CertificateException ce)
				{
					// An empty store is skipped because TrustManagerFactory cannot be built on a
					// store without trust anchors.
					if (trusted.size() > 0)
					{
						try
						{
							defaultTrustManager(trusted).checkServerTrusted(chain, authType);
							return;
						}
						catch (CertificateException ce2)
						{
							log.debug(ce2.getMessage());
						}
					}
				}
				String fp = fingerprint(chain[0]);
				// Checked before strict mode, so a certificate accepted once earlier in the run
				// still passes under mode 2.
				if (acceptedOnce.contains(fp))
					return;
				if (mode == 2)
					throw new CertificateException("Untrusted server certificate: " + chain[0].getSubjectX500Principal());

				// ACCEPT_ALWAYS also adds the certificate to the trusted keystore
				int choice = new CertificateTrustPrompt(AppContext.getInstance().getFrame()).ask(chain, host);
				if (choice == CertificateTrustPrompt.ACCEPT_ONCE)
					acceptedOnce.add(fp);
				// Any answer but REJECT lets the handshake go on.
				if (choice == CertificateTrustPrompt.REJECT)
					throw new CertificateException(StringUtil.tran("User Canceled"));
			}
			catch (CertificateException ce)
			{
				// Rethrown as is; other failures below are wrapped so the handshake fails with a
				// CertificateException.
				throw ce;
			}
			catch (Exception e)
			{
				throw new CertificateException(e.getMessage(), e);
			}
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			// No issuers are suggested to the server.
			return new X509Certificate[0];
		}
	}
}
