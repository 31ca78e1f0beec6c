package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * S3 popup item: shows the CloudFront distributions of the site.
 */
public final class CloudFrontDistributionsAction extends NamedAction
{
	private FilePanel browser;

	protected CloudFrontDistributionsAction(FilePanel bw)
	{
		super(StringUtil.tran("CloudFront Distributions") + "...", null, null, null, "cloudfront_distributions");
		this.browser = bw;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// Shows the distributions through the FilePanel given at construction; the event is not
		// used.
		this.browser.showDistributions();
	}
}
