/*
 * "Extract Here" action for one archive entry. It unzips the entry into the panel's current file
 * at the moment the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

public final class ExtractHereAction extends NamedAction
{
	private FilePanel browser;
	private FileEntry entry = null;

	protected ExtractHereAction(FilePanel bw, FileEntry entry)
	{
		super(StringUtil.tran("Extract Here"), null, null, null, "extract_here");
		this.browser = bw;
		this.entry = entry;
	}

	public final void actionPerformed(ActionEvent event)
	{
		// The target is read when the action fires, not stored at construction.
		this.browser.unzipFile(this.entry,
							   this.browser.getCurrentFile());
	}
}
