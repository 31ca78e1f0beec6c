package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Socket connected to an FTP proxy, which is told through a SITE or OPEN
 * command to pass the connection through to the remote host.
 */
public final class FtpProxySocket extends Socket implements ProxySocket 
{
	private String remoteHost;
    private int remotePort;
    // depending on the ftp server we either use OPEN or SITE command to put the connection in passthru mode
    public static int MODE_SITE = 0; 
    public static int MODE_OPEN = 1;
    // the reply to SITE/OPEN: with most proxies the greeting of the remote server
    FtpReply reply = null;
    
    /**
     * Constructor for a new PROXY socket, connected to the proxy server.
     *
     * @exception IOException If a socket error occurs.
     */
    private FtpProxySocket(String destination,int destPort) throws IOException
    {
    	super(destination,destPort);
    }
    public final String toString()
    {
    	return "FTPProxySocket [Proxy IP=" + this.getInetAddress() + ",Proxy Port=" + this.getPort() + ",localport=" + this.getLocalPort() + 
        	"Remote Host=" + remoteHost + "Remote Port=" + String.valueOf(remotePort) + "]";
    	
    }
    /**
     * Connects to the proxy and, depending on the mode, logs in and sends SITE
     * or sends OPEN for the remote host.
     */
    public static FtpProxySocket connect(String remoteHost,int remotePort, String proxyHost, int proxyPort,
        String user,String password, String account, int authMode, int timeout) throws IOException
    {
    	// The constructor connects the socket to the proxy host and port before any command is
    	// sent.
    	FtpProxySocket proxySocket = new FtpProxySocket(proxyHost,proxyPort);
    	
    	
    		// connect first to the proxyhost and send interjected commands
    	FtpControlSocket controlConnection = new FtpControlSocket(InetAddress.getByName(remoteHost), proxySocket, timeout, "UTF-8", null);
    	// With any authMode other than MODE_SITE or MODE_OPEN, no command is sent and reply stays
    	// null. The socket is still returned, connected to the proxy.
    	if(authMode == MODE_SITE)
    	{
    		FtpReply response;
    		boolean passwordReq = true;
    		boolean accountReq = true;
    		    // ask the server to send login prompt, we reply with user, pass, and account
            if (((response = controlConnection.validateReply(controlConnection.sendCommand("USER " + user), new String[] { "230", "331" })).code.equals("230"))) 
            {
                // A 230 reply to USER means the login is complete, so neither PASS nor ACCT is
                // sent.
                passwordReq = false;
                accountReq = false;
            }

            // send password, server might ask for account
            if (passwordReq) 
            {
                // Only a 332 reply leads to ACCT. A 230 or 202 reply ends the login here.
                if (((response = controlConnection.validateReply(controlConnection.sendCommand("PASS " + password), 
                        new String[] { "230", "202", "332" })).code.equals("332"))) 
                {
                    accountReq = true;
                } 
                else 
                {
                    accountReq = false;
                }
            }

            // send account if requested
            if (accountReq) 
            {
                response = controlConnection.validateReply(controlConnection.sendCommand("ACCT " + account), new String[] { "230", "202" });
            }
            // SITE goes out only after the login. Its reply is stored as received, without
            // checking its code.
            proxySocket.reply = controlConnection.sendCommand("SITE " + remoteHost + ":" + remotePort);
    	}
    	else if(authMode == MODE_OPEN)
    	{
    		// OPEN is sent without any login on the proxy.
    		proxySocket.reply = controlConnection.sendCommand("OPEN " + remoteHost + ":" + remotePort);
    	}
    	
    	return proxySocket;
    }
    
}
