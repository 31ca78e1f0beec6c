/*
 * Thread that creates a new distribution from the settings in a DistributionDialog. It shows a
 * ProgressDialog, opens an FtpSession, builds the origin and private-content settings from the
 * dialog's controls, and passes them to createDistribution. On success it adds the new item to the
 * owning window's distribution table model and closes both dialogs. On IOException or FtpException
 * it logs the error and expands the details list instead. The session is released in the finally
 * block.
 */
package unnamed;

import java.io.IOException;

import resources.bundle.StringUtil;

final class CreateDistributionThread extends Thread {
	private DistributionDialog owner;

	CreateDistributionThread(DistributionDialog owner) {
		this.owner = owner;
	}

	public final void run() {
		ProgressDialog progress = new ProgressDialog(owner,
			StringUtil.tran("New Distribution"),
			StringUtil.tran("New"));
		progress.setDetailsVisible(false, true);
		DialogUtil.centerDialog(progress);
		progress.setVisible(true);

		FtpSession session = FtpSession.openSession(
			owner.client, owner.handler);
		// A null session ends the run here with only the error shown; there is no session to
		// unlock.
		if(session==null) {
			progress.log(StringUtil.tran("Error")+" "+
				StringUtil.tran("Failed to create connection session"));
			progress.markFinished();
			progress.setDetailsVisible(true, true);
			return;
		}

		try {
			DistributionItem distItem;
			DistributionOrigin origin = null;
			String oaiId = null;
			boolean addUserToOai = false;
			String[] trustedAccounts = null;
			S3LogConfig logConfig = owner.loggingPanel.getConfig();

			// For private content, the selected identity, the add-self choice and every
			// signer-list entry (copied in list order) are collected; otherwise they stay null and
			// false.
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

			// An S3 origin with no bucket selected leaves origin null, and that null is passed on
			// to createDistribution.
			if(owner.s3OriginRadio.isSelected()) {
				if(owner.bucketCombo.getSelectedItem()!=null) {
					if(oaiId!=null) {
						origin = new S3Origin(owner.
							bucketCombo.getSelectedItem().toString(), oaiId);
					}
					else {
						origin = new S3Origin(owner.
							bucketCombo.getSelectedItem().toString());
					}
				}
			}
			else {
				// A custom origin takes its host from the combo editor's text rather than from the
				// selection, so a typed value counts; the port values are cast straight to
				// Integer.
				origin = new CustomOrigin(
					owner.bucketCombo.
						getEditor().getItem().toString(),
					owner.httpOnlyRadio.isSelected()?
						OriginProtocolPolicy.HTTP_ONLY:
						OriginProtocolPolicy.MATCH_VIEWER,
					(Integer)owner.httpPort.
						getValue(),
					(Integer)owner.httpsPort.
						getValue());
			}
			// The https-only checkbox becomes a one-element protocol array, and a blank default
			// root is sent as null.
			distItem = session.createDistribution(
				owner.streamingRadio.isSelected(),
				owner.enabledCheckBox.isSelected(),
				origin,
				owner.getCnameAliases(),
				owner.commentField.getText().trim(),
				logConfig,
				oaiId,
				addUserToOai,
				trustedAccounts,
				owner.httpsOnlyCheckBox.isSelected()?
					new String[]{"https"}:null,
				owner.defaultRootField.getText().trim().
					equals("")?null:owner.
					defaultRootField.getText().trim());

			DistributionTableModel fileModel = owner.owner.getDistributionModel();
			// The item is added to allItems first, then applyFilter runs on the updated list.
			fileModel.allItems.add(distItem);
			fileModel.applyFilter();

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
		finally {
			session.setOwnerPanel(null);
			session.unlock();
		}
	}
}
