/*
 * A modal dialog that shows the bundled license text in a scrolling read-only area, with a white
 * header of step labels and Cancel and Agree buttons. The constructor builds the layout with
 * placeholder texts. loadLicenseText then swaps in translated strings and reads the license
 * resource into the text area. The two button listeners share the agreed field: only the agree
 * path sets it, and both dispose the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

public final class LicenseDialog
extends JDialog {
    /**
     * Becomes true only through LicenseAgreeListener. A caller can read it after the modal
     * setVisible call returns.
     */
    boolean agreed = false;
    private JButton cancelButton;
    private JButton agreeButton;
    private JLabel agreementLabel;
    private JLabel finishLabel;
    private JLabel licenseLabel;
    private JLabel firstArrow;
    private JLabel secondArrow;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JPanel headerPanel;
    private JScrollPane scrollPane;
    private JTextArea licenseText;

    public LicenseDialog(JFrame frame) {
        super(frame, StringUtil.tran("Agreement"), true);
        this.contentPanel = new JPanel();
        this.scrollPane = new JScrollPane();
        this.licenseText = new JTextArea();
        this.headerPanel = new JPanel();
        this.agreementLabel = new JLabel();
        this.firstArrow = new JLabel();
        this.licenseLabel = new JLabel();
        this.secondArrow = new JLabel();
        this.finishLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.cancelButton = new JButton();
        this.agreeButton = new JButton();
        // 2 is DISPOSE_ON_CLOSE, so the window's close box ends the dialog with agreed still
        // false.
        this.setDefaultCloseOperation(2);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        this.contentPanel.setLayout(new BorderLayout());
        this.licenseText.setColumns(20);
        this.licenseText.setEditable(false);
        this.licenseText.setLineWrap(true);
        this.licenseText.setRows(5);
        this.scrollPane.setViewportView(this.licenseText);
        this.contentPanel.add(this.scrollPane, "Center");
        this.getContentPane().add(this.contentPanel, "Center");
        this.headerPanel.setBackground(Color.white);
        // Style 1 is Font.BOLD, so the agreement step shows bold at 13 points while the other
        // header steps use the default font.
        this.agreementLabel.setFont(new Font("Lucida Grande", 1, 13));
        // Placeholder texts. loadLicenseText overwrites them, and also the Agree button label set
        // below.
        this.agreementLabel.setText("jLabel1");
        this.headerPanel.add(this.agreementLabel);
        this.firstArrow.setText(">");
        this.headerPanel.add(this.firstArrow);
        this.licenseLabel.setText("jLabel3");
        this.headerPanel.add(this.licenseLabel);
        this.secondArrow.setText(">");
        this.headerPanel.add(this.secondArrow);
        this.finishLabel.setText("jLabel5");
        this.headerPanel.add(this.finishLabel);
        // "First" and "Last" are BorderLayout's PAGE_START and PAGE_END, which place the header
        // above the scrolling text and the buttons below it.
        this.getContentPane().add(this.headerPanel, "First");
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.cancelButton.setText(bundle.getString("cancel"));
        this.cancelButton.addActionListener(new LicenseCancelListener(this));
        this.buttonPanel.add(this.cancelButton);
        this.agreeButton.setText("Agree");
        this.agreeButton.addActionListener(new LicenseAgreeListener(this));
        this.buttonPanel.add(this.agreeButton);
        this.getContentPane().add(this.buttonPanel, "Last");
        // pack runs before the text is loaded, and the size is then fixed at 400 by 350, so long
        // license text scrolls instead of growing the window.
        this.pack();
        this.loadLicenseText();
        this.setSize(400, 350);
        DialogUtil.centerDialog(this);
    }

    /**
     * Sets the translated labels first, then reads /resources/lic.txt from the classpath line by
     * line. It adds a newline after each line because readLine strips the line ends.
     */
    private void loadLicenseText() {
        String line;
        this.agreementLabel.setText(StringUtil.tran("Agreement"));
        this.licenseLabel.setText(StringUtil.tran("License"));
        this.finishLabel.setText(StringUtil.tran("Finish"));
        this.agreeButton.setText(StringUtil.tran("Agree") + " >");
        try {
            // If the resource is absent, getResourceAsStream returns null and the
            // InputStreamReader constructor throws NullPointerException. The general catch below
            // prints it and leaves the text area empty.
            InputStream stream = this.getClass().getResourceAsStream("/resources/lic.txt");
            InputStreamReader inputStreamReader = new InputStreamReader(stream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String text = "";
            while ((line = reader.readLine()) != null) {
                text = text + line;
                text = text + "\n";
            }
            this.licenseText.setText(text);
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
