/*
 * Connect action tied to a toolbar: when fired it runs connect(), and it judges itself enabled
 * from the host field text.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The action to connect and login to a specified site.
 * Will call ConnectionToolBar.connect().
 */
public final class QuickConnectAction extends NamedAction {
    private ConnectionToolBar owner;

    protected QuickConnectAction(ConnectionToolBar owner) {
        super(StringUtil.tran("Connect"), null, StringUtil.tran("Quick Connect"), null, "quick_connect");
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.connect();
    }

    /**
     * Enabled only when the trimmed host text is non-empty; a field holding only spaces gives
     * false.
     */
    public final boolean isEnabled() {
        String hostString = owner.hostField.getText().trim();
        if (!hostString.equals("")) {
            return true;
        }
        return false;
    }
}
