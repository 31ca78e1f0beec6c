/*
 * Thread that shows a progress dialog, opens a session for the owner dialog's client and lists its
 * CloudFront origin access identities. Each id is added to the owner's identity combo. It is also
 * stored in the site's identity map under "origin-access-identity/cloudfront/" plus the id. On
 * success the progress dialog closes. If no session opens or any exception is thrown, the dialog
 * stays open and shows the error.
 */
package unnamed;

import java.util.List;

import resources.bundle.StringUtil;

/**
 * Fills the origin access identity combo of a new distribution (private content switched on)
 * and the site's identity cache.
 */
final class OriginAccessIdentityLoader extends Thread {
	private DistributionDialog owner;

	OriginAccessIdentityLoader(DistributionDialog owner) {
		this.owner = owner;
	}

	public final void run() {
		ProgressDialog progress = new ProgressDialog(owner,
			StringUtil.tran("Retrieve Origin Access Identity List"),
			StringUtil.tran("Retrieve"));
		progress.setDetailsVisible(false, true);
		DialogUtil.centerDialog(progress);
		progress.setVisible(true);

		FtpSession session = FtpSession.openSession(owner.client, owner.handler);
		if(session==null) {
			progress.log(StringUtil.tran("Error")+" "+
				StringUtil.tran("Failed to create connection session"));
			progress.markFinished();
			progress.setDetailsVisible(true, true);
			return;
		}

		try {
			CloudFrontService service = session.createCloudFrontService();
			if(service!=null) {
				List identities = service.getIdentities();
				owner.identityCombo.removeAllItems();
				for(int i=0; identities!=null && i<identities.size(); i++) {
					OriginAccessIdentity item = (OriginAccessIdentity)identities.get(i);
					owner.identityCombo.addItem(item.id);
					((FtpSite)owner.client.getSite()).getOriginAccessIdentities().
						put("origin-access-identity/cloudfront/"+item.id, item);
				}
			}
			progress.markFinished();
			progress.close();
			progress.dispose();
		}
		catch(Exception e) {
			progress.log(StringUtil.tran("Error")+" "+e.getMessage());
			progress.markFinished();
			progress.setDetailsVisible(true, true);
		}
		finally {
			session.setOwnerPanel(null);
			session.unlock();
		}
	}
}
