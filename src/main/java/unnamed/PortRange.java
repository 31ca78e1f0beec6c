package unnamed;

/**
 * A range of local ports for active mode data connections, given as "min-max".
 * "" or "0" means no range.
 */
public final class PortRange
{
	public int minPort = 0;
	public int maxPort = 0;

	public PortRange(String range)
	{
		String r = range == null ? "" : range.trim();
		if (r.equals("") || r.equals("0"))
		{
			return;
		}
		int dash = r.indexOf('-');
		if (dash < 0)
		{
			throw new IllegalArgumentException("Invalid port range: " + range);
		}
		minPort = Integer.parseInt(r.substring(0, dash).trim());
		maxPort = Integer.parseInt(r.substring(dash + 1).trim());
		if (minPort <= 0 || maxPort > 65535 || minPort > maxPort)
		{
			throw new IllegalArgumentException("Invalid port range: " + range);
		}
	}
}
