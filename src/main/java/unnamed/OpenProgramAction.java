/*
 * Menu action that opens one fixed file with one associated program through a static FilePanel
 * call.
 */
package unnamed;

import java.awt.event.ActionEvent;

import resources.bundle.StringUtil;

/**
 * Opens a file with one of the programs associated with its type.
 */
public final class OpenProgramAction extends NamedAction
{
	private FilePanel browser;
	private AssociatedProgram filter;
	private FileEntry file;

	protected OpenProgramAction(FilePanel bw, AssociatedProgram filter, FileEntry file)
	{
		// Unnamed programs are labelled with the translated "Default"; the program path becomes
		// the tooltip.
		super(filter.name != null ? filter.name : StringUtil.tran("Default"), null, filter.path, null, null);
		this.browser = bw;
		this.filter = filter;
		this.file = file;
	}

	public final void actionPerformed(ActionEvent event)
	{
		FilePanel.openWithProgram(this.filter, this.file);
	}
}
