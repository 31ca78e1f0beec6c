/*
 * Builds a modal dialog with a central options panel and a button row of OK, Cancel and, when a
 * help topic is given, Help. Components added through add or addToPanel land in the options panel.
 * The cancelled flag is set only by cancel; confirm closes the dialog and leaves the flag false.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal task dialog with OK, Cancel and optional Help buttons. Subclassers
 * can insert components easily by just invoking the <code>addToPanel</code>
 * method.
 * <p>
 */

public class TaskDialog extends JDialog
{
	public OptionsPanel optionsPanel;
	private JButton okButton;
	public JButton cancelButton;
	protected JPanel buttonPanel;

	public boolean cancelled = false;
	protected Frame owner;

	public TaskDialog(Frame owner, String title, String helpTopic)
	{
		super(owner);
		this.owner = owner;

		// Being modal, showing this dialog blocks the caller until it is hidden, after which
		// cancelled can be read.
		setModal(true);

		// Descriptive dialog title.
		setTitle(title);

		optionsPanel = new OptionsPanel();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// Buttons at the bottom.
		buttonPanel = new JPanel();

		// The button labels come from the resource bundle "resources/bundle/strings"; a missing
		// bundle or key makes getBundle or getString throw MissingResourceException.
		okButton = new JButton(ResourceBundle.getBundle(
			"resources/bundle/strings").getString("ok"));

		buttonPanel.add(okButton);

		cancelButton = new JButton(ResourceBundle.getBundle(
			"resources/bundle/strings").getString("cancel"));

		buttonPanel.add(cancelButton);

		if (helpTopic != null)
		{
			JButton helpButton = new JButton(ResourceBundle.getBundle(
				"resources/bundle/strings").getString("Help"));

			buttonPanel.add(helpButton);
		}

		// Goes through the content pane directly because this class's add is overridden to put
		// components into the options panel; BorderLayout places it in the centre.
		contentPane.add(optionsPanel);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// The binding applies whenever the dialog's window has focus, not only when the panel
		// itself does.
		NamedAction.bind(optionsPanel, new CancelAction(this), JComponent.WHEN_IN_FOCUSED_WINDOW);

		cancelButton.addActionListener(new TaskDialogCancelListener(this));
		okButton.addActionListener(new TaskDialogOkListener(this));
		addWindowListener(new TaskDialogCloseListener(this));
	}

	@Override
	public Component add(Component comp)
	{
		// Unlike JDialog.add, the component goes into the options panel rather than the content
		// pane, and optionsPanel.add is used rather than addComponent.
		optionsPanel.add(comp);
		return comp;
	}

	public final void addToPanel(Component comp)
	{
		optionsPanel.addComponent(comp);
	}

	public void cancel()
	{
		cancelled = true;
		hideAndDispose();
	}

	public void confirm()
	{
		hideAndDispose();
	}

	private void hideAndDispose()
	{
		// Hiding first ends the modal wait for the caller; dispose then releases the window's
		// native resources.
		setVisible(false);
		dispose();
	}

} // End class TaskDialog
