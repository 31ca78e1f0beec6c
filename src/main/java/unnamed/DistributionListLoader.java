/*
 * Loads distributions on a separate thread while a progress dialog is shown, then refills the
 * owner's table model. It opens a session from the owner's account and settings and fetches two
 * lists, one call with false and one with true. It merges them, reapplies the owner's type, status
 * and search filters, and stores the bucket list as the owner's domains. Errors are written to the
 * progress log, and the details pane is then shown.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import resources.bundle.StringUtil;

final class DistributionListLoader extends Thread {
	private DistributionListDialog owner;
	
	DistributionListLoader(DistributionListDialog owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		ProgressDialog progress = new ProgressDialog(owner, StringUtil.tran("List Distributions"), StringUtil.tran("Retrieve"));
		
		progress.setDetailsVisible(false, true);
		DialogUtil.centerDialog(progress);
		progress.setVisible(true);
		
		FtpSession session = FtpSession.openSession(owner.account, owner.settings);
		
		if (session != null) {
			try {
				List<DistributionItem> list = new ArrayList<DistributionItem>();
				// The type filter index is read before any listing call and is applied after the
				// model is cleared.
				int filter = owner.deliveryCombo.getSelectedIndex();
				DistributionItem[] items = session.listDistributions(false, null);
				
				for (int i = 0; i < items.length; i++) {
					list.add(items[i]);
				}
				
				items = session.listDistributions(true, null);
				
				for (int i = 0; i < items.length; i++) {
					list.add(items[i]);
				}
				
				// The model is cleared before the filters are set and the new items added, so the
				// table holds only this run's merged results.
				owner.model.clearItems();
				owner.model.setTypeFilter(filter);
				owner.model.setModeFilter(owner.statusCombo.getSelectedIndex());
				owner.model.setFilterText(owner.searchField.getText().trim());
				owner.model.addItems(list);
				owner.domains = session.listBuckets(true);
				progress.markFinished();
				progress.close();
			} catch (IOException e) {
				progress.log(StringUtil.tran("Error") + ": " + e.getMessage());
				progress.markFinished();
				progress.setDetailsVisible(true, true);
			} catch (FtpException e) {
				progress.log(StringUtil.tran("Error") + ": " + e.getMessage());
				progress.markFinished();
				progress.setDetailsVisible(true, true);
			} finally {
				// Runs on success and on either caught error, detaching the session from any panel
				// and unlocking it.
				session.setOwnerPanel((BrowserTab) null);
				session.unlock();
			}
		} else {
			// A null session means no connection was made, so there is nothing to unlock.
			progress.log(StringUtil.tran("Error") + " " + StringUtil.tran("Failed to create connection session"));
			progress.markFinished();
			progress.setDetailsVisible(true, true);
		}
	}
}
