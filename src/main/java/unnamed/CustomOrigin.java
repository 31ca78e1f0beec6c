package unnamed;

/**
 * A web server as the origin of a distribution.
 */
public final class CustomOrigin extends DistributionOrigin
{
	public OriginProtocolPolicy policy;
	public int httpPort;
	public int httpsPort;

	public CustomOrigin(String dns, OriginProtocolPolicy policy, int httpPort, int httpsPort)
	{
		super(dns);
		this.policy = policy;
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;
	}
}
