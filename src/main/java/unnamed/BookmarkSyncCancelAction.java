/*
 * Cancel action for BookmarkSyncDialog, labelled with the translated "cancel" string, that
 * disposes the dialog when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class BookmarkSyncCancelAction
    extends NamedAction {
  
  private BookmarkSyncDialog dialog;
    
  protected BookmarkSyncCancelAction(BookmarkSyncDialog dialog) {
    super(StringUtil.tran("cancel"), null, null, null, "cancel");
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
      dialog.dispose();
  }

}
