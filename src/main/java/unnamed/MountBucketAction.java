package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * S3 popup item: mounts an external bucket (one the account does not own) in the root listing.
 */
public final class MountBucketAction extends NamedAction
{
	private FilePanel browser;

	protected MountBucketAction(FilePanel bw)
	{
		// "mount_bucket" is not in the keymap table, so this item gets no accelerator.
		super(StringUtil.tran("Mount External Bucket") + "...", null, null, null, "mount_bucket");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.mountBucket();
	}
}
