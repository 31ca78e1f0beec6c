/*
 * Talks to the CloudFront REST API over HttpURLConnection. Each public call builds a resource path
 * and passes it to request, which signs it with the current date, sends an optional XML body, and
 * returns the parsed reply or throws S3Exception. Replies are turned into DistributionItem,
 * DistributionConfig and OriginAccessIdentity objects by the child, text and texts helpers;
 * outgoing configurations are written by toXml. A configuration update sends the ETag stored on
 * the config as If-Match, and only getConfig and describe fill that ETag, so a config must be
 * fetched through one of them before it is changed.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A small REST client of Amazon CloudFront (API 2010-11-01: one S3 or custom origin per distribution):
 * download and streaming distributions (list, create, get, get/put config with ETag/If-Match) and
 * origin access identities. Requests are signed as "AWS id:HMAC-SHA1(secret, Date)".
 * The endpoint can be set, by default with the system property "crossftp.cloudfront.endpoint".
 */
public class CloudFrontService
{
	private static Log log = LogFactory.getLog(CloudFrontService.class);

	public static final String VERSION = "2010-11-01";
	/**
	 * Written as the default namespace of every body built by toXml. Reading ignores namespaces
	 * and matches local names only, so replies are parsed whatever namespace they carry.
	 */
	public static final String NAMESPACE = "http://cloudfront.amazonaws.com/doc/" + VERSION + "/";
	public static final String ENDPOINT = "https://cloudfront.amazonaws.com/";

	/**
	 * Always ends with a slash, through the constructor and setEndpoint, so request can append the
	 * version directly.
	 */
	private String endpoint;
	private String accessKey;
	private String secretKey;

	public CloudFrontService(String endpoint, String accessKey, String secretKey)
	{
		// A null endpoint fails here, because endsWith is called on it.
		this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
		this.accessKey = accessKey;
		this.secretKey = secretKey;
	}

	public static String getDefaultEndpoint()
	{
		// Falls back to ENDPOINT when the system property is not set.
		return System.getProperty("crossftp.cloudfront.endpoint", ENDPOINT);
	}

	public final String getEndpoint()
	{
		return this.endpoint;
	}

	public final void setEndpoint(String endpoint)
	{
		this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
	}

	// ---------------------------------------------------------------- calls

	/** The origin access identities (OriginAccessIdentity). */
	public final List getIdentities() throws S3Exception
	{
		// Only Id, S3CanonicalUserId and Comment are read from each summary, and the Config is
		// built with null as its first argument.
		Document doc = request("GET", "origin-access-identity/cloudfront", null, null, null);
		List result = new ArrayList();
		// The "*" namespace wildcard matches the summary elements whatever namespace the reply
		// declares.
		NodeList nodes = doc.getElementsByTagNameNS("*", "CloudFrontOriginAccessIdentitySummary");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			result.add(new OriginAccessIdentity(text(e, "Id"), text(e, "S3CanonicalUserId"),
				new OriginAccessIdentity.Config(null, text(e, "Comment"))));
		}
		return result;
	}

	public final DistributionItem[] listDistributions(boolean streaming) throws S3Exception
	{
		Document doc = request("GET", streaming ? "streaming-distribution" : "distribution", null, null, null);
		NodeList nodes = doc.getElementsByTagNameNS("*", streaming ? "StreamingDistributionSummary" : "DistributionSummary");
		DistributionItem[] result = new DistributionItem[nodes.getLength()];
		for (int i = 0; i < result.length; i++) {
			Element e = (Element) nodes.item(i);
			// A summary element holds both the head fields (Id, Status, DomainName) and the config
			// fields, so the same element is passed for both roles.
			result[i] = item(streaming, e, e);
		}
		return result;
	}

	public final DistributionItem createDistribution(boolean streaming, DistributionConfig config) throws S3Exception
	{
		// The reply's root is the new distribution, with its configuration nested inside it as a
		// child element.
		Document doc = request("POST", streaming ? "streaming-distribution" : "distribution", toXml(streaming, config), null, null);
		DistributionItem d = item(streaming, doc.getDocumentElement(), child(doc.getDocumentElement(), streaming ? "StreamingDistributionConfig" : "DistributionConfig"));
		// The caller's config object is attached rather than one parsed from the reply, so its
		// etag stays as the caller left it.
		d.config = config;
		return d;
	}

	/** The configuration of a download distribution, with its ETag. */
	public final DistributionConfig getDistributionConfig(String id) throws S3Exception
	{
		return getConfig(false, id);
	}

	/** The configuration of a streaming distribution, with its ETag. */
	public final DistributionConfig getStreamingDistributionConfig(String id) throws S3Exception
	{
		return getConfig(true, id);
	}

	private DistributionConfig getConfig(boolean streaming, String id) throws S3Exception
	{
		// A one-element array serves as an out-parameter, which request fills with the ETag
		// response header.
		String[] etag = new String[1];
		Document doc = request("GET", (streaming ? "streaming-distribution/" : "distribution/") + id + "/config", null, null, etag);
		DistributionConfig config = config(doc.getDocumentElement());
		config.etag = etag[0];
		return config;
	}

	public final void updateDistributionConfig(boolean streaming, String id, DistributionConfig config) throws S3Exception
	{
		// A null etag leaves out the If-Match header entirely, because request only sets the
		// header when it is non-null.
		request("PUT", (streaming ? "streaming-distribution/" : "distribution/") + id + "/config", toXml(streaming, config), config.etag, null);
	}

	/** Refreshes status, date, domain name and configuration. */
	public final void describe(DistributionItem d) throws S3Exception
	{
		// The kind of distribution is taken from the object's runtime class, which also picks the
		// resource path and the config element name.
		boolean streaming = d instanceof StreamingDistribution;
		String[] etag = new String[1];
		Document doc = request("GET", (streaming ? "streaming-distribution/" : "distribution/") + d.id, null, null, etag);
		Element root = doc.getDocumentElement();
		Element cfg = child(root, streaming ? "StreamingDistributionConfig" : "DistributionConfig");
		DistributionItem fresh = item(streaming, root, cfg);
		// Fields are copied into the given object rather than replacing it, so references the
		// caller holds stay current.
		d.status = fresh.status;
		d.lastModified = fresh.lastModified;
		d.domainName = fresh.domainName;
		d.origin = fresh.origin;
		d.aliases = fresh.aliases;
		d.comment = fresh.comment;
		d.enabled = fresh.enabled;
		d.config = config(cfg);
		d.config.etag = etag[0];
	}

	// ---------------------------------------------------------------- HTTP

	private Document request(String method, String resource, String body, String ifMatch, String[] etag) throws S3Exception
	{
		// A failed request never returns null: it either returns the parsed document or throws
		// S3Exception.
		HttpURLConnection c = null;
		try {
			URL url = new URL(this.endpoint + VERSION + "/" + resource);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod(method);
			// The Date header must carry exactly the string that is signed, so one value is
			// computed and used for both.
			String date = httpDate(new Date());
			c.setRequestProperty("Date", date);
			c.setRequestProperty("Authorization", "AWS " + this.accessKey + ":" + sign(date));
			if (ifMatch != null)
				c.setRequestProperty("If-Match", ifMatch);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				OutputStream out = c.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = c.getResponseCode();
			// Error replies come through getErrorStream, which can be null; readAll then returns
			// an empty array.
			InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
			byte[] data = readAll(in);
			if (code >= 400) {
				String message = "HTTP " + code;
				// Some error bodies wrap Error inside a root element and others use it as the
				// root, so both shapes are read. If parsing fails, the message stays "HTTP
				// <code>".
				try {
					Element err = parse(data).getDocumentElement();
					if (child(err, "Error") != null)
						err = child(err, "Error");
					message = text(err, "Code") + ": " + text(err, "Message");
				}
				catch (Exception e) {
					log.debug(e);
				}
				throw new S3Exception(message);
			}
			if (etag != null)
				etag[0] = c.getHeaderField("ETag");
			return parse(data);
		}
		catch (S3Exception e) {
			// Rethrown unchanged so that the general catch below does not wrap it a second time.
			throw e;
		}
		catch (Exception e) {
			log.warn(e);
			// Any other failure, such as I/O, parsing or signing, becomes an S3Exception carrying
			// the original message.
			throw new S3Exception(e.getMessage());
		}
		finally {
			// Runs on every path, including error ones, so the connection is always released.
			if (c != null)
				c.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A null stream yields an empty array rather than an exception.
		if (in == null)
			return out.toByteArray();
		byte[] buffer = new byte[8192];
		int n;
		// The loop stops at the first read that returns zero or less.
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static Document parse(byte[] data) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Namespace awareness is required because child and texts compare getLocalName, which a
		// parser without namespace support leaves null. The three features that follow turn off
		// external entities and external DTD loading.
		f.setNamespaceAware(true);
		f.setFeature("http://xml.org/sax/features/external-general-entities", false);
		f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(data));
	}

	private String sign(String date) throws Exception
	{
		Mac mac = Mac.getInstance("HmacSHA1");
		// The secret key is UTF-8 encoded to form the HMAC-SHA1 key, and the mac is applied to the
		// date string. The Base64 result is the part after the colon in the Authorization header.
		mac.init(new SecretKeySpec(this.secretKey.getBytes("UTF-8"), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(date.getBytes("UTF-8")));
	}

	static String httpDate(Date d)
	{
		// The US locale keeps day and month names in English whatever the default locale is, and
		// the zone is fixed to GMT to match the literal suffix.
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(d);
	}

	static String isoDate(Date d)
	{
		// Produces an ISO 8601 UTC timestamp with milliseconds and a literal Z.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(d);
	}

	// ---------------------------------------------------------------- XML

	private static Element child(Element parent, String name)
	{
		// Searches only direct children and returns the first one whose local name matches. A null
		// parent gives null, so lookups can be chained safely.
		if (parent == null)
			return null;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName()))
				return (Element) n;
		}
		return null;
	}

	private static String text(Element parent, String name)
	{
		Element e = child(parent, name);
		// The text is trimmed; a missing element gives null rather than an empty string.
		return e == null ? null : e.getTextContent().trim();
	}

	private static String[] texts(Element parent, String name)
	{
		// Collects every direct child with the name, in document order. A null parent gives an
		// empty array.
		List result = new ArrayList();
		if (parent != null) {
			for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && name.equals(n.getLocalName()))
					result.add(n.getTextContent().trim());
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	private static DistributionOrigin origin(Element parent)
	{
		// An S3Origin is checked before a CustomOrigin. An empty or missing OriginAccessIdentity
		// selects the one-argument S3Origin constructor.
		Element s3 = child(parent, "S3Origin");
		if (s3 != null) {
			String oai = text(s3, "OriginAccessIdentity");
			return oai == null || oai.length() == 0 ? new S3Origin(text(s3, "DNSName")) : new S3Origin(text(s3, "DNSName"), oai);
		}
		Element custom = child(parent, "CustomOrigin");
		if (custom != null) {
			// 80 and 443 are passed as the fallback values for HTTPPort and HTTPSPort.
			return new CustomOrigin(text(custom, "DNSName"), OriginProtocolPolicy.fromText(text(custom, "OriginProtocolPolicy")),
				DateParser.parseOrDefault(text(custom, "HTTPPort"), 80), DateParser.parseOrDefault(text(custom, "HTTPSPort"), 443));
		}
		// Null when the element has neither kind of origin.
		return null;
	}

	/** A distribution from a summary, or from a Distribution element and its config. */
	private static DistributionItem item(boolean streaming, Element head, Element config)
	{
		// A missing or unparsable LastModifiedTime is logged at debug level and leaves the date
		// null.
		Date modified = null;
		try {
			modified = DateParser.parse(text(head, "LastModifiedTime"));
		}
		catch (Exception e) {
			log.debug(e);
		}
		String id = text(head, "Id");
		String status = text(head, "Status");
		String domain = text(head, "DomainName");
		DistributionOrigin origin = origin(config);
		String[] cnames = texts(config, "CNAME");
		String comment = text(config, "Comment");
		// Only the exact text "true" enables the distribution; a missing Enabled element gives
		// false.
		boolean enabled = "true".equals(text(config, "Enabled"));
		if (streaming)
			return new StreamingDistribution(id, status, modified, domain, origin, cnames, comment, enabled);
		return new DistributionItem(id, status, modified, domain, origin, cnames, comment, enabled);
	}

	private static DistributionConfig config(Element e)
	{
		S3LogConfig logging = null;
		Element l = child(e, "Logging");
		if (l != null)
			logging = new S3LogConfig(text(l, "Bucket"), text(l, "Prefix"));
		// Without a TrustedSigners element, addSelf is false and the signer list is null. With one
		// that has no AwsAccountNumber children, the list is empty but not null. RequiredProtocols
		// follows the same rule.
		Element signers = child(e, "TrustedSigners");
		Element protocols = child(e, "RequiredProtocols");
		return new DistributionConfig(origin(e), text(e, "CallerReference"), texts(e, "CNAME"), text(e, "Comment"),
			"true".equals(text(e, "Enabled")), logging, signers != null && child(signers, "Self") != null,
			signers == null ? null : texts(signers, "AwsAccountNumber"), protocols == null ? null : texts(protocols, "Protocol"),
			text(e, "DefaultRootObject"));
	}

	private static String escape(String s)
	{
		// Null becomes an empty string, so a null comment is written as an empty element.
		if (s == null)
			return "";
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String toXml(boolean streaming, DistributionConfig c)
	{
		// Elements are written in a fixed order: origin, CallerReference, CNAMEs, Comment,
		// Enabled, DefaultRootObject, Logging, TrustedSigners and RequiredProtocols. No origin
		// element is written if the origin is neither S3Origin nor CustomOrigin.
		String root = streaming ? "StreamingDistributionConfig" : "DistributionConfig";
		StringBuffer b = new StringBuffer();
		b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<").append(root).append(" xmlns=\"").append(NAMESPACE).append("\">");
		if (c.origin instanceof S3Origin) {
			S3Origin o = (S3Origin) c.origin;
			b.append("<S3Origin><DNSName>").append(escape(o.name)).append("</DNSName>");
			if (o.originAccessIdentity != null)
				b.append("<OriginAccessIdentity>").append(escape(o.originAccessIdentity)).append("</OriginAccessIdentity>");
			b.append("</S3Origin>");
		}
		else if (c.origin instanceof CustomOrigin) {
			CustomOrigin o = (CustomOrigin) c.origin;
			// The ports are appended as numbers and the policy through its toString.
			b.append("<CustomOrigin><DNSName>").append(escape(o.name)).append("</DNSName><HTTPPort>").append(o.httpPort)
				.append("</HTTPPort><HTTPSPort>").append(o.httpsPort).append("</HTTPSPort><OriginProtocolPolicy>")
				.append(o.policy).append("</OriginProtocolPolicy></CustomOrigin>");
		}
		b.append("<CallerReference>").append(escape(c.callerReference)).append("</CallerReference>");
		for (int i = 0; c.cnames != null && i < c.cnames.length; i++)
			b.append("<CNAME>").append(escape(c.cnames[i])).append("</CNAME>");
		b.append("<Comment>").append(escape(c.comment)).append("</Comment>");
		b.append("<Enabled>").append(c.enabled).append("</Enabled>");
		// DefaultRootObject and RequiredProtocols are written only for download distributions,
		// never for streaming ones.
		if (!streaming && c.defaultRootObject != null)
			b.append("<DefaultRootObject>").append(escape(c.defaultRootObject)).append("</DefaultRootObject>");
		if (c.loggingConfig != null)
			b.append("<Logging><Bucket>").append(escape(c.loggingConfig.bucket)).append("</Bucket><Prefix>")
				.append(escape(c.loggingConfig.prefix)).append("</Prefix></Logging>");
		// TrustedSigners is written only when addSelf is set or at least one account number is
		// present.
		if (c.addSelf || (c.signers != null && c.signers.length > 0)) {
			b.append("<TrustedSigners>");
			if (c.addSelf)
				b.append("<Self/>");
			for (int i = 0; c.signers != null && i < c.signers.length; i++)
				b.append("<AwsAccountNumber>").append(escape(c.signers[i])).append("</AwsAccountNumber>");
			b.append("</TrustedSigners>");
		}
		if (!streaming && c.protocols != null && c.protocols.length > 0) {
			b.append("<RequiredProtocols>");
			for (int i = 0; i < c.protocols.length; i++)
				b.append("<Protocol>").append(escape(c.protocols[i])).append("</Protocol>");
			b.append("</RequiredProtocols>");
		}
		b.append("</").append(root).append(">");
		return b.toString();
	}
}
