/*
 * An action with the translated label "Verify CRC Checksums..."; performing it calls the static
 * MainFrame.verifyCrcChecksums(), which needs no frame instance.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class VerifyCrcAction extends NamedAction {
    protected VerifyCrcAction(MainFrame mainFrame) {
        super(StringUtil.tran("Verify CRC Checksums") + "...", null, null, null, "verify_crc");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.verifyCrcChecksums();
    }
}
