package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Creates an empty file of one type (HTML, text, XML) in the local pane's directory.
 */
public final class NewFileTypeAction extends NamedAction
{
	private FilePanel browser;
	private String title;
	private String extension;

	protected NewFileTypeAction(FilePanel bw, String title, String extension)
	{
		super(title, null, null, null, null);
		this.browser = bw;
		this.title = title;
		this.extension = extension;
	}

	public final void actionPerformed(ActionEvent event)
	{
		this.browser.createNewFile(this.browser.getCurrentFile(), this.title, this.extension);
	}
}
