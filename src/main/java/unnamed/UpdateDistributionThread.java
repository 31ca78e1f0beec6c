package unnamed;

import java.io.IOException;
import java.util.Date;

import resources.bundle.StringUtil;

final class UpdateDistributionThread extends Thread {
	private DistributionDialog owner;

	UpdateDistributionThread(DistributionDialog owner) {
		this.owner = owner;
	}

	public final void run() {
		ProgressDialog progress = new ProgressDialog(owner,
			StringUtil.tran("Update Distribution"),
			StringUtil.tran("Update"));
		progress.setDetailsVisible(false, true);
		DialogUtil.center(progress);
		progress.setVisible(true);

		FtpSession session = FtpSession.openSession(
			owner.client, owner.handler);
		if(session==null) {
			return;
		}

		String oaiId = null;
		boolean addUserToOai = false;
		String[] trustedAccounts = null;

		String defaultRoot = owner.defaultRootField.getText().trim().
			equals("")?null:owner.defaultRootField.getText().trim();
		if(owner.privateCheckBox.isSelected()) {
			owner.identityCombo.getSelectedItem();
			addUserToOai = owner.addSelfCheckBox.isSelected();
			trustedAccounts = new String[
				owner.signerList.getModel().getSize()];
			for(int i=0; i<trustedAccounts.length; i++) {
				trustedAccounts[i] =
					(String)owner.signerList.
					getModel().getElementAt(i);
			}
		}

		try {
			S3LogConfig logConfig = owner.loggingPanel.getLogConfig();

			DistributionConfig newConfig = new DistributionConfig(
				owner.distributionConfig.origin,
				owner.distributionConfig.config.
					accessIdentity,
				DistributionDialog.getAliases(owner),
				owner.commentField.getText().trim(),
				owner.enabledCheckBox.isSelected(),
				logConfig,
				addUserToOai,
				trustedAccounts,
				owner.httpsOnlyCheckBox.isSelected()?
					new String[]{"https"}:null,
				defaultRoot);

			session.updateDistribution(
				owner.distributionConfig, newConfig);

			DistributionItem newItem;
			if(owner.streamingRadio.isSelected()) {
				newItem = new DirectoryEntry(
					owner.distributionConfig.id,
					"inProgress",
					new Date(System.currentTimeMillis()),
					owner.distributionConfig.domainName,
					owner.distributionConfig.origin,
					DistributionDialog.getAliases(owner),
					owner.commentField.getText().trim(),
					owner.enabledCheckBox.isSelected());
			}
			else {
				newItem = new DistributionItem(
					owner.distributionConfig.id,
					"inProgress",
					new Date(System.currentTimeMillis()),
					owner.distributionConfig.domainName,
					owner.distributionConfig.origin,
					DistributionDialog.getAliases(owner),
					owner.commentField.getText().trim(),
					owner.enabledCheckBox.isSelected());
			}

			owner.owner.getFileModel().replaceItem(
				owner.distributionConfig, newItem);

			progress.markFinished();
			progress.close();

			owner.dispose();
		}
		catch(IOException e) {
			progress.log(StringUtil.tran("Error")+": "+e.getMessage());
			progress.markFinished();
			progress.setDetailsVisible(true, true);
		}
		catch(FtpException e) {
			progress.log(StringUtil.tran("Error")+": "+e.getMessage());
			progress.markFinished();
			progress.setDetailsVisible(true, true);
		}
		catch(RuntimeException e) {
			progress.log(StringUtil.tran("Error")+": "+e.getMessage());
			progress.markFinished();
			progress.setDetailsVisible(true, true);
		}
		finally {
			session.setOwnerPanel(null);
			session.unlock();
		}
	}
}
