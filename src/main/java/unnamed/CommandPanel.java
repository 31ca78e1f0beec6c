/*
 * Builds the command bar: an editable combo box whose items are the command history, a run or
 * submit button, and a prompt label showing the active tab's abbreviated path. The button,
 * Enter-key and right-click listeners all read commandBox directly and route commands either to
 * CommandRunner or to a local process. A static config file of predefined commands is copied from
 * a bundled resource when absent and parsed into menuEntries, which every popup reuses. The
 * submitToAll flag is toggled by its action and read by CommandRunner.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.InputSource;

/**
 * <p>Title: CommandPanel.java</p>
 */
public class CommandPanel extends JPanel
{

	static Log log = LogFactory.getLog(CommandPanel.class);

	/**
	 * Static, so it is shared by all panels; resolved on the first successful call to
	 * loadCommandConfig and reused after that.
	 */
	private static FileEntry configFile;

	/**
	 * Read by CommandRunner to choose between sending a command to every FileBrowserPanel in both
	 * tab areas or only to the active one.
	 */
	private boolean submitToAll = false;

	protected ClearCommandHistoryAction clearHistoryAction = new ClearCommandHistoryAction(this);
	private SubmitToAllTabsAction submitToAllAction = new SubmitToAllTabsAction(this);
	/**
	 * One shared check box item is reused in every popup, and the popup syncs its state from
	 * submitToAll before showing it.
	 */
	protected JCheckBoxMenuItem submitToAllItem = new JCheckBoxMenuItem(submitToAllAction);
	/**
	 * Holds the JMenu and JMenuItem objects built by loadMenus; once it has any entry it is never
	 * rebuilt.
	 */
	protected Vector menuEntries = new Vector();

	public CommandPanel()
	{
		ButtonGroup bga = new ButtonGroup();
		inputPanel = new JPanel();

		commandBox = new JComboBox();
		submitButton = new JButton();
		promptLabel = new JLabel();
		this.setLayout(new BorderLayout());
		this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		inputPanel.setLayout(new BorderLayout());

		commandBox.setEditable(true);
		commandBox.setPreferredSize(new Dimension(150, 24));
		inputPanel.add(commandBox, BorderLayout.CENTER);
		submitButton.setIcon(AppContext.runIcon);
		submitButton.setFocusable(false);
		submitButton.addActionListener(new CommandButtonListener(this));
		inputPanel.add(submitButton, BorderLayout.EAST);
		promptLabel.setText(" [L] > ");
		inputPanel.add(promptLabel, BorderLayout.WEST);
		add(inputPanel, BorderLayout.CENTER);

		promptLabel.setFont(GlobalOption.getInstance().getTableFont());
		commandBox.setFont(GlobalOption.getInstance().getTableFont());

		CommandEnterListener el = new CommandEnterListener(this);
		// Key and mouse listeners are attached to the editor component because an editable combo
		// box delivers typing and clicks to its inner text field.
		commandBox.getEditor().getEditorComponent().addKeyListener(el);
		// The default editor of an editable JComboBox is a text field, so this cast holds as long
		// as no other editor is installed.
		JTextComponent jbs = (JTextComponent)commandBox.getEditor().getEditorComponent();
		CommandPopupListener pm = new CommandPopupListener(this, jbs);
		commandBox.getEditor().getEditorComponent().addMouseListener(pm);

		DialogUtil.flattenButton(submitButton);
		// Sets the initial prompt and button state from whichever tab is active when the panel is
		// built.
		updateForTab(AppContext.getInstance().getActivePanel());
	}

	public final void setSubmitToAll(boolean b)
	{
		submitToAll = b;
	}

	public final boolean isSubmitToAll()
	{
		return submitToAll;
	}

	/**
	 * Refreshes the prompt and button for a tab, ignoring calls for any tab that is not currently
	 * active; a null tab leaves everything as is. The tab is cast to FilePanel, so it must be one.
	 */
	public final void updateForTab(BrowserTab tab)
	{
		if (tab != null)
		{
			if (AppContext.getInstance().getActivePanel() != tab)
				return;

			String prompt = "";
			String dirs = "";
			FileEntry file = ((FilePanel)tab).getCurrentFile();
			// The path is passed to DialogUtil.abbreviate with a limit of 20; a tab with no
			// current file shows the abbreviation of an empty string.
			if (file != null)
				dirs = DialogUtil.abbreviate(file.getAbsolutePath(), 20, true);
			else
				dirs = DialogUtil.abbreviate("", 20, true);
			if (tab.isRunning())
				prompt += dirs + " >";
			else
				prompt += dirs + " >";

			promptLabel.setText(prompt);
			// Remote mode switches to the submit icon and tooltip; local mode restores the run
			// icon set in the constructor.
			if (((FilePanel)tab).isRemoteMode())
			{
				submitButton.setIcon(AppContext.submitIcon);
				submitButton.setToolTipText("Submit command to remote site");
			} else
			{
				submitButton.setIcon(AppContext.runIcon);
				submitButton.setToolTipText("Run the command");
			}
		}
	}

	/**
	 * Returns the ftpcmd.xml file under the config home, creating it from the bundled
	 * resources/ftpcmd.xml when it does not yet exist. Returns null if the path cannot be turned
	 * into a FileEntry. I/O errors during the copy are caught here and the file is returned as it
	 * stands.
	 */
	private static FileEntry loadCommandConfig()
	{

		if (configFile == null)
		{
			configFile = FileEntry.fromFile(new File(AppPaths.getConfigHome(), "ftpcmd.xml"));
			// A null result leaves configFile null, so the next call tries to resolve it again.
			if (configFile == null)
				return null;
			if (!configFile.exists2())
			{
				InputStream is = null;
				OutputStream os = null;
				try
				{
					// The resource is copied only when this call created the file; a file that
					// already exists is left untouched.
					if (configFile.createNewFile())
					{
						os = configFile.openOutputStream();
						is = configFile.getClass().getClassLoader().getResourceAsStream("resources/ftpcmd.xml");
						if (is != null && os != null)
						{
							int c = 0;
							// Copies one byte at a time until read reports end of stream with -1.
							while ((c = is.read()) != -1)
							{
								os.write(c);
							}
						}
					}
				} catch (IOException iOExcept)
				{
				} finally
				{
					// Each stream is closed in its own try so a failure closing one does not skip
					// the other.
					if (is != null)
					{
						try
						{
							is.close();
						} catch (IOException iOExcept)
						{
						}
					}
					if (os != null)
					{
						try
						{
							os.close();
						} catch (IOException iOExcept)
						{
						}
					}
				}

			}
		}
		return configFile;
	}

	/**
	 * Parses the config into top-level menu entries: each GROUP becomes a submenu filled
	 * recursively by addMenuEntries, and each CMD with a non-empty SCRIPT becomes an item that
	 * runs its lines. Other tags are skipped. Any exception ends parsing with a stack trace,
	 * keeping the entries added before it.
	 */
	protected final void loadMenus()
	{
		// Entries already built are reused; a config that yielded no entries is parsed again on
		// every popup.
		if (menuEntries.size() > 0)
			return;

		try
		{
			XmlReader xmlReader = new XmlReader(AppContext.app.getClass().getName());
			xmlReader.validating = false;
			xmlReader.ignoreWhitespace = true;
			InputStream is = loadCommandConfig().openInputStream();
			Document doc = xmlReader.parse(new InputSource(is));
			Element root = doc.getRoot();
			List c = root.getChildren();
			for (Iterator i = c.iterator(); i.hasNext();)
			{
				Element parent = (Element)i.next();
				if ("GROUP".equals(parent.getTagName()))
				{
					JMenu menu = new JMenu(parent.getAttribute("NAME"));
					menu.setIcon(AppContext.folderIcon);
					menuEntries.add(menu);
					addMenuEntries(menu, parent);
					continue;
				}
				if (!"CMD".equals(parent.getTagName()))
					continue;
				// A CMD without a SCRIPT child, or whose SCRIPT has no non-empty text lines,
				// produces no item.
				Element cmd = parent.findChild("SCRIPT");
				if (cmd == null)
					continue;
				List cmds = cmd.getChildren();
				String cmdToRun = "";
				Vector cmdToRunList = new Vector();
				// Only Element children count and empty texts are dropped, so a SCRIPT with lines
				// 'cd /x' and 'ls' yields the list [cd /x, ls].
				for (Iterator c2 = cmds.iterator(); c2.hasNext();)
				{
					Object k = c2.next();
					if (!(k instanceof Element))
						continue;
					Element x = (Element)k;
					String cmd2 = x.getText();
					if (cmd2 != null && !cmd2.equals(""))
						cmdToRunList.add(cmd2);
				}
				if (cmdToRunList.size() > 0)
				{
					Iterator k;
					// Joins the lines with newlines, giving 'cd /x\nls' for the example above;
					// this string is only handed to NamedAction, while running uses the list.
					for (k = cmdToRunList.iterator(); k.hasNext();)
					{
						cmdToRun += (String)k.next();
						if (k.hasNext())
							cmdToRun += "\n";
					}
					FtpCommandAction a2 = new FtpCommandAction(this, parent.getAttribute("NAME"), cmdToRunList, cmdToRun);
					JMenuItem mi = new JMenuItem(a2);

					menuEntries.add(mi);
				}

			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Applies the same GROUP and CMD rules as loadMenus to one GROUP's children, adding submenus
	 * and items straight to parentMenu and recursing for nested groups.
	 */
	private void addMenuEntries(JMenu parentMenu, Element parentEl)
	{
		List c = parentEl.getChildren();
		for (Iterator i = c.iterator(); i.hasNext();)
		{
			Element parent = (Element)i.next();
			if ("GROUP".equals(parent.getTagName()))
			{
				JMenu menu = new JMenu(parent.getAttribute("NAME"));
				menu.setIcon(AppContext.folderIcon);
				parentMenu.add(menu);
				addMenuEntries(menu, parent);
				continue;
			}
			if (!"CMD".equals(parent.getTagName()))
				continue;
			Element cmd = parent.findChild("SCRIPT");
			if (cmd == null)
				continue;
			List cmds = cmd.getChildren();
			String cmdToRun = "";
			Vector cmdToRunList = new Vector();
			for (Iterator c2 = cmds.iterator(); c2.hasNext();)
			{
				Object k = c2.next();
				if (!(k instanceof Element))
					continue;
				Element x = (Element)k;
				String cmd2 = x.getText();
				if (cmd2 != null && !cmd2.equals(""))
					cmdToRunList.add(cmd2);
			}
			if (cmdToRunList.size() > 0)
			{
				Iterator k;
				for (k = cmdToRunList.iterator(); k.hasNext();)
				{
					cmdToRun += (String)k.next();
					if (k.hasNext())
						cmdToRun += "\n";
				}
				FtpCommandAction a2 = new FtpCommandAction(this, parent.getAttribute("NAME"), cmdToRunList, cmdToRun);
				JMenuItem mi = new JMenuItem(a2);
				parentMenu.add(mi);
			}

		}
	}

	/**
	 * Runs the lines in order on a new CommandRunner thread, so its prompts and polling do not
	 * block the caller.
	 */
	protected final void runCommands(Vector cmds)
	{
		CommandRunner cr = new CommandRunner(this, cmds);
		cr.start();
	}

	/**
	 * Removing all items and selecting an empty string clears both the history list and the editor
	 * text.
	 */
	protected final void clearHistory()
	{
		commandBox.removeAllItems();
		commandBox.setSelectedItem("");
	}

	private JPanel inputPanel;

	/**
	 * Package-visible so the listeners and CommandRunner can read the editor text and append to
	 * the history.
	 */
	JComboBox commandBox;
	private JButton submitButton;
	private JLabel promptLabel;
}
