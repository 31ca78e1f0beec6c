/*
 * Applies a metadata policy to a list of remote entries on a background thread and shows the
 * progress in a dialog. One session is opened for the first entry and attached to every entry,
 * with the dialog as monitor. Each entry's transfer call does the update with the recurse and
 * force flags. A failure is reported for that entry without stopping the loop. Afterwards the
 * cached listing of the starting folder is dropped and the folder is shown again.
 */
package unnamed;

import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class UpdateMetadataTask implements Runnable {

    private List files;

    private Map policy;

    private MetadataUpdater options;

    private boolean recurse;

    private boolean force;

    private FileListModel owner;

    /**
     * FileListModel.updateMetadata passes dirsOnly as recurse and createMissing as force.
     */
    UpdateMetadataTask(FileListModel reference, List files, Map policy,
                              MetadataUpdater options, boolean recurse, boolean force) {
        this.owner = reference;
        this.files = files;
        this.policy = policy;
        this.options = options;
        this.recurse = recurse;
        this.force = force;
    }

    public final void run() {

        FtpFile origPath = (FtpFile)owner.pane.getCurrentFile();
        ProgressDialog monitor = new ProgressDialog(
                AppContext.getInstance().getFrame(),
                "Update Metadata",
                "Update Metadata");

        monitor.setDetailsVisible(false, true);
        monitor.setVisible(true);
        owner.pane.setCursor(AppContext.waitCursor);
        FileEntry muFile = (FileEntry)files.get(0);
        FtpSession s = owner.openSession((FtpFile)muFile, owner.pane);
        // Stays true only if every entry's transfer returns true, and it decides below whether the
        // dialog is disposed or kept and marked finished.
        boolean success = true;

        try {
            for (int i = 0; i < files.size(); i++) {
                muFile = (FileEntry) files.get(i);
                monitor.onEntry(muFile);
                muFile.setMonitor(monitor);
                ((FtpFile)muFile).setSession(s);
                // A false result warns in the log and in a modal message, then the loop continues,
                // so with two failures among five entries the other three are still updated.
                if (!((FtpFile)muFile).transfer(policy, options, recurse, force)) {
                    if (AppContext.getInstance().getLogger(owner.pane) != null) {
                        AppContext.getInstance().getLogger(owner.pane)
                                .reportWarning("Failed to update metadata: "
                                        + muFile.getName2() + ".");
                    }
                    JOptionPane.showMessageDialog(owner.pane,
                            StringUtil.tran("Failed to update metadata") +
                                    ": " + muFile.getName2(),
                            StringUtil.tran("Error"),
                            JOptionPane.ERROR_MESSAGE);
                    success = false;
                }
            }

            if (success) {
                monitor.dispose();
            } else {
                monitor.markFinished();
            }
        } catch(UserCanceledException e1) {
            // Cancellation stops the remaining entries and is logged only at debug level.
            if (AppContext.getInstance().getLogger(owner.pane) != null) {
                AppContext.getInstance().getLogger(owner.pane).reportDebug("User Aborted");
            }
            monitor.markFinished();
        } finally {
            owner.closeSession();
            owner.pane.setCursor(AppContext.defaultCursor);
        }

        // If the pane moved to another folder meanwhile, it is sent back to the starting folder;
        // otherwise that folder is listed again without a rescan.
        DirectoryCache.getInstance().removeCachedFiles(origPath);
        if (!origPath.equals(owner.pane.getCurrentFile())) {
            owner.pane.setCurrentDirectory(origPath);
        } else {
            owner.listDirectory(false);
        }
    }
}
