/*
 * Mouse handler for the metadata table of the properties dialog. A popup trigger shows a menu
 * holding a copy action. A click on a 'Click to retrieve' value cell starts background work
 * instead: all hashes for a single local file, or one value for a single remote file. Users who
 * are not registered get the registration prompt instead.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import resources.bundle.StringUtil;

final class PropertiesMouseListener extends MouseAdapter {

    private PropertiesDialog panel;

    PropertiesMouseListener(PropertiesDialog panel) {
        super();
        this.panel = panel;
    }

    /**
     * Press and release both go to handleClick, because platforms differ in which of the two
     * reports the popup trigger.
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        handleClick(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        handleClick(e);
    }

    private void handleClick(MouseEvent e) {
        if (e.isPopupTrigger()) {
            // The menu is rebuilt on each trigger so it holds exactly one fresh CopyAction.
            panel.popupMenu.removeAll();
            panel.popupMenu.add(new CopyAction(panel, panel.metadataTable));
            panel.popupMenu.show(e.getComponent(), e.getX(), e.getY());
        } else {
            // Retrieval applies only when exactly one item is selected.
            if (panel.items.size() == 1) {
                FileEntry file;
                if ((file = (FileEntry) panel.items.get(0)).isLocal() && file.isFile()) {
                    int row = panel.metadataTable.rowAtPoint(e.getPoint());
                    int col = panel.metadataTable.columnAtPoint(e.getPoint());

                    // Row 0 is the section title, so value rows of the first section run from 1 to
                    // displayedMetadata.size(), and column 1 holds the values. Example: with 6
                    // entries, rows 1 to 6 qualify.
                    if (col == 1 && panel.displayedMetadata.size() > 0
                            && row > 0 && row < panel.displayedMetadata.size() + 1) {
                        Object value;

                        panel.metadataTable.getValueAt(row, 0);
                        if ((value = panel.metadataTable.getValueAt(row, 1)) != null) {
                            if (value.equals(StringUtil.tran("Click to retrieve"))) {
                                if (!AppContext.getInstance().registered) {
                                    AppContext.getInstance().showRegistrationRequired();
                                    return;
                                }
                                // The dialog is set as the file's monitor before the hashing
                                // thread starts.
                                file.setMonitor(panel);
                                RetrieveAllThread thread = new RetrieveAllThread(panel, file);
                                thread.start();
                            }
                        }
                    }
                } else {
                    if (file.isRemote() && file.isFile()) {
                        int row = panel.metadataTable.rowAtPoint(e.getPoint());
                        int col = panel.metadataTable.columnAtPoint(e.getPoint());

                        if (col == 1 && panel.displayedMetadata.size() > 0
                                && row > 0 && row < panel.displayedMetadata.size() + 1) {
                            Object key = panel.metadataTable.getValueAt(row, 0);
                            Object value;
                            if ((value = panel.metadataTable.getValueAt(row, 1)) != null) {
                                if (value.equals(StringUtil.tran("Click to retrieve"))) {
                                    if (!AppContext.getInstance().registered) {
                                        AppContext.getInstance().showRegistrationRequired();
                                        return;
                                    }
                                    // The cell now shows Retrieving... and no longer matches Click
                                    // to retrieve, so a later click on it does not start another
                                    // thread.
                                    panel.displayedMetadata.put(key, StringUtil.tran("Retrieving") + "...");
                                    file.setMonitor(panel);

                                    // Only the clicked key is fetched, not the whole metadata of
                                    // the file.
                                    RetrieveValueThread temp = new RetrieveValueThread(panel, key.toString(), (FtpFile) file);
                                    temp.start();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
