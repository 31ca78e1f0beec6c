package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the whole value of the selected certificate field below the table. */
final class CertSelectionListener implements ListSelectionListener {

    private final CertificateViewerPanel panel;

    CertSelectionListener(CertificateViewerPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        int row = panel.certificateTable.getSelectedRow();
        if (row >= 0) {
            panel.detailArea.setText(((CertTableModel) panel.certificateTable.getModel()).getDetail(row));
        }
    }
}
