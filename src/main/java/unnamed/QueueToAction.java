package unnamed;

import java.awt.event.ActionEvent;

/**
 * Adds the selected files to the queue, with a bookmarked or visited folder as target.
 */
public final class QueueToAction extends NamedAction {
    private FilePanel panel;
    private FileEntry target;

    protected QueueToAction(FilePanel panel, FileEntry target) {
        super(target.getAbsolutePath(), null, null, null, null);
        this.panel = panel;
        this.target = target;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        FilePanel.copySelectedTo(target);
    }

    @Override
    public final boolean isEnabled() {
        return panel.fileTable != null && panel.fileTable.getSelectedRowCount() > 0;
    }
}
