/*
 * Help menu action whose enabled state follows the application's registered flag, so it turns
 * disabled once the shared AppContext reports registration.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Help menu: opens the registration dialog; disabled once registered.
 */
public final class RegisterAction extends NamedAction {
    private MainFrame frame;

    protected RegisterAction(MainFrame mainFrame) {
        super(StringUtil.tran("Register") + "...", null, null, null, "register");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.toggleQueueAction();
    }

    @Override
    public final boolean isEnabled() {
        // The flag is read again on every isEnabled call rather than cached.
        return !AppContext.getInstance().registered;
    }
}
