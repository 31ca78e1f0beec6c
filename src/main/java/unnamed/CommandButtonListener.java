package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

/**
 * <p>Title: CommandButtonListener.java</p>
 */
final class CommandButtonListener implements ActionListener
{

	private CommandPanel panel;

	CommandButtonListener(CommandPanel p)
	{
		panel = p;
	}

	public final void actionPerformed(ActionEvent e)
	{
		CommandPanel p = panel;
		BrowserTab d0 = AppContext.getInstance().getActivePanel();
		if (d0 == null)
		{

			return;
		}
		String cmd = p.commandBox.getEditor().getItem().toString().trim();
		if (cmd.equals(""))
			return;
		File currentDirectory = null;
		String cmd2 = "";
		String cmd3 = "";
		int idx = cmd.indexOf(" ");
		if (idx > 0)
		{
			cmd2 = cmd.substring(0, idx);
			cmd3 = cmd.substring(idx + 1);
		} else
		{
			cmd2 = cmd;
		}

		if (d0 instanceof FileBrowserPanel)
		{
			Vector v = new Vector();
			v.add(cmd);
			CommandRunner runner = new CommandRunner(p, v);
			runner.start();
			return;
		}
		if (d0 instanceof FileChooserPanel)
		{
			FileEntry _t = ((FileChooserPanel)d0).currentDirectory;
			if (_t != null)
				currentDirectory = _t.getLocalFile();
			if (DesktopOpener.isWindows() && (cmd2.equals("cmd") || cmd2.equals("cmd.exe")) && cmd3.trim().equals(""))
			{
				cmd3 = "/C start";
			}
			if (p.commandBox.getItemCount() == 0 || !p.commandBox.getItemAt(p.commandBox.getItemCount() - 1).toString().equals(cmd))
				p.commandBox.addItem(cmd);
			p.commandBox.setSelectedItem(cmd);
			if (cmd2.equals("cd"))
			{
				FileChooserPanel l = (FileChooserPanel)d0;
				FileEntry f = FileEntry.child(l.currentDirectory, cmd3);
				if (f != null)
				{
					l.setCurrentDirectory(f);
				}
				return;
			}
			DialogUtil.runProcess(cmd2, cmd3, currentDirectory, null);
		}
	}
}
