/*
 * Cancel action for a BookmarkDialog, labelled with the translated "cancel" string; when fired, it
 * passes its dialog and a null argument to the static BookmarkDialog.close method.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Cancel action; hands over to the dialog's cancel handler.
 */
public final class BookmarkDialogCancelAction extends NamedAction {
    private BookmarkDialog owner;

    protected BookmarkDialogCancelAction(BookmarkDialog dialog) {
        super(StringUtil.tran("cancel"), null, null, null, "cancel");
        owner = dialog;
    }

    public final void actionPerformed(ActionEvent event) {
        BookmarkDialog.close(owner, null);
    }
}
