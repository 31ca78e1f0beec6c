/*
 * Applies the viewer's filter combo selection to its certificate table model whenever the item
 * state changes.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CertTypeChangeListener implements ItemListener {
   private CertificateViewerPanel dialog;
   CertTypeChangeListener(CertificateViewerPanel dialog) {
      this.dialog = dialog;
   }
   public final void itemStateChanged(ItemEvent evt) {
      CertificateViewerPanel dialog = this.dialog;
      
      ((CertTableModel) dialog.certificateTable.getModel()).setFilter(dialog.filterCombo.getSelectedIndex());
      // Clears details that may describe a certificate the new filter hides.
      dialog.detailArea.setText("");
   }
}
