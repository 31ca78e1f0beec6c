/*
 * Thread that loads an existing distribution's configuration, and the account's origin access
 * identities, into a DistributionDialog. It shows a progress dialog and opens an FtpSession. It
 * fetches the config by the dialog's distribution id and adds each identity to the identity combo
 * and to the site's identity map. It then stores the config and calls loadDistribution. Any
 * exception is logged in the progress dialog, and every path that opened a session unlocks it.
 */
package unnamed;

import java.util.List;

import resources.bundle.StringUtil;

final class ListIdentitiesThread extends Thread {
	private DistributionDialog owner;

	ListIdentitiesThread(DistributionDialog owner) {
		this.owner = owner;
	}

	public final void run() {

		ProgressDialog progress = new ProgressDialog(owner,
			StringUtil.tran("Get Config"),
			StringUtil.tran("Get Config"));
		progress.setDetailsVisible(false, true);
		DialogUtil.centerDialog(progress);
		progress.setVisible(true);

		FtpSession session = FtpSession.openSession(
			owner.client, owner.handler);
		// A missing distributionConfig is reported as a session failure too. An opened session is
		// released here because this return skips the finally below.
		if(session==null || owner.distributionConfig==null) {
			progress.log(StringUtil.tran("Error")+" "+
				StringUtil.tran("Failed to create connection session"));
			progress.markFinished();
			progress.setDetailsVisible(true, true);
			if(session!=null) {
				session.setOwnerPanel(null);
				session.unlock();
			}
			return;
		}

		try {
			DistributionConfig distConfig =
				session.configureDistribution(
					owner.streamingRadio.isSelected(),
					owner.distributionConfig.id);
			// A null config skips all loading, but the progress dialog still finishes and closes
			// as on success.
			if(distConfig!=null) {
				progress.setTitle(StringUtil.tran(
					"Retrieve Origin Access Identity List"));

				CloudFrontService identityService =
					session.createCloudFrontService();
				if(identityService!=null) {
					List identities =
						identityService.getIdentities();
					if(identities!=null && identities.size()>0) {

						for(int i=0; i<identities.size(); i++) {
							OriginAccessIdentity item =
								(OriginAccessIdentity)identities.get(i);
							// Each id goes into the combo and, prefixed, into the site map; for
							// example, id X is stored under origin-access-identity/cloudfront/X.
							owner.identityCombo.addItem(item.id);

							((FtpSite)owner.client.
								getSite()).getOriginAccessIdentities().
								put("origin-access-identity/"+
									"cloudfront/"+item.id,
								item);
						}
					}

				}

				// The fetched config is stored on the holder before loadDistribution fills the
				// dialog from it.
				owner.distributionConfig.config = distConfig;

				owner.loadDistribution(distConfig);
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
