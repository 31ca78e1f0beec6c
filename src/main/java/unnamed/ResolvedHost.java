package unnamed;

import java.net.InetAddress;

public final class ResolvedHost {
    public InetAddress address;
    PortRange hostName = null;
    public void setHostName(String h) {
        hostName = new PortRange(h);
    }
}
