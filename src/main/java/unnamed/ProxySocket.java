package unnamed;

/**
 * Marker of a socket that reaches the remote host through a proxy.
 */
public interface ProxySocket
{
}
