/*
 * Copies the filters dialog's panel contents back into the Customizations singleton, saves it and
 * closes the dialog. Mode 0 writes the five transfer filter lists and mode 1 only the allowed
 * hostnames; for any other mode the button does nothing and the dialog stays open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FiltersOkListener implements ActionListener {
    private FiltersDialog owner;

    FiltersOkListener(FiltersDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        if(owner.mode == 0) {
            Customizations.getInstance().setAsciiList(owner.autoModeList.getExtensions());
            Customizations.getInstance().setPriorityList(owner.priorityExtensionList.getExtensions());
            Customizations.getInstance().setSkipList(owner.skipExtensionList.getExtensions());
            Customizations.getInstance().setSfpPatterns(owner.skipFileList.getExtensions());
            Customizations.getInstance().setSdpPatterns(owner.skipDirectoryList.getExtensions());

            Customizations.getInstance().save();
            owner.dispose();
        } else if(owner.mode == 1) {
            Customizations.getInstance().setAllowedHosts(owner.allowedHostnameList.getExtensions());
            Customizations.getInstance().save();
            owner.dispose();
        }
    }
}
