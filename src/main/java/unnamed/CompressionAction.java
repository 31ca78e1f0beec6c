package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The data compression check box of the site settings. */
final class CompressionAction implements ActionListener {

    private final SiteSettingsPanel panel;

    CompressionAction(SiteSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        SiteSettingsPanel.compressionToggled(panel, e);
    }
}
