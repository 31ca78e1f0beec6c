/*
 * Registry record that pairs a viewer prototype with its priority and its enabled flag.
 */
package unnamed;

public final class ViewerEntry {
    public ViewerTab viewer = null;
    public int priority = 0;
    public boolean enabled = false;

    public ViewerEntry(ViewerTab v, String encode, int p, boolean e) {
        this.viewer = v;
        this.priority = p;
        this.enabled = e;
    }
}
