/*
 * Builds a modal reminder dialog with the application icon, a styled message naming the trial end
 * date, and two buttons. The constructor first lets initComponents create and lay out every
 * component. It then fills in the icon, the text styles and the message, and finally fixes the
 * size and centres the window. The continue listener disposes the dialog, while the purchase
 * listener opens the purchase address and leaves the dialog open. Trial timing comes from the
 * shared application context, and fonts and the date format come from the global options.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import resources.bundle.StringUtil;

/**
 * A dialog reminding an unregistered user of the evaluation period, offering
 * to purchase now or to continue the trial.
 */
public final class EvaluationReminderDialog extends JDialog {

    private JPanel contentPanel;
    private JPanel centerPanel;
    private JPanel iconPanel;
    private JPanel buttonPanel;
    private JLabel iconLabel;
    private JScrollPane scrollPane;
    private JTextPane messagePane;
    private JButton continueButton;
    private JButton purchaseButton;
    
    /**
     * Create a new instance of EvaluationReminderDialog
     */
    public EvaluationReminderDialog(JFrame owner) {
        // The third argument makes the dialog modal, so showing it blocks the caller until the
        // dialog is closed.
        super(owner, StringUtil.tran("Evaluation Reminder"), true);
        
        // create the close action for this dialog
        new CloseAction3(this);
        
        /* gui elements init & layout */
        this.initComponents();
        
        // pack sizes the window from the preferred sizes, but the fixed size set at the end
        // replaces this.
        this.pack();

        // The icon is optional; without one, the label stays empty at its 64 by 64 preferred size.
        ImageIcon appIcon = (ImageIcon) AppContext.appIcon;
        if (appIcon != null) {
            // Setting the size here makes getWidth and getHeight below return 64, so the image is
            // scaled to exactly 64 by 64 pixels whatever size the layout gave the label.
            this.iconLabel.setSize(64, 64);
            this.iconLabel.setIcon(new ImageIcon(appIcon.getImage().getScaledInstance(
                this.iconLabel.getWidth(), this.iconLabel.getHeight(), Image.SCALE_SMOOTH)));
        }
        
        DateFormat dtFormat = GlobalOption.getInstance().getDateTimeFormat();
        StyledDocument doc = (StyledDocument)this.messagePane.getDocument();

        // Plain 12 point text in the log font, black on the dialog background, used for the
        // explanatory paragraph.
        Style style = doc.addStyle("normalStyle", null);
        StyleConstants.setItalic(style, false);
        StyleConstants.setBold(style, false);
        StyleConstants.setFontFamily(style, GlobalOption.getInstance().getLogFontName());
        StyleConstants.setFontSize(style, 12);
        StyleConstants.setBackground(style, this.getBackground());
        StyleConstants.setForeground(style, Color.BLACK);
        
        // Bold 14 point text, otherwise like the plain style, used for the end-date line.
        Style boldItalicStyle = doc.addStyle("boldStyle", null);
        StyleConstants.setItalic(boldItalicStyle, false);
        StyleConstants.setBold(boldItalicStyle, true);
        StyleConstants.setFontFamily(boldItalicStyle, GlobalOption.getInstance().getLogFontName());
        StyleConstants.setFontSize(boldItalicStyle, 14);
        StyleConstants.setBackground(boldItalicStyle, this.getBackground());
        StyleConstants.setForeground(boldItalicStyle, Color.BLACK);
        
        this.messagePane.setBackground(this.contentPanel.getBackground());
        this.scrollPane.getViewport().setBackground(this.contentPanel.getBackground());
        
        // licenseExpiry is read as milliseconds since the epoch, so the difference below is the
        // remaining trial time in milliseconds.
        Date endDate = new Date(AppContext.getInstance().licenseExpiry);
        long timeleft = endDate.getTime() - System.currentTimeMillis();
        String messageText = ""
             + StringUtil.tran("You can freely evaluate the CrossFTP Pro features until")+" "
             + dtFormat.format(endDate) + "\n"
             + "\n";
        
        // Only a future expiry changes the label; once the trial has ended, the button keeps the
        // bundle text set in initComponents.
        if (timeleft > 0L) {
            String buttonText = StringUtil.tran("Continue Trial");
            // 86400000 is the number of milliseconds in a day, and integer division drops the
            // fraction: 129600000 ms left (a day and a half) shows as 1 day.
            this.continueButton.setText(buttonText + " ("
                + (timeleft/86400000L) + " " + StringUtil.tran("day(s) left") + ")");
        }

        String extraText =
             StringUtil.tran("Click 'Purchase Now' to buy now your CrossFTP Pro license "+
                   "or 'Continue Trial' to continue the evaluation. After the free evaluation period, "+
                   "you can continue to use the free, but feature-limited CrossFTP Foundation version.");
        
        try {
            // Each part is appended at the current end, so the bold date line always comes before
            // the explanation.
            doc.insertString(doc.getLength(), messageText, boldItalicStyle);
            doc.insertString(doc.getLength(), extraText, style);
        }
        catch (BadLocationException ex) {
            // A failed insert is only printed to standard output; the dialog still opens with
            // whatever text was added.
            System.out.println(ex.getMessage());
        }
        
        this.purchaseButton.requestFocus();
        // The fixed 400 by 350 size overrides the packed size, and centring runs afterwards so it
        // uses the final dimensions.
        this.setSize(400, 350);
        DialogUtil.centerDialog(this);
    }
    
    /**
     * init and layout the gui components
     */
    private void initComponents() {
        this.contentPanel = new JPanel();
        this.iconPanel = new JPanel();
        this.iconLabel = new JLabel();
        this.centerPanel = new JPanel();
        this.scrollPane = new JScrollPane();
        this.messagePane = new JTextPane();
        this.buttonPanel = new JPanel();
        this.continueButton = new JButton();
        this.purchaseButton = new JButton();
        
        // Closing through the window frame disposes the dialog, the same effect as the continue
        // button.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.contentPanel.setLayout(new BorderLayout());
        
        this.iconLabel.setPreferredSize(new Dimension(64, 64));
        this.iconPanel.add(this.iconLabel);
        this.contentPanel.add(this.iconPanel, BorderLayout.WEST);
        
        this.centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.centerPanel.setLayout(new BorderLayout());
        
        // Removing both borders, together with the matching backgrounds set in the constructor,
        // makes the message read as plain dialog text.
        this.scrollPane.setBorder(null);
        this.messagePane.setBorder(null);
        this.messagePane.setEditable(false);
        this.scrollPane.setViewportView(this.messagePane);
        this.centerPanel.add(this.scrollPane, BorderLayout.CENTER);
        
        this.contentPanel.add(this.centerPanel, BorderLayout.CENTER);
        
        this.getContentPane().add(this.contentPanel, BorderLayout.CENTER);
        
        ResourceBundle rb = ResourceBundle.getBundle("resources/bundle/strings");
        // This bundle label is the fallback; the constructor replaces it with a days-left label
        // while trial time remains.
        this.continueButton.setText(rb.getString("Continue_Trial"));
        this.continueButton.addActionListener(new ContinueTrialListener(this));
        this.buttonPanel.add(this.continueButton);
        
        this.purchaseButton.setText(rb.getString("Purchase_Now"));
        this.purchaseButton.addActionListener(new PurchaseNowListener(this));
        this.buttonPanel.add(this.purchaseButton);
        
        this.getContentPane().add(this.buttonPanel, BorderLayout.SOUTH);
    }
}
