package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

import org.apache.catalina.Context;
import org.apache.catalina.Wrapper;
import org.apache.catalina.authenticator.BasicAuthenticator;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.servlets.WebdavServlet;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.MD5;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.tomcat.util.descriptor.web.LoginConfig;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.apache.tomcat.util.net.SSLHostConfig;
import org.apache.tomcat.util.net.SSLHostConfigCertificate;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.gaul.s3proxy.AuthenticationType;
import org.gaul.s3proxy.S3Proxy;
import org.jclouds.ContextBuilder;
import org.jclouds.blobstore.BlobStoreContext;

/** Test servers on 127.0.0.1 for the protocol jobs: FTP, SFTP, S3 and WebDAV, each serving a folder or memory. */
final class TestServers {

    static final String USER = "tester";
    static final String PASSWORD = "secret";
    static final String S3_ACCESS = "access";
    static final String S3_SECRET = "secret-key";

    /**
     * Binds port 0 so the OS picks a free port, then closes the socket and returns its number for
     * the caller to bind next.
     */
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    static FtpServer ftp(File root, int port) throws Exception {
        return ftp(root, port, null, false);
    }

    /**
     * Like ftp(), but XMD5 is answered as MD5 ("251 path HASH"), and with a PKCS12 key store (password "changeit")
     * the listener speaks FTPS: implicit SSL or explicit AUTH TLS/SSL.
     */
    static FtpServer ftp(File root, int port, File keyStore, boolean implicitSsl) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        // With a key store the listener gets an SSL configuration; implicitSsl chooses TLS from
        // the first byte over an upgrade by AUTH.
        if (keyStore != null) {
            SslConfigurationFactory ssl = new SslConfigurationFactory();
            ssl.setKeystoreFile(keyStore);
            ssl.setKeystoreType("PKCS12");
            ssl.setKeystorePassword("changeit");
            ssl.setKeyPassword("changeit");
            listener.setSslConfiguration(ssl.createSslConfiguration());
            listener.setImplicitSsl(implicitSsl);
        }
        factory.addListener("default", listener.createListener());
        // The command factory keeps the built-in commands and adds XMD5 as a second name for MD5.
        CommandFactoryFactory commands = new CommandFactoryFactory();
        commands.addCommand("XMD5", new MD5());
        factory.setCommandFactory(commands.createCommandFactory());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(root.getAbsolutePath());
        // WritePermission lets the user upload, delete and rename, not only read.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    /**
     * Host key generated into hostkey.ser beside root, outside the served tree, and reused if
     * already there; password login for USER/PASSWORD only; the virtual file system makes root the
     * client's "/".
     */
    static SshServer sftp(Path root, int port) throws Exception {
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolveSibling("hostkey.ser")));
        server.setPasswordAuthenticator((u, p, s) -> USER.equals(u) && PASSWORD.equals(p));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        return server;
    }

    /**
     * The transient store keeps buckets in memory, so they vanish with the proxy; the "x"
     * credentials belong to that store, while clients sign against S3_ACCESS and S3_SECRET with V2
     * or V4.
     */
    static S3Proxy s3(int port) throws Exception {
        Properties props = new Properties();
        BlobStoreContext context = ContextBuilder.newBuilder("transient").credentials("x", "x").overrides(props)
                .build(BlobStoreContext.class);
        S3Proxy proxy = S3Proxy.builder().blobStore(context.getBlobStore())
                .endpoint(URI.create("http://127.0.0.1:" + port))
                .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, S3_ACCESS, S3_SECRET).build();
        proxy.start();
        // Waits, polling every 20 ms, until the proxy reports STARTED before handing it to the
        // test.
        while (!proxy.getState().equals("STARTED")) {
            Thread.sleep(20);
        }
        return proxy;
    }

    static Tomcat webdav(File root, int port) throws Exception {
        return webdav(root, port, false);
    }

    /** Like webdav(), but every request needs HTTP Basic login as tester/secret. */
    static Tomcat webdavWithLogin(File root, int port) throws Exception {
        return webdav(root, port, true);
    }

    private static Tomcat webdav(File root, int port, boolean login) throws Exception {
        Tomcat tomcat = new Tomcat();
        tomcat.setBaseDir(new File(root.getParentFile(), "tomcat").getAbsolutePath());
        tomcat.setHostname("127.0.0.1");
        tomcat.setPort(port);
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        Context ctx = tomcat.addContext("", root.getAbsolutePath());
        Wrapper dav = Tomcat.addServlet(ctx, "webdav", new WebdavServlet());
        dav.addInitParameter("readonly", "false");
        dav.addInitParameter("listings", "true");
        ctx.addServletMappingDecoded("/*", "webdav");
        // Basic login on every path: the constraint requires role dav, Tomcat's in-memory user
        // tester/secret holds that role, and the BasicAuthenticator valve on the context does the
        // checking.
        if (login) {
            LoginConfig config = new LoginConfig();
            config.setAuthMethod("BASIC");
            config.setRealmName("dav");
            ctx.setLoginConfig(config);
            ctx.getPipeline().addValve(new BasicAuthenticator());
            SecurityCollection all = new SecurityCollection();
            all.addPattern("/*");
            SecurityConstraint constraint = new SecurityConstraint();
            constraint.addAuthRole("dav");
            constraint.addCollection(all);
            ctx.addConstraint(constraint);
            ctx.addSecurityRole("dav");
            tomcat.addUser(USER, PASSWORD);
            tomcat.addRole(USER, "dav");
        }
        tomcat.start();
        return tomcat;
    }

    /** Adds an https connector on 127.0.0.1 with the certificate of a PKCS12 key store (password "changeit"). */
    static void addHttps(Tomcat tomcat, int port, File pkcs12) throws Exception {
        Connector https = new Connector("HTTP/1.1");
        https.setPort(port);
        https.setProperty("address", "127.0.0.1");
        https.setSecure(true);
        https.setScheme("https");
        https.setProperty("SSLEnabled", "true");
        SSLHostConfig ssl = new SSLHostConfig();
        SSLHostConfigCertificate cert = new SSLHostConfigCertificate(ssl, SSLHostConfigCertificate.Type.RSA);
        cert.setCertificateKeystoreFile(pkcs12.getAbsolutePath());
        cert.setCertificateKeystorePassword("changeit");
        cert.setCertificateKeystoreType("PKCS12");
        ssl.addCertificate(cert);
        https.addSslHostConfig(ssl);
        tomcat.getService().addConnector(https);
    }
}
