/*
 * Thread that saves the edits in a DistributionDialog to an existing distribution. It shows a
 * progress dialog, opens an FtpSession and builds a new DistributionConfig from the dialog's
 * controls, reusing the stored caller reference. It then calls updateDistribution. On success it
 * swaps the table row for a new item marked "inProgress" and closes both dialogs. IOException,
 * FtpException and RuntimeException are logged in the progress dialog instead, and the session is
 * unlocked in the finally block.
 */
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
		DialogUtil.centerDialog(progress);
		progress.setVisible(true);

		FtpSession session = FtpSession.openSession(
			owner.client, owner.handler);
		// Without a session the thread stops here; there is nothing to unlock.
		if(session==null) {
			progress.log(StringUtil.tran("Error")+" "+
				StringUtil.tran("Failed to create connection session"));
			progress.markFinished();
			progress.setDetailsVisible(true, true);
			return;
		}

		String oaiId = null;
		boolean addUserToOai = false;
		String[] trustedAccounts = null;

		// A blank default root is sent as null.
		String defaultRoot = owner.defaultRootField.getText().trim().
			equals("")?null:owner.defaultRootField.getText().trim();
		// For private content, the selected identity, the add-self choice and every signer-list
		// entry are collected; otherwise they stay null and false.
		if(owner.privateCheckBox.isSelected()) {
			oaiId = (String)owner.identityCombo.getSelectedItem();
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
			S3LogConfig logConfig = owner.loggingPanel.getConfig();

			DistributionOrigin origin = owner.distributionConfig.origin;
			// Only S3 origins are rebuilt, so the identity choice applies to them. With identity X
			// the origin becomes an S3Origin of the same name with X; without one it gets just the
			// name. Other origins are reused unchanged.
			if(origin instanceof S3Origin) {
				origin = oaiId != null ? new S3Origin(origin.name, oaiId) : new S3Origin(origin.name);
			}
			// The new config keeps the caller reference of the loaded config rather than creating
			// a new one.
			DistributionConfig newConfig = new DistributionConfig(
				origin,
				owner.distributionConfig.config.
					callerReference,
				owner.getCnameAliases(),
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
			// The table row is built from the dialog's values rather than from a server reply,
			// with status "inProgress" and the current time. The streaming radio picks
			// StreamingDistribution or DistributionItem.
			if(owner.streamingRadio.isSelected()) {
				newItem = new StreamingDistribution(
					owner.distributionConfig.id,
					"inProgress",
					new Date(System.currentTimeMillis()),
					owner.distributionConfig.domainName,
					origin,
					owner.getCnameAliases(),
					owner.commentField.getText().trim(),
					owner.enabledCheckBox.isSelected());
			}
			else {
				newItem = new DistributionItem(
					owner.distributionConfig.id,
					"inProgress",
					new Date(System.currentTimeMillis()),
					owner.distributionConfig.domainName,
					origin,
					owner.getCnameAliases(),
					owner.commentField.getText().trim(),
					owner.enabledCheckBox.isSelected());
			}

			// Reached only if updateDistribution returned without throwing, so a failed update
			// leaves the table unchanged.
			owner.owner.getDistributionModel().replaceItem(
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
			// Runs after success and after every caught error, detaching the session from any
			// panel and unlocking it.
			session.setOwnerPanel(null);
			session.unlock();
		}
	}
}
