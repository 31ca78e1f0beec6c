/*
 * A transfer item that keeps its parent's behaviour and option handling unchanged.
 */
package unnamed;

import java.util.Hashtable;

public final class PlainItem extends TransferItem {
    public PlainItem() {
        super();
    }

    @Override
    public final void applyOptions(Hashtable options) {
        super.applyOptions(options);
    }
}
