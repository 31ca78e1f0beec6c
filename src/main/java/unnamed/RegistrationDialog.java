/*
 * Builds a modal registration dialog with a code text area, a paste button, a styled explanation,
 * and purchase, OK and cancel buttons. The constructor creates and lays out the components through
 * initComponents, then writes the explanation into the status pane with two styles and fixes the
 * size. okButtonActionPerformed cleans and checks the entered code. On success it marks the
 * application registered, stores and saves the code, thanks the licensee and closes the dialog.
 * codeArea is package-visible so the paste listener can paste into it.
 */
package unnamed;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The dialog to register the application with a registration code.
 */
public class RegistrationDialog extends JDialog {
    
    /**
     * Shared logger; only failures while inserting the status text are reported through it.
     */
    private static Log log = LogFactory.getLog(RegistrationDialog.class);
    /** the main content panel */
    private JPanel mainPanel;
    /** the panel for the registration code input */
    private JPanel inputPanel;
    /** the panel for the buttons */
    private JPanel buttonPanel;
    /** the panel for the status messages */
    private JPanel messagePanel;
    /** the label for the code input */
    private JLabel codeLabel;
    /** the scroll pane for the registration code text area */
    private JScrollPane codeScrollPane;
    /** the registration code input text area */
    JTextArea codeArea;
    /** the button to read code from clipboard */
    private JButton pasteButton;
    /** the OK button */
    private JButton okButton;
    /** the Cancel button */
    private JButton cancelButton;
    /** The button to purchase the Pro version */
    private JButton purchaseButton;
    
    /** the text pane for the status messages */
    private JTextPane statusPane;

    
    /**
     * Create a new instance
     */
    public RegistrationDialog(JFrame owner) {
        // The title joins two translated phrases with a slash, and the third argument makes the
        // dialog modal.
        super (owner, StringUtil.tran("Evaluate")+"/"+StringUtil.tran("Register as CrossFTP Pro"), true);
        this.initComponents();
        
        // pack runs first, but the fixed size set at the end replaces the packed size.
        this.pack();
        
        this.codeArea.addMouseListener(new TextFieldMouseListener(this.codeArea));
        
        DialogUtil.flattenButton(this.pasteButton);
        
        // The pane takes the OK button's background so the text blends with the dialog's controls.
        this.statusPane.setBackground(this.okButton.getBackground());
        
        StyledDocument doc = (StyledDocument)this.statusPane.getDocument();

        Style headerStyle = doc.addStyle("statusPaneStyle", null);
        StyleConstants.setItalic(headerStyle, false);
        StyleConstants.setBold(headerStyle, true);
        StyleConstants.setFontFamily(headerStyle, GlobalOption.getInstance().getLogFontName());
        StyleConstants.setFontSize(headerStyle, 12);
        StyleConstants.setBackground(headerStyle, this.okButton.getBackground());
        StyleConstants.setForeground(headerStyle, Color.BLACK);

        // normalStyle inherits font family, colours and background from headerStyle, and only
        // turns bold off and drops to 11 points.
        Style normalStyle = doc.addStyle("normalStyle", headerStyle);
        StyleConstants.setBold(normalStyle, false);
        StyleConstants.setFontSize(normalStyle, 11);
        
        String text = "";
        
        // The text is built in order: bold header, newline, long explanation, three newlines,
        // second bold header, newline, closing paragraph.
        try {
            text = StringUtil.tran("If you paid the registration fee")+":";
            doc.insertString(doc.getLength(), text, headerStyle);

            doc.insertString(doc.getLength(), "\n", normalStyle);

            text = StringUtil.tran("If_you_paid_the_registration_fee_long");
            doc.insertString(doc.getLength(), text, normalStyle);

            doc.insertString(doc.getLength(), "\n\n\n", normalStyle);
            
            text = StringUtil.tran("If_you_have_not_yet_paid_the_registration_fee")+":";
            doc.insertString(doc.getLength(), text, headerStyle);
            
            doc.insertString(doc.getLength(), "\n", normalStyle);
            
            // The purchase button's label is quoted into the text, so initComponents must have set
            // it before this point.
            text = StringUtil.tran("You_can_still_use_CrossFTP_for_free")+" \""+this.purchaseButton.getText()+"\". ";
            text += StringUtil.tran("All Pro functions will become available after registration");
            doc.insertString(doc.getLength(), text, normalStyle);
            
        }
        catch (BadLocationException ex) {
            // A failed insert is logged, and the dialog still opens with the text added so far.
            log.error(ex);
        }
        
        this.purchaseButton.requestFocus();
        

        // 450 by 350 overrides the packed size; centring comes after it so it uses the final size.
        this.setSize(450, 350);
        DialogUtil.centerDialog(this);
    }
    
    /**
     * init and layout the gui components
     */
    private void initComponents() {
        this.mainPanel = new JPanel();
        this.inputPanel = new JPanel();
        this.codeLabel = new JLabel();
        this.codeScrollPane = new JScrollPane();
        this.codeArea = new JTextArea();
        this.pasteButton = new JButton();
        this.buttonPanel = new JPanel();
        this.purchaseButton = new JButton();
        this.okButton = new JButton();
        this.cancelButton = new JButton();
        this.messagePanel = new JPanel();
        this.statusPane = new JTextPane();
        
        // Closing through the window frame disposes the dialog without registering.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        this.mainPanel.setLayout(new java.awt.BorderLayout());
        
        this.inputPanel.setLayout(new java.awt.GridBagLayout());
        
        this.codeLabel.setHorizontalAlignment(JLabel.CENTER);
        ResourceBundle rb = ResourceBundle.getBundle("resources/bundle/strings");
        this.codeLabel.setText(rb.getString("Registration_Code")); 
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // The label spans both grid columns, above the code area and the paste button.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        this.inputPanel.add(this.codeLabel, gridBagConstraints);
        
        // Twenty columns by three rows with wrapping, so a long code wraps inside the scroll pane
        // instead of scrolling sideways.
        this.codeArea.setColumns(20);
        this.codeArea.setLineWrap(true);
        this.codeArea.setRows(3);
        this.codeScrollPane.setViewportView(this.codeArea);
        
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        this.inputPanel.add(this.codeScrollPane, gridBagConstraints);
        
        this.pasteButton.setText(rb.getString("Paste_from_Clipboard")); 
        this.pasteButton.addActionListener(new PasteClipboardListener(this));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        this.inputPanel.add(this.pasteButton, gridBagConstraints);
        
        this.mainPanel.add(this.inputPanel, java.awt.BorderLayout.CENTER);
        
        this.purchaseButton.setText(rb.getString("Purchase_Now")); 
        this.purchaseButton.addActionListener(new RegisterPurchaseListener(this));
        this.buttonPanel.add(this.purchaseButton);
        
        this.okButton.setText(rb.getString("ok")); 
        this.okButton.addActionListener(new ContextForwardListener(this));
        this.buttonPanel.add(this.okButton);
        
        this.cancelButton.setText(rb.getString("cancel")); 
        this.cancelButton.addActionListener(new ContextForwardListener2(this));
        this.buttonPanel.add(this.cancelButton);
        
        this.mainPanel.add(this.buttonPanel, java.awt.BorderLayout.SOUTH);
        
        // The input area and buttons sit at the bottom, and the explanation panel added below
        // fills the centre above them.
        this.getContentPane().add(this.mainPanel, java.awt.BorderLayout.SOUTH);
        
        this.messagePanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.messagePanel.setLayout(new java.awt.BorderLayout());
        
        this.statusPane.setEditable(false);
        this.messagePanel.add(this.statusPane, java.awt.BorderLayout.CENTER);
        
        this.getContentPane().add(this.messagePanel, java.awt.BorderLayout.CENTER);
        
    }
    
    /**
     * Check the entered registration code and store it if it is valid
     */
    void okButtonActionPerformed(ActionEvent evt) {
        boolean invalid = false;
        String errorMessage = StringUtil.tran("The_registration_code_is_not_correct") + "!";
        // Newlines, tabs and spaces are removed, so "AB12 CD34" followed by a newline becomes
        // "AB12CD34"; other characters are kept for the check below.
        String code = this.codeArea.getText().replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "");
        // Any remaining character that is not a letter or digit marks the code invalid, for
        // example the dash in AB12-CD34; an empty code passes this loop and is left to the
        // validator.
        for (int i = 0; i < code.length(); i++) {
            if (!Character.isLetterOrDigit(code.charAt(i))) {
                invalid = true;
                break;
            }
        }
        try {
            // Either failure shows the same message and returns, leaving the dialog open for
            // another try.
            if (invalid || !LicenseKeyValidator.validateKey(code)) {
                JOptionPane.showMessageDialog(this, errorMessage);
                return;
            }
            // The registration state is set in memory first; then the code is stored in the
            // options and written out with the settings.
            AppContext.getInstance().registered = true;
            GlobalOption.getInstance().setRegisterCode(code);
            GlobalOption.getInstance().saveSettings();
            JOptionPane.showMessageDialog(this,
                StringUtil.tran("Dear") + " " + AppContext.getInstance().licenseName + ":\n"
                + StringUtil.tran("Thank_you_for_the_registration"));
            AppContext.getInstance().getMainWindow().getQueueModeAction().setEnabled(
                AppContext.getInstance().getMainWindow().getQueueModeAction().isEnabled());
        }
        catch (Exception ex) {
            // Any exception from validation, saving, the thank-you message or the main window
            // lookup shows the invalid-code message and keeps the dialog open; by then the
            // registered flag may already be set.
            JOptionPane.showMessageDialog(this, errorMessage);
            return;
        }
        // Reached only after a successful registration.
        this.dispose();
    }
    
    /**
     * Close the dialog without registering
     */
    void cancelButtonActionPerformed(ActionEvent evt) {
        // Closes without touching any registration state.
        this.dispose();
    }
}
