package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Use DevPay" check box of the S3 site settings.
 */
final class DevPayAction implements ActionListener {
    private SiteSettingsPanel panel;

    DevPayAction(SiteSettingsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent e) {
        SiteSettingsPanel.devPayToggled(panel, e);
    }
}
