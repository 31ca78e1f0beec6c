/*
 * Runs the command typed into the command panel's editor when Enter is pressed, using the same
 * dispatch as the run button. A FileBrowserPanel gets the whole line on a background CommandRunner
 * thread. A FileChooserPanel records the line in history, then either changes directory for cd or
 * launches a local process with that panel's current directory as working directory.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;

/**
 * <p>Title: CommandEnterListener.java</p>
 */
final class CommandEnterListener extends KeyAdapter
{

	private CommandPanel panel;

	CommandEnterListener(CommandPanel p)
	{
		panel = p;
	}

	@Override
	public final void keyPressed(KeyEvent e)
	{
		// Every other key passes through untouched, so ordinary typing in the editor is
		// unaffected.
		if (e.getKeyCode() != KeyEvent.VK_ENTER)
			return;

		CommandPanel p = panel;
		BrowserTab tab = AppContext.getInstance().getActivePanel();
		if (tab == null)
		{
			return;
		}
		String cmd = p.commandBox.getEditor().getItem().toString().trim();
		if (cmd.equals(""))
			return;
		File currentDirectory = null;
		String program = "";
		String arguments = "";
		int idx = cmd.indexOf(" ");
		if (idx > 0)
		{
			program = cmd.substring(0, idx);
			arguments = cmd.substring(idx + 1);
		} else
		{
			program = cmd;
		}

		if (tab instanceof FileBrowserPanel)
		{
			Vector v = new Vector();
			v.add(cmd);
			CommandRunner runner = new CommandRunner(p, v);
			runner.start();
			return;
		}
		if (tab instanceof FileChooserPanel)
		{
			FileEntry dir = ((FileChooserPanel)tab).currentDirectory;
			if (dir != null)
				currentDirectory = dir.getLocalFile();
			// On Windows a bare cmd or cmd.exe is given the arguments '/C start' rather than being
			// launched with none.
			if (DesktopOpener.isWindows() && (program.equals("cmd") || program.equals("cmd.exe")) && arguments.trim().equals(""))
			{
				arguments = "/C start";
			}
			// History skips a line equal to its last entry.
			if (p.commandBox.getItemCount() == 0 || !p.commandBox.getItemAt(p.commandBox.getItemCount() - 1).toString().equals(cmd))
				p.commandBox.addItem(cmd);
			p.commandBox.setSelectedItem(cmd);
			// cd resolves its argument against the current directory and returns without launching
			// a process; a null result from FileEntry.child leaves the directory as it was.
			if (program.equals("cd"))
			{
				FileChooserPanel l = (FileChooserPanel)tab;
				FileEntry f = FileEntry.child(l.currentDirectory, arguments);
				if (f != null)
				{
					l.setCurrentDirectory(f);
				}
				return;
			}
			DialogUtil.runProcess(program, arguments, currentDirectory, null);
		}
	}
}
