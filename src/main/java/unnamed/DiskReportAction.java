/*
 * Menu action labelled with its translated title; invoking it only calls the static
 * MainFrame.launchDiskReport.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class DiskReportAction extends NamedAction {
    protected DiskReportAction(MainFrame mainFrame) {
        super(StringUtil.tran("JDiskReport"), null, null, null, "disk_report");
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        MainFrame.launchDiskReport();
    }
}
