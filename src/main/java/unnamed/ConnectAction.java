package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * The action to connect and login to a specified site.
 * Will call ConnectionToolBar.connect().
 */
public final class ConnectAction extends NamedAction {
    private ConnectionToolBar owner;

    /**
     * The owner is kept so every trigger of this action runs that toolbar's connect(), which does
     * all checks.
     */
    protected ConnectAction(ConnectionToolBar owner) {
        super("", AppContext.quickConnectIcon, StringUtil.tran("Connect"), null, "quick");
        this.owner = owner;
    }

    /**
     * Runs on the Swing event thread, so connect() also runs there.
     */
    public final void actionPerformed(ActionEvent event) {
        owner.connect();
    }
}
