/*
 * Background thread that runs a list of command lines against file browser tabs. Each line first
 * has its placeholders filled: %f with the selected row's file name or a prompted name, %d[label]
 * with a prompted value; cancelling any prompt stops this line and all later ones. The filled line
 * is added to the panel's history and handed to the active FileBrowserPanel, or to every
 * FileBrowserPanel in both tab areas when submit-to-all is on, polling every 100 ms until each
 * target has taken it or been dropped.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

/**
 * <p>Title: CommandRunner.java</p>
 */
public final class CommandRunner extends Thread
{
	private Vector commands = null;
	private CommandPanel panel;

	public CommandRunner(CommandPanel p, Vector cmds)
	{
		panel = p;
		commands = cmds;
	}

	@Override
	public final void run()
	{
		// The active tab is read once at start; if it is not a FileBrowserPanel nothing runs.
		BrowserTab tab = AppContext.getInstance().getActivePanel();
		if (tab == null)
			return;

		if (tab instanceof FileBrowserPanel)
		{
			FileBrowserPanel browser = (FileBrowserPanel)tab;
			// Without registration nothing runs, even a single line.
			if (!AppContext.getInstance().registered)
			{
				AppContext.getInstance().showRegistrationRequired();
				return;
			}

			boolean abort = false;
			Iterator iterator = commands.iterator();
			String command = null;
			while (iterator.hasNext())
			{
				command = (String)iterator.next();

				String command2 = command;
				String dialogStr = "";
				String replaceStr = command2;
				// Placeholders are replaced left to right, and both indexes are recomputed after
				// each replacement because the line changes length. Example: 'get %f %d[Target]'
				// with a.txt selected and the answer /tmp becomes 'get a.txt %d[Target]', then
				// 'get a.txt /tmp'.
				int idx = command2.indexOf("%d[");
				int idx2 = command2.indexOf("%f");
				while (Math.max(idx, idx2) >= 0)
				{
					String answer = null;

					// The %f branch is taken when %f exists and either no %d[ exists or %f comes
					// first.
					if ((idx2 >= 0) && ((idx < 0) || (idx >= idx2)))
					{
						int l = idx2 + "%f".length();
						FtpFile f = null;
						int row = browser.fileTable.getSelectedRow();
						if (row >= 0)
						{
							f = (FtpFile)browser.getFilterDialogAction().getElementAt(row);
						}
						// With no selected row the user is asked for the name, using the command
						// text as dialog title.
						if (f != null)
						{
							answer = f.getName2();
						}
						else
						{
							dialogStr = StringUtil.tran("Name") + " %f";
							answer = showCommandDialog(command2, dialogStr);
						}
						if (answer != null)
						{
							replaceStr = command2.substring(0, idx2) + answer + command2.substring(l);
							command2 = replaceStr;
							idx = command2.indexOf("%d[");
							idx2 = command2.indexOf("%f");
						}
						else
						{
							abort = true;
							break;
						}
					}
					else
					{
						// The prompt label is the text between '%d[' and the first ']' after it,
						// so '%d[Target]' asks for 'Target' and the whole token up to and
						// including ']' is replaced.
						int k = command2.indexOf("]", idx);
						dialogStr = command2.substring(idx + "%d[".length(), k);
						answer = showCommandDialog(command2, dialogStr);
						if (answer != null)
						{
							replaceStr = command2.substring(0, idx) + answer + command2.substring(k + 1);
							command2 = replaceStr;
							idx = command2.indexOf("%d[");
							idx2 = command2.indexOf("%f");
						}
						else
						{
							abort = true;
							break;
						}
					}
				}
				// abort only leaves the placeholder loop, so this break is what also stops all
				// later lines.
				if (abort)
					break;
				// History skips a line equal to its last entry.
				if (panel.commandBox.getItemCount() == 0 || !panel.commandBox.getItemAt(panel.commandBox.getItemCount() - 1).toString().equals(command2))
					panel.commandBox.addItem(command2);
				panel.commandBox.setSelectedItem(command2);
				Vector filebrowsers = new Vector();
				// A side with one tab or none contributes its single panel from getLeftPanel or
				// getRightPanel; otherwise every FileBrowserPanel among its tab container's
				// children is taken.
				if (panel.isSubmitToAll())
				{
					BrowserTab a = null;
					if (AppContext.getInstance().getMainWindow().leftTabCount <= 1)
					{
						a = AppContext.getInstance().getLeftPanel();
						if (a instanceof FileBrowserPanel)
						{
							filebrowsers.add(a);
						}
					}
					else
					{
						Component[] arrayOfComponent = AppContext.getInstance().getMainWindow().leftTabs.getComponents();
						for (int j = 0; j < arrayOfComponent.length; j++)
						{
							Component comp = arrayOfComponent[j];
							if (comp instanceof FileBrowserPanel)
								filebrowsers.add(comp);
						}
					}
					if (AppContext.getInstance().getMainWindow().rightTabCount <= 1)
					{
						a = AppContext.getInstance().getRightPanel();
						if (a instanceof FileBrowserPanel)
						{
							filebrowsers.add(a);
						}
					}
					else
					{
						Component[] arrayOfComponent = AppContext.getInstance().getMainWindow().rightTabs.getComponents();
						for (int j = 0; j < arrayOfComponent.length; j++)
						{
							Component comp = arrayOfComponent[j];
							if (comp instanceof FileBrowserPanel)
								filebrowsers.add(comp);
						}
					}
				}
				else
					filebrowsers.add(browser);
				// Repeats passes until every target has either taken the command or been dropped;
				// a target whose connect thread is still set is retried on the next pass.
				while (filebrowsers.size() > 0)
				{
					FileBrowserPanel br;
					for (int i = 0; i < filebrowsers.size(); i++)
					{
						br = (FileBrowserPanel)filebrowsers.get(i);
						// Targets for which isArchiveLocked is false or which have no current file
						// are dropped without receiving the command.
						if (!br.isArchiveLocked() || br.getCurrentFile() == null)
						{
							filebrowsers.remove(i);
							// i is decremented after each removal so the element shifted into slot
							// i is not skipped.
							i--;
							continue;
						}
						if (br.getFilterDialogAction().getConnectThread() == null)
						{
							br.getFilterDialogAction().runCommand(command2, false);
							filebrowsers.remove(i);
							i--;
						}
					}
					try
					{
						// Waits up to 100 ms between passes; wait requires holding the monitor of
						// commands, so it is taken only around the wait.
						synchronized (commands)
						{
							commands.wait(100);
						}
					}
					catch (InterruptedException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Shows a modal input dialog titled with the current command text and asking for name; returns
	 * null on cancel, which aborts the run.
	 */
	private String showCommandDialog(String command, String name)
	{
		String answer = null;
		answer = JOptionPane.showInputDialog(AppContext.getInstance().getFrame(), name, command, JOptionPane.QUESTION_MESSAGE);
		return answer;
	}

}
