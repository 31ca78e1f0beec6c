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
            Customizations.getInstance().setAutoModeList(owner.autoModeList.getExtensions());
            Customizations.getInstance().setPriorityExtensions(owner.priorityExtensionList.getExtensions());
            Customizations.getInstance().setSkipExtensions(owner.skipExtensionList.getExtensions());
            Customizations.getInstance().setSkipFiles(owner.skipFileList.getExtensions());
            Customizations.getInstance().setSkipDirectories(owner.skipDirectoryList.getExtensions());

            Customizations.getInstance().save();
            owner.dispose();
        } else if(owner.mode == 1) {
            Customizations.getInstance().setAllowedHostnames(owner.allowedHostnameList.getExtensions());
            Customizations.getInstance().save();
            owner.dispose();
        }
    }
}
