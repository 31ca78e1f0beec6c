package unnamed;

import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * Builds the right-click menu for the command editor: the standard text editing actions plus the
 * panel's clear-history action. When the active tab is a FileBrowserPanel it also adds the
 * submit-to-all toggle and the predefined command menus, which the panel loads from its config on
 * first use. Other mouse buttons show nothing.
 */
final class CommandPopupListener extends TextFieldMouseListener
{

	private CommandPanel panel;

	public CommandPopupListener(CommandPanel p, JTextComponent tc)
	{
		super(tc);
		panel = p;
	}

	@Override
	protected final void showPopup(MouseEvent evt)
	{
		CommandPanel o = panel;
		if (evt.getButton() == MouseEvent.BUTTON3)
		{
			// A new popup and new edit actions are created on each right click, while the panel's
			// clear action, toggle item and menu entries are the same objects every time.
			popupMenu = new JPopupMenu();
			copyAction = new CopyTextAction(this, textComponent);
			pasteAction = new PasteAction(this, textComponent);
			cutAction = new CutAction(this, textComponent);
			deleteAction = new DeleteTextAction(this, textComponent);
			selectAllAction = new SelectAllTextAction(this, textComponent);
			// Cut and copy are left out for password fields; paste, delete and select all stay.
			if (!(textComponent instanceof JPasswordField))
			{
				popupMenu.add(cutAction);
				popupMenu.add(copyAction);
			}
			popupMenu.add(pasteAction);
			popupMenu.add(deleteAction);
			popupMenu.addSeparator();
			popupMenu.add(selectAllAction);
			popupMenu.addSeparator();
			popupMenu.add(o.clearHistoryAction);

			if (AppContext.getInstance().getActivePanel() instanceof FileBrowserPanel)
			{
				popupMenu.addSeparator();
				// The check box is set from the panel flag before showing, because the flag is
				// changed through the action and may differ from the item's last state.
				o.submitToAllItem.setSelected(o.isSubmitToAll());
				popupMenu.add(o.submitToAllItem);
				popupMenu.addSeparator();
				// loadMenus parses only while menuEntries is empty; later popups reuse the same
				// JMenu and JMenuItem objects.
				o.loadMenus();
				for (Iterator i = o.menuEntries.iterator(); i.hasNext();)
				{
					Object entry = i.next();
					if (entry instanceof JMenu)
					{
						popupMenu.add((JMenu)entry);
						continue;
					}
					if (entry instanceof JMenuItem)
					{
						JMenuItem jm = (JMenuItem)entry;
						popupMenu.add(jm);

					}

				}

			}

			popupMenu.show(evt.getComponent(), evt.getX(), evt.getY());
		}
	}
}
