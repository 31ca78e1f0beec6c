/*
 * Menu action labelled with the translated "MIME types..." that calls MainFrame's static
 * editMimeTypes when chosen.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class MimeTypesAction extends NamedAction {
    protected MimeTypesAction(MainFrame mainFrame) {
        super(StringUtil.tran("MIME types") + "...", null, null, null, "mime_types");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.editMimeTypes();
    }
}
