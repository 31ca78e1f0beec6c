/*
 * Modal dialog for editing a block of text. The text area starts with the given result; OK copies
 * the edited text back into result, Cancel only closes, and an optional third button refills the
 * area with defaultText. Both constructors store the same fields and then call buildLayout before
 * populateFields, which needs the components to exist. Callers read the package-visible result
 * field after the modal setVisible(true) returns.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public final class TextDialog extends JDialog
{
    /**
     * Holds the initial text and, after OK, the edited text; it stays unchanged when the dialog is
     * cancelled or closed.
     */
    String result = null;
    /**
     * Text that TextResetListener restores into the area when the extra button is pressed.
     */
    String defaultText = null;
    private String extraButtonLabel = null;

    public TextDialog(Dialog owner, String title, String result, String defaultText, String extraButtonLabel)
    {
        // Passing true makes the dialog modal, so setVisible(true) blocks until the dialog is
        // disposed.
        super(owner, title, true);

        this.result = result;
        this.defaultText = defaultText;
        this.extraButtonLabel = extraButtonLabel;

        buildLayout();
        populateFields();

        // The fixed 500 by 320 size replaces the size computed by pack in buildLayout; centering
        // comes after it so it uses the final size.
        setSize(500, 320);
        DialogUtil.centerDialogOn(owner, this);
    }

    public TextDialog(Frame owner, String title, String result, String defaultText, String extraButtonLabel)
    {
        super(owner, title, true);

        this.result = result;
        this.defaultText = defaultText;
        this.extraButtonLabel = extraButtonLabel;

        buildLayout();
        populateFields();

        setSize(500, 320);
        DialogUtil.centerDialogOn(owner, this);
    }

    /**
     * Must run after buildLayout, because textArea and resetButton are created there.
     */
    private void populateFields()
    {
        textArea.setText(result);

        // For example, a null or "" label hides the extra button and leaves only OK and Cancel.
        if ((extraButtonLabel == null) || extraButtonLabel.equals(""))
        {
            resetButton.setVisible(false);
        }
    }


    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton resetButton;
    private JPanel contentPanel;
    private JLabel contentLabel;
    private JPanel labelPanel;

    private void buildLayout()
    {
        contentPanel = new JPanel();
        scrollPane = new JScrollPane();
        textArea = new JTextArea();
        labelPanel = new JPanel();
        contentLabel = new JLabel();
        buttonPanel = new JPanel();
        resetButton = new JButton();
        okButton = new JButton();
        cancelButton = new JButton();

        // Closing through the window frame disposes the dialog without touching result, just like
        // Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        contentPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 12, 6, 12));
        contentPanel.setLayout(new java.awt.BorderLayout());

        scrollPane.setPreferredSize(new java.awt.Dimension(320, 180));
        textArea.setColumns(20);
        textArea.setRows(5);
        scrollPane.setViewportView(textArea);

        contentPanel.add(scrollPane, java.awt.BorderLayout.CENTER);

        labelPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 12, 6, 12));
        labelPanel.setLayout(new java.awt.BorderLayout());

        ResourceBundle self = ResourceBundle.getBundle("resources/bundle/strings");
        contentLabel.setText(self.getString("Content"));
        labelPanel.add(contentLabel, java.awt.BorderLayout.CENTER);

        contentPanel.add(labelPanel, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(contentPanel, java.awt.BorderLayout.CENTER);

        buttonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 1, 6, 1));
        // The label comes from the constructor argument, so extraButtonLabel must be assigned
        // before buildLayout runs.
        resetButton.setText(extraButtonLabel);
        resetButton.addActionListener(new TextResetListener(this));
        buttonPanel.add(resetButton);

        okButton.setText(self.getString("ok"));
        okButton.addActionListener(new TextOkListener(this));
        buttonPanel.add(okButton);
        cancelButton.setText(self.getString("cancel"));
        cancelButton.addActionListener(new TextCancelListener(this));

        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, java.awt.BorderLayout.PAGE_END);
        pack();
    }
    JTextArea textArea;
    private JScrollPane scrollPane;
}
