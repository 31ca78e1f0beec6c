/*
 * Runs when the site's use-global check box is toggled: commits any open site cell edit, mirrors
 * the state into the disabled global check box, and disables the site table and metadata combo
 * while the global rules apply.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UseGlobalSettingListener implements ActionListener {
    private OverwriteRulesDialog owner;

    UseGlobalSettingListener(OverwriteRulesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        if(owner.siteTable.isEditing()) {
            owner.siteTable.getCellEditor().stopCellEditing();
        }

        owner.globalUseCheckBox.setSelected(owner.siteUseCheckBox.isSelected());

        owner.siteTable.setEnabled(!owner.siteUseCheckBox.isSelected());
        owner.siteMetadataCombo.setEnabled(!owner.siteUseCheckBox.isSelected());
    }
}
