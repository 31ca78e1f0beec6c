/*
 * Menu action for one predefined command entry: it holds that entry's command lines and, when
 * triggered, has the panel run them in order on a new CommandRunner thread.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * <p>Title: FtpCommandAction.java</p>
 */
public final class FtpCommandAction extends NamedAction
{

	private Vector commands = new Vector();
	private CommandPanel panel;

	protected FtpCommandAction(CommandPanel p, String name, Vector commands, String command)
	{
		super(name, null, command, null, "ftp_command");
		panel = p;
		this.commands = commands;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		panel.runCommands(commands);
	}

}
