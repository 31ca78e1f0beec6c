package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.gaul.s3proxy.S3Proxy;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cloudfront.CloudFrontStandIn;

/** CloudFront jobs (distributions, origin access identities) as FtpSession drives them, against the stand-in. */
class CloudFrontJobsTest {

    static S3Proxy s3;
    static CloudFrontStandIn cf;
    static FtpSite site;
    static FtpSession session;

    @BeforeAll
    static void start() throws Exception {
        AppPaths.initConfigHome(null);
        // The manager is created only when none exists yet, so a manager left by an earlier test
        // class in the same JVM is kept.
        if (BookmarkManager.getInstance() == null)
            BookmarkManager.create(); // as at start: FtpSession.connect reads the stored password
        int port = TestServers.freePort();
        s3 = TestServers.s3(port);
        cf = new CloudFrontStandIn(0);
        cf.start();
        // This is set before the session is created, so the endpoint is already in place when the
        // session connects and makes its CloudFront calls.
        System.setProperty("crossftp.cloudfront.endpoint", cf.getEndpoint());
        site = new FtpSite();
        site.setSiteId("cftest");
        site.setProtocol(8);
        site.setHost("127.0.0.1");
        site.setPort(port);
        // The S3 access key serves as the user name and the secret as the password, matching the
        // credentials of the proxy TestServers started.
        site.setUserName(TestServers.S3_ACCESS);
        site.setAnonymous(false);
        site.setRawPassword(TestServers.S3_SECRET);
        session = FtpSession.getSession(FtpFile.forSite(site, "/"), null);
        session.connect();
        assertTrue(session.isConnected());
    }

    @AfterAll
    static void stop() throws Exception {
        cf.stop();
        s3.stop();
    }

    /**
     * This is a linear search by id that returns null when the id is absent, which lets a test
     * assert absence as well as presence.
     */
    static DistributionItem find(DistributionItem[] list, String id) {
        for (DistributionItem d : list)
            if (d.id.equals(id))
                return d;
        return null;
    }

    @Test
    void job12to14_privateDistributionIsCreatedListedWithItsIdentityAndEdited() throws Exception {
        // The identity id returned here is used twice below: as the S3 origin's access identity
        // and as a separate argument of createDistribution.
        String oai = cf.addIdentity("c".repeat(64), "for web");
        DistributionItem d = session.createDistribution(false, true, new S3Origin("web", oai), new String[] { "cdn.example.com" },
            "first & <test>", new S3LogConfig("logs.s3.amazonaws.com", "cf/"), oai, true, new String[] { "123456789012" },
            new String[] { "https" }, "index.html");
        assertNotNull(d.id);
        assertTrue(d.domainName.endsWith(".cloudfront.net"), d.domainName);
        // The bare bucket "web" comes back as "web.s3.amazonaws.com", the same expansion that
        // originNamesAndAccessIdentitiesAreNormalised checks directly.
        assertEquals("web.s3.amazonaws.com", d.origin.name);

        // job 11: the list fills the site's map under the bare bucket name (UrlDialog, LoadPropertiesThread, icons)
        assertNotNull(find(session.listDistributions(false, null), d.id));
        assertNotNull(find(((List<DistributionItem>) site.getListsByKey().get("web")).toArray(new DistributionItem[0]), d.id));

        // The returned config carries the ETag that a later update must match.
        DistributionConfig c = session.configureDistribution(false, d.id);
        assertNotNull(c.etag);
        assertArrayEquals(new String[] { "cdn.example.com" }, c.cnames);
        assertEquals("first & <test>", c.comment);
        assertTrue(c.enabled);
        assertEquals("logs.s3.amazonaws.com", c.loggingConfig.bucket);
        assertEquals("cf/", c.loggingConfig.prefix);
        assertTrue(c.addSelf);
        assertArrayEquals(new String[] { "123456789012" }, c.signers);
        assertArrayEquals(new String[] { "https" }, c.protocols);
        assertEquals("index.html", c.defaultRootObject);
        assertTrue(c.isPrivate());

        // job 14: the identity map key (LoadPropertiesThread) is the origin's access identity
        OriginAccessIdentity found = null;
        // If no identity has the id, found stays null and the next assertion fails with a
        // NullPointerException, not an assertion message.
        for (Object o : session.createCloudFrontService().getIdentities())
            if (((OriginAccessIdentity) o).id.equals(oai))
                found = (OriginAccessIdentity) o;
        assertEquals("c".repeat(64), found.canonicalId);
        assertEquals("for web", found.config.comment);
        // The config holds the prefixed form, while found.id is bare, so the prefix is added here
        // for the comparison.
        assertEquals(S3Origin.OAI_PREFIX + found.id, ((S3Origin) c.origin).originAccessIdentity);

        // job 13: edit as UpdateDistributionThread does (new config without ETag), then a stale ETag is refused
        DistributionConfig edit = new DistributionConfig(new S3Origin(c.origin.name), c.callerReference, null, "second", false,
            null, false, null, null, "home.html");
        // describeDistribution refreshes d from the service, so the checks below see the stored
        // state, not the edit object.
        session.updateDistribution(d, edit);
        session.describeDistribution(d);
        assertEquals("second", d.comment);
        assertFalse(d.enabled);
        assertEquals(0, d.aliases.length);
        assertFalse(d.config.isPrivate());
        assertEquals("home.html", d.config.defaultRootObject);
        // c still carries the ETag fetched before the update, so the service refuses it as stale.
        assertThrows(FtpException.class, () -> session.updateDistribution(d, c));
    }

    @Test
    void job12_streamingAndCustomOriginDistributionsKeepTheirKind() throws Exception {
        // The origin is given as the full bucket host, and its key is reduced to the bare bucket
        // "media".
        DistributionItem rtmp = session.createDistribution(true, true, new S3Origin("media.s3.amazonaws.com"), null, "stream",
            null, null, false, null, null, null);
        assertInstanceOf(StreamingDistribution.class, rtmp);
        assertEquals("media", rtmp.origin.key);
        assertInstanceOf(StreamingDistribution.class, find(session.listDistributions(true, null), rtmp.id));
        // find returns null here because the download listing leaves out streaming distributions.
        assertNull(find(session.listDistributions(false, null), rtmp.id), "a streaming one is not a download one");
        session.updateDistribution(rtmp, new DistributionConfig(rtmp.origin, "ref", null, "stream 2", true, null, false, null,
            null, null));
        assertEquals("stream 2", session.configureDistribution(true, rtmp.id).comment);
        // A streaming id asked for as a download distribution is refused with an FtpException.
        assertThrows(FtpException.class, () -> session.configureDistribution(false, rtmp.id));

        DistributionItem web = session.createDistribution(false, true,
            new CustomOrigin("www.example.com", OriginProtocolPolicy.MATCH_VIEWER, 8080, 8443), null, "custom", null, null,
            true, new String[] { "123456789012" }, null, null);
        // The fetched config is stored on web because the dialog below reads the signers from the
        // item it is given.
        web.config = session.configureDistribution(false, web.id);
        CustomOrigin o = (CustomOrigin) web.config.origin;
        assertEquals("www.example.com", o.name);
        assertEquals(OriginProtocolPolicy.MATCH_VIEWER, o.policy);
        assertEquals(8080, o.httpPort);
        assertEquals(8443, o.httpsPort);
        // the Modify dialog shows its trusted signers too
        DistributionDialog[] modify = new DistributionDialog[1];
        // The dialog is built on the event thread; the one-element array carries it out of the
        // lambda.
        javax.swing.SwingUtilities.invokeAndWait(() -> modify[0] = new DistributionDialog(null, 2, web, FtpFile.forSite(site, "/"), null, new String[0], null));
        assertTrue(modify[0].addSelfCheckBox.isSelected());
        assertEquals("123456789012", modify[0].signerList.getModel().getElementAt(0));
        modify[0].dispose();
    }

    @Test
    void originNamesAndAccessIdentitiesAreNormalised() {
        // Normalisation works both ways: a bare bucket gains the S3 host suffix for name, and a
        // full host loses it for key; an access identity gets the prefix once, whether it is given
        // bare or already prefixed.
        S3Origin bare = new S3Origin("b");
        assertEquals("b.s3.amazonaws.com", bare.name);
        assertEquals("b", bare.key);
        assertEquals("b", new S3Origin("b.s3.amazonaws.com").key);
        assertEquals(S3Origin.OAI_PREFIX + "E1", new S3Origin("b", "E1").originAccessIdentity);
        assertEquals(S3Origin.OAI_PREFIX + "E1", new S3Origin("b", S3Origin.OAI_PREFIX + "E1").originAccessIdentity);
        // A custom origin with no access identity and no signers does not count as private.
        assertFalse(new DistributionConfig(new CustomOrigin("h", OriginProtocolPolicy.HTTP_ONLY, 80, 443), "r", null, null,
            true, null, false, null, null, null).isPrivate());
        assertEquals(OriginProtocolPolicy.HTTP_ONLY, OriginProtocolPolicy.fromText("http-only"));
    }

    @Test
    void loggingPanelAddsAndStripsTheBucketSuffix() {
        // The panel lists bare bucket names, so setConfig strips the host suffix
        // ("logs.s3.amazonaws.com" is shown as "logs") and getConfig adds it back.
        S3LoggingPanel panel = new S3LoggingPanel("Logging", new String[] { "logs", "web" }, "web");
        panel.setConfig(new S3LogConfig("logs.s3.amazonaws.com", "cf/"));
        assertEquals("logs", panel.bucketCombo.getSelectedItem());
        S3LogConfig back = panel.getConfig();
        assertEquals("logs.s3.amazonaws.com", back.bucket);
        assertEquals("cf/", back.prefix);
        // A prefix of only a space is treated as empty and refused.
        panel.prefixField.setText(" ");
        assertThrows(RuntimeException.class, panel::getConfig, "an empty prefix is refused");
        // A null config stands for logging off and comes back as null.
        panel.setConfig(null);
        assertNull(panel.getConfig(), "logging off");
    }
}
