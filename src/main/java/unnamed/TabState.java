package unnamed;

/**
 * A saved pane tab: site id, directory and sort column/order.
 */
public class TabState {
	public String site;
	public String path;
	public int comp;
	public boolean asc;

	public TabState(String site, String path, int comp, boolean asc) {
		this.site = site;
		this.path = path;
		this.comp = comp;
		this.asc = asc;
	}
}
