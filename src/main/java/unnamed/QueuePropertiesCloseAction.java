/*
 * A named action with the translated Close label and the name close, which disposes its dialog
 * when performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class QueuePropertiesCloseAction extends NamedAction {

    private QueuePropertiesDialog dialog = null;

    protected QueuePropertiesCloseAction(QueuePropertiesDialog dialog) {
        super(StringUtil.tran("Close"), null, null, null, "close");
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        dialog.dispose();
    }
}
