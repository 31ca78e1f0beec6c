/*
 * STAND-IN for Amazon CloudFront's REST API (cloudfront.amazonaws.com). No CloudFront server can be had
 * anywhere, so this small in-memory server on 127.0.0.1 (JDK com.sun.net.httpserver) speaks the fixed older
 * API version 2010-11-01 that unnamed.CloudFrontService uses: download and streaming distributions
 * (GET/POST list, GET one, GET/PUT .../config with ETag and If-Match) and origin access identities
 * (GET/POST origin-access-identity/cloudfront). Nothing is checked but the presence of an
 * "Authorization: AWS ..." header; status goes "InProgress" on create/update and reads "Deployed" afterwards.
 * Start: java cloudfront.CloudFrontStandIn [port]; point the client at it with
 * -Dcrossftp.cloudfront.endpoint=http://127.0.0.1:PORT/ (or new CloudFrontStandIn(0).start() in a test).
 */
package cloudfront;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class CloudFrontStandIn implements HttpHandler
{
	public static final String VERSION = "2010-11-01";
	static final String NS = "http://cloudfront.amazonaws.com/doc/" + VERSION + "/";

	/** One distribution kept in memory; config is the raw config XML element as sent. */
	static final class Dist
	{
		String id;
		boolean streaming;
		String config;
		long modified;
		int etag = 1;
		boolean fresh = true;
	}

	private final HttpServer server;
	private final Map dists = new LinkedHashMap();
	private final Map identities = new LinkedHashMap();
	private int counter = 1;

	public CloudFrontStandIn(int port) throws IOException
	{
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", this);
	}

	public final void start()
	{
		this.server.start();
	}

	public final void stop()
	{
		this.server.stop(0);
	}

	public final int getPort()
	{
		return this.server.getAddress().getPort();
	}

	/** The endpoint to hand to CloudFrontService. */
	public final String getEndpoint()
	{
		return "http://127.0.0.1:" + getPort() + "/";
	}

	/** Adds an origin access identity (tests). */
	public final synchronized String addIdentity(String canonicalId, String comment)
	{
		String id = "E" + (1000 + this.counter++);
		this.identities.put(id, new String[] { canonicalId, comment });
		return id;
	}

	public static void main(String[] args) throws IOException
	{
		CloudFrontStandIn s = new CloudFrontStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("CloudFront stand-in on " + s.getEndpoint());
	}

	public void handle(HttpExchange x) throws IOException
	{
		try {
			// Only checks that the header starts with "AWS "; real CloudFront also verifies the
			// request signature and rejects a wrong one.
			if (x.getRequestHeaders().getFirst("Authorization") == null
				|| !x.getRequestHeaders().getFirst("Authorization").startsWith("AWS ")) {
				error(x, 403, "MissingAuthenticationToken", "Request is missing Authentication Token");
				return;
			}
			String path = x.getRequestURI().getPath();
			String prefix = "/" + VERSION + "/";
			if (!path.startsWith(prefix)) {
				error(x, 404, "NotFound", "Unknown API version");
				return;
			}
			path = path.substring(prefix.length());
			String method = x.getRequestMethod();
			String body = read(x.getRequestBody());
			synchronized (this) {
				route(x, method, path, body);
			}
		}
		catch (RuntimeException e) {
			error(x, 400, "MalformedInput", String.valueOf(e.getMessage()));
		}
	}

	private void route(HttpExchange x, String method, String path, String body) throws IOException
	{
		if (path.equals("origin-access-identity/cloudfront")) {
			if (method.equals("POST")) {
				String id = addIdentity("cf" + Long.toHexString(System.nanoTime()) + "0000000000000000000000000000000000000000000000000",
					tag(body, "Comment"));
				send(x, 201, identityXml(id, "CloudFrontOriginAccessIdentity"), null);
				return;
			}
			StringBuffer b = new StringBuffer("<CloudFrontOriginAccessIdentityList xmlns=\"" + NS + "\"><Marker/><MaxItems>100</MaxItems><IsTruncated>false</IsTruncated>");
			for (Iterator i = this.identities.keySet().iterator(); i.hasNext();)
				b.append(identityXml((String) i.next(), "CloudFrontOriginAccessIdentitySummary"));
			send(x, 200, b.append("</CloudFrontOriginAccessIdentityList>").toString(), null);
			return;
		}
		boolean streaming = path.startsWith("streaming-distribution");
		String rest = path.substring(streaming ? "streaming-distribution".length() : "distribution".length());
		if (!streaming && !path.startsWith("distribution")) {
			error(x, 404, "NotFound", path);
			return;
		}
		if (rest.length() == 0) {
			if (method.equals("POST")) {
				Dist d = new Dist();
				d.id = "E" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase() + (this.counter++);
				d.streaming = streaming;
				// The config is stored exactly as sent and is never validated, whereas real
				// CloudFront rejects a malformed or incomplete config.
				d.config = body.substring(body.indexOf("<" + configName(streaming)));
				d.modified = System.currentTimeMillis();
				this.dists.put(d.id, d);
				send(x, 201, distributionXml(d), d);
				return;
			}
			String list = streaming ? "StreamingDistributionList" : "DistributionList";
			// Always returns every item, with IsTruncated false, ignoring Marker and MaxItems;
			// real CloudFront pages long lists.
			StringBuffer b = new StringBuffer("<" + list + " xmlns=\"" + NS + "\"><Marker/><MaxItems>100</MaxItems><IsTruncated>false</IsTruncated>");
			for (Iterator i = this.dists.values().iterator(); i.hasNext();) {
				Dist d = (Dist) i.next();
				if (d.streaming == streaming)
					b.append(summaryXml(d));
			}
			send(x, 200, b.append("</" + list + ">").toString(), null);
			return;
		}
		Matcher m = Pattern.compile("/([^/]+)(/config)?").matcher(rest);
		if (!m.matches() || !this.dists.containsKey(m.group(1)) || ((Dist) this.dists.get(m.group(1))).streaming != streaming) {
			error(x, 404, streaming ? "NoSuchStreamingDistribution" : "NoSuchDistribution", "The specified distribution does not exist");
			return;
		}
		Dist d = (Dist) this.dists.get(m.group(1));
		if (m.group(2) == null) {
			send(x, 200, distributionXml(d), d);
		}
		else if (method.equals("PUT")) {
			String ifMatch = x.getRequestHeaders().getFirst("If-Match");
			if (ifMatch == null || !ifMatch.equals(etag(d))) {
				error(x, 412, "PreconditionFailed", "The If-Match version is missing or not valid");
				return;
			}
			d.config = body.substring(body.indexOf("<" + configName(streaming)));
			d.modified = System.currentTimeMillis();
			d.etag++;
			d.fresh = true;
			send(x, 200, distributionXml(d), d);
		}
		else {
			send(x, 200, withNamespace(d.config), d);
		}
	}

	private static String configName(boolean streaming)
	{
		return streaming ? "StreamingDistributionConfig" : "DistributionConfig";
	}

	private static String etag(Dist d)
	{
		return "E" + d.id + "-" + d.etag;
	}

	private String identityXml(String id, String element)
	{
		String[] v = (String[]) this.identities.get(id);
		return "<" + element + (element.endsWith("Summary") ? "" : " xmlns=\"" + NS + "\"") + "><Id>" + id + "</Id><S3CanonicalUserId>"
			+ v[0] + "</S3CanonicalUserId><Comment>" + (v[1] == null ? "" : v[1]) + "</Comment></" + element + ">";
	}

	/** "InProgress" right after a change, "Deployed" once it has been read. */
	private static String status(Dist d)
	{
		// Reports Deployed from the second read after a change onward; real CloudFront stays
		// InProgress until propagation actually finishes.
		if (d.fresh) {
			d.fresh = false;
			return "InProgress";
		}
		return "Deployed";
	}

	private static String date(long t)
	{
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(t));
	}

	private static String domain(Dist d)
	{
		return (d.streaming ? "s" : "d") + d.id.toLowerCase() + ".cloudfront.net";
	}

	private static String inner(String config)
	{
		int start = config.indexOf('>') + 1;
		int end = config.lastIndexOf("</");
		return config.substring(start, end);
	}

	private static String withNamespace(String config)
	{
		int end = config.indexOf('>');
		String head = config.substring(0, end);
		if (head.indexOf("xmlns") < 0)
			head = head.replaceFirst("/?$", "") + " xmlns=\"" + NS + "\"";
		return head + config.substring(end);
	}

	private static String summaryXml(Dist d)
	{
		String element = d.streaming ? "StreamingDistributionSummary" : "DistributionSummary";
		String c = inner(d.config);
		// the summary carries the origin, CNAMEs, comment and enabled flag of the config
		StringBuffer b = new StringBuffer("<" + element + "><Id>" + d.id + "</Id><Status>" + status(d) + "</Status><LastModifiedTime>"
			+ date(d.modified) + "</LastModifiedTime><DomainName>" + domain(d) + "</DomainName>");
		Matcher m = Pattern.compile("<(S3Origin|CustomOrigin)>.*?</\\1>|<CNAME>.*?</CNAME>|<Comment>.*?</Comment>|<Comment/>|<Enabled>.*?</Enabled>",
			Pattern.DOTALL).matcher(c);
		while (m.find())
			b.append(m.group());
		return b.append("</" + element + ">").toString();
	}

	private static String distributionXml(Dist d)
	{
		String element = d.streaming ? "StreamingDistribution" : "Distribution";
		return "<" + element + " xmlns=\"" + NS + "\"><Id>" + d.id + "</Id><Status>" + status(d) + "</Status><LastModifiedTime>"
			+ date(d.modified) + "</LastModifiedTime><DomainName>" + domain(d) + "</DomainName>"
			+ d.config.replaceFirst(" xmlns=\"[^\"]*\"", "") + "</" + element + ">";
	}

	private static String tag(String xml, String name)
	{
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		return new String(out.toByteArray(), "UTF-8");
	}

	private static void send(HttpExchange x, int code, String xml, Dist d) throws IOException
	{
		byte[] data = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes("UTF-8");
		x.getResponseHeaders().set("Content-Type", "text/xml");
		if (d != null)
			x.getResponseHeaders().set("ETag", etag(d));
		x.sendResponseHeaders(code, data.length);
		OutputStream out = x.getResponseBody();
		out.write(data);
		out.close();
	}

	private static void error(HttpExchange x, int code, String error, String message) throws IOException
	{
		send(x, code, "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + error + "</Code><Message>" + message
			+ "</Message></Error><RequestId>stand-in</RequestId></ErrorResponse>", null);
	}
}
