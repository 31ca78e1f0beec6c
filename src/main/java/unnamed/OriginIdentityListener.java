/*
 * When an identity is chosen in the combo box, looks it up among the site's origin access
 * identities. It then fills the canonical ID field and, if the identity has one, the comment area.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

final class OriginIdentityListener implements ActionListener {
	private DistributionDialog dialog;
	
	OriginIdentityListener(DistributionDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	public final void actionPerformed(ActionEvent event) {
		String id;
		
		if ((id = (String) dialog.identityCombo.getSelectedItem()) != null) {
			Map<String, OriginAccessIdentity> map = ((FtpSite) dialog.client.getSite()).getOriginAccessIdentities();
			// The map is keyed by the full path form, so the prefix is added to the bare ID taken
			// from the combo box.
			String refName = "origin-access-identity/cloudfront/" + id;
			OriginAccessIdentity target;
			
			if ((target = map.get(refName)) != null) {
				dialog.canonicalIdField.setText(target.canonicalId);
				if (target.config != null && target.config.comment != null) {
					dialog.commentArea.setText(target.config.comment);
				}
				return;
			}
			
			// An ID with no matching entry clears the canonical ID but leaves the comment area as
			// it was.
			dialog.canonicalIdField.setText("");
		}
	}
}
