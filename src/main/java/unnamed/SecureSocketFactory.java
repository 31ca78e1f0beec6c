package unnamed;

import java.net.Socket;
import java.security.SecureRandom;

public interface SecureSocketFactory{
    Socket createSocket(FtpSite site,Socket cmdSocket,boolean ftps);
    SecureRandom getSecureRandom();
    String[] getCipherSuites();
}
