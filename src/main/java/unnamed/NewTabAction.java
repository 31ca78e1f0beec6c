package unnamed;

import java.awt.event.ActionEvent;
import java.util.Comparator;

import resources.bundle.StringUtil;

/**
 * Opens a new tab: a new local or remote tab from the File menu, or a new or
 * duplicated tab from a pane's tab menu.
 */
public final class NewTabAction extends NamedAction {
    private MainFrame frame;
    private boolean remote;
    private boolean left;
    private FileEntry dir;
    private Comparator comparator;

    protected NewTabAction(MainFrame mainFrame, boolean remote) {
        // Local tabs open on the left and remote tabs on the right, with no starting directory or
        // sort order.
        this(mainFrame, remote ? StringUtil.tran("New Remote Tab") : StringUtil.tran("New Local Tab"), remote, !remote, null, null);
    }

    protected NewTabAction(MainFrame mainFrame, String name, boolean remote, boolean left, FileEntry dir, Comparator comparator) {
        // Only "new_local_tab" is in the keymap table, so a local tab gets "menu T" (ctrl T, or
        // meta T on Mac) and a remote tab gets no accelerator.
        super(name, null, null, null, remote ? "new_remote_tab" : "new_local_tab");
        this.frame = mainFrame;
        this.remote = remote;
        this.left = left;
        this.dir = dir;
        this.comparator = comparator;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.addPanel(remote, left, dir, comparator, false);
    }
}
