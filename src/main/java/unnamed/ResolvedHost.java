/*
 * Holds a resolved address and a PortRange built from the host name given to setHostName, or from
 * an empty string until then.
 */
package unnamed;

import java.net.InetAddress;

public final class ResolvedHost {
    public InetAddress address;
    PortRange portRange = new PortRange("");
    public void setHostName(String h) {
        portRange = new PortRange(h);
    }
    public void setAddress(InetAddress address) {
        this.address = address;
    }
}
