package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CancelAction4
    extends NamedAction {
  
  private BookmarkSyncDialog dialog;
    
  protected CancelAction4(BookmarkSyncDialog dialog) {
    super(StringUtil.tran("cancel"), null, null, null, "cancel");
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
      dialog.dispose();
  }

}
