/*
 * Menu action labelled with the translated "Create CRC Checksums" text; invoking it just calls the
 * static MainFrame.createCrcChecksums.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class CreateCrcAction extends NamedAction {
    protected CreateCrcAction(MainFrame mainFrame) {
        super(StringUtil.tran("Create CRC Checksums") + "...", null, null, null, "create_crc");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.createCrcChecksums();
    }
}
