/*
 * Builds a modal, non-resizable dialog showing the product name and version, a tagline, a home
 * page line, a logo, and a read-only styled text area with the registration state followed by
 * fixed credits and third-party notices. The constructor does all the work: it creates and lays
 * out the components, packs, and binds the close action to the root pane. It then replaces the
 * placeholder label texts with values from AppContext and fills the text pane's StyledDocument by
 * appending at doc.getLength() in order. The license branch reads licenseType and licenseExpiry
 * from AppContext and hides the buy button for some license kinds, and the dialog is finally
 * resized and centred on the owning frame.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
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
import resources.images.ImageLoader;

/**
 * A dialog displaying information about the application and its registered
 * user.
 *  
 */
public final class AboutDialog extends JDialog
{
    /** action registered on the dialog's root pane */
    private CloseAction dialogHelper = new CloseAction(this);
    private JButton buyButton;
    private JButton systemInfoButton;
    private JLabel architectLabel;
    private JLabel homeLabel;
    private JLabel versionLabel;
    private JLabel taglineLabel;
    private JLabel logoLabel;
    private JPanel infoPanel;
    private JPanel buttonPanel;
    private JPanel headerPanel;
    private JPanel topPanel;
    private JScrollPane textScrollPane;
    /**
     * Read-only styled pane whose document holds the license text, credits and notices; unlike the
     * other components it has package visibility.
     */
    JTextPane infoPane;

    public AboutDialog(JFrame mainFrame)
    {
        // The third argument makes the dialog modal, so showing it blocks input to mainFrame until
        // it closes; the title is the product name from the shared AppContext.
        super(mainFrame, AppContext.getInstance().productName, true);
    
        headerPanel = new JPanel();
        versionLabel = new JLabel();
        architectLabel = new JLabel();
        taglineLabel = new JLabel();
        homeLabel = new JLabel();
        topPanel = new JPanel();
        logoLabel = new JLabel();
        infoPanel = new JPanel();
        textScrollPane = new JScrollPane();
        infoPane = new JTextPane();
        buttonPanel = new JPanel();
        systemInfoButton = new JButton();
        buyButton = new JButton();

        // Closing from the window frame disposes the dialog, releasing its native resources,
        // rather than only hiding it.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setResizable(false);
        headerPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        // A vertical BoxLayout stacks the four header labels top to bottom in the order they are
        // added.
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));

        versionLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        // Placeholder text only; after pack() it is replaced with the product name and version
        // read from AppContext.
        versionLabel.setText("Skyline version 1.00 beta");
        versionLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        headerPanel.add(versionLabel);

        architectLabel.setText("Architect: ");
        architectLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        headerPanel.add(architectLabel);

        taglineLabel.setFont(new Font("Dialog", Font.ITALIC, 12));
        // The same bundle supplies the tagline and the button captions; a missing key makes
        // getString throw MissingResourceException, so the constructor fails.
        ResourceBundle bundle = ResourceBundle
                .getBundle("resources/bundle/strings");
        taglineLabel.setText(bundle.getString("FTP_cross_the_world"));
        taglineLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        headerPanel.add(taglineLabel);

        homeLabel.setText("Home: ");
        homeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        headerPanel.add(homeLabel);

        // Content pane layout: logo panel at NORTH, header labels in CENTER, text area and buttons
        // at SOUTH.
        getContentPane().add(headerPanel, BorderLayout.CENTER);

        topPanel.setLayout(new BorderLayout());
        topPanel.add(logoLabel, BorderLayout.CENTER);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        infoPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        infoPanel.setLayout(new BorderLayout());

        // The text pane's preferred height of 200 is larger than the viewport's 150, so at packed
        // size the pane is taller than its viewport and scrolls.
        textScrollPane.setPreferredSize(new Dimension(200, 150));
        infoPane.setEditable(false);
        infoPane.setPreferredSize(new Dimension(200, 200));
        textScrollPane.setViewportView(infoPane);

        infoPanel.add(textScrollPane, BorderLayout.CENTER);

        systemInfoButton.setText(bundle.getString("System_Information"));
        systemInfoButton.addActionListener(new SystemInfoListener(this));
        buttonPanel.add(systemInfoButton);

        buyButton.setText(bundle.getString("Buy"));
        buyButton.addActionListener(new AboutListener(this));
        buttonPanel.add(buyButton);

        infoPanel.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(infoPanel, BorderLayout.SOUTH);

        // pack() sizes the dialog from the preferred sizes of the components added so far; the
        // explicit setSize at the end replaces that size.
        pack();
    
        // register the close action on the root pane
        NamedAction.bind(getRootPane(), dialogHelper,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    
        // From here on, live values replace the placeholders: the version line gets name and
        // version, the architect line is hidden, and the home line gets its text and a mouse
        // handler.
        versionLabel.setText(AppContext.getInstance().productName + " "
                + AppContext.getInstance().version);
        architectLabel.setVisible(false);
        homeLabel.setText(ResourceBundle.getBundle("resources/bundle/strings")
                .getString("Homepage")
                + ": " + ImageLoader.HOME_PAGE);
        // Mouse events on the label go to HyperlinkHandler with AppContext.HOME_PAGE_LINK, while
        // the visible text uses ImageLoader.HOME_PAGE, a separate constant.
        homeLabel.addMouseListener(new HyperlinkHandler(homeLabel,
                1, AppContext.HOME_PAGE_LINK));
                
        // The pane and both styles take the dialog's background so the text area blends with the
        // surrounding panel.
        infoPane.setBackground(this.getBackground());
        StyledDocument doc = (StyledDocument) infoPane.getDocument();
        // The two named styles share the log font family and size from GlobalOption and differ
        // only in boldness; titleTextStyle is the bold one.
        Style normalTextStyle = doc.addStyle("normalStyle", null);
        StyleConstants.setItalic(normalTextStyle, false);
        StyleConstants.setBold(normalTextStyle, false);
        StyleConstants.setFontFamily(normalTextStyle, GlobalOption.getInstance().getLogFontName());
        StyleConstants.setFontSize(normalTextStyle, GlobalOption.getInstance().getLogFontSize());
        StyleConstants.setBackground(normalTextStyle, this.getBackground());
        StyleConstants.setForeground(normalTextStyle, Color.BLACK);
        
        Style titleTextStyle = doc.addStyle("boldStyle", null);
        StyleConstants.setItalic(titleTextStyle, false);
        StyleConstants.setBold(titleTextStyle, true);
        StyleConstants.setFontFamily(titleTextStyle, GlobalOption.getInstance().getLogFontName());
        StyleConstants.setFontSize(titleTextStyle, GlobalOption.getInstance().getLogFontSize());
        StyleConstants.setBackground(titleTextStyle, this.getBackground());
        StyleConstants.setForeground(titleTextStyle, Color.BLACK);
        
        // Date format used only for the expiry line of a type 0 license with a finite expiry.
        DateFormat dotNoFormat = GlobalOption.getInstance().getDateTimeFormat();
        try
        {
            // Unregistered installs get a single thank-you line through setText; registered ones
            // clear the pane and append details with insertString at doc.getLength(), which keeps
            // every piece in call order.
            if (!AppContext.getInstance().registered)
            {
                infoPane.setText(StringUtil.tran("Thanks for using this product"));
            }
            else
            {
                infoPane.setText("");
                // For type 0 the expiry picks the wording: Long.MAX_VALUE means no expiry and is
                // treated as a single-user license, any smaller value as an evaluation license
                // whose end date is also printed.
                if (AppContext.getInstance().licenseType == 0)
                {
                    if (AppContext.getInstance().licenseExpiry == Long.MAX_VALUE)
                    {
                        // Single User License
                        doc.insertString(doc.getLength(), StringUtil.tran("Registered License Single User") + "\n",
                            titleTextStyle);
                        // Only the non-expiring single-user case hides the buy button here; the
                        // evaluation branch leaves it visible.
                        buyButton.setVisible(false);
                    }
                    else
                    {
                        // Evaluation License
                        doc.insertString(doc.getLength(), StringUtil.tran("Evaluation License") + "\n",
                            titleTextStyle);
                    }
                    
                    doc.insertString(doc.getLength(), StringUtil.tran("Name") + ": " + AppContext.getInstance().licenseName + "\n",
                        titleTextStyle);
                    doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getInstance().licenseEmail + "\n",
                        titleTextStyle);
                    
                    // licenseExpiry is read as epoch milliseconds through new Date(...); any value
                    // below Long.MAX_VALUE adds a "Valid until" line formatted with dotNoFormat.
                    if (AppContext.getInstance().licenseExpiry < Long.MAX_VALUE)
                    {
                        // Valid until
                        doc.insertString(doc.getLength(), StringUtil.tran("Valid until") + ": " + dotNoFormat.format(new Date(
                            AppContext.getInstance().licenseExpiry))
                            + "\n", titleTextStyle);
                    }
                }
                else if (AppContext.getInstance().licenseType == 1
                    || AppContext.getInstance().licenseType == 2)
                {
                    // Multi User or Site License
                    buyButton.setVisible(false);
                    // Type 2 prints site-license details; type 1 prints multi-user details and
                    // reuses licenseExpiry as the number of users, printed as a plain number
                    // rather than a date.
                    if (AppContext.getInstance().licenseType == 2)
                    {
                        doc.insertString(doc.getLength(), StringUtil.tran("Registered License Site License")
                            + "\n", titleTextStyle);
                        doc.insertString(doc.getLength(), StringUtil.tran("Organization") + ": "
                            + AppContext.getInstance().licenseName + "\n", titleTextStyle);
                        doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getInstance().licenseEmail
                            + "\n", titleTextStyle);
                    }
                    else
                    {
                        doc.insertString(doc.getLength(), StringUtil.tran("Registered_License_Multi_User")
                            + "\n", titleTextStyle);
                        doc.insertString(doc.getLength(), StringUtil.tran("Organization") + ": "
                            + AppContext.getInstance().licenseName + "\n", titleTextStyle);
                        doc.insertString(doc.getLength(), StringUtil.tran("Email") + ": " + AppContext.getInstance().licenseEmail
                            + "\n", titleTextStyle);
                        doc.insertString(doc.getLength(), StringUtil.tran("Number of User") + ": " + AppContext.getInstance().licenseExpiry
                            + "\n", titleTextStyle);
                    }
                }
            
                // Every registered case ends with this sentence, including an unrecognised
                // licenseType that adds nothing above it.
                doc.insertString(doc.getLength(), //
                    StringUtil.tran("Thank you for support of this product") + ".", //
                    titleTextStyle);
            }
            
            // Copyright ...
            doc.insertString(doc.getLength(), "\n\nCopyright 2005-2011 Skyline Labs.", titleTextStyle);
            
            // Special thanks
            doc.insertString(doc.getLength(), "\n\n" + StringUtil.tran("Our Special Thanks to") + ":", normalTextStyle);
            // Each credit line starts with a newline so the names stack beneath the heading in the
            // normal style.
            doc.insertString(doc.getLength(), "\nJordan Lee", normalTextStyle);
            doc.insertString(doc.getLength(), "\nSam Taylor", normalTextStyle);
            doc.insertString(doc.getLength(), "\nMorgan Reed", normalTextStyle);
            doc.insertString(doc.getLength(), "\nAlex Moreno", normalTextStyle);
			doc.insertString(doc.getLength(), "\n\n", normalTextStyle);

            // License & Copy-right
            doc.insertString(doc.getLength(), "-------------------\n", normalTextStyle);
            // Third-party notice block: a bold heading, then one entry per line in the normal
            // style.
            doc.insertString(doc.getLength(), "This product includes softwares developed by:\n", titleTextStyle);
            doc.insertString(doc.getLength(), "Apache Software Foundation " + 
            	"(http://www.apache.org/) in Apache License Version 2.0\n", normalTextStyle);
            doc.insertString(doc.getLength(), "Computer Associates " + 
            	"(http://www.ca.com/) in Computer Associates Open Source Software License\n", normalTextStyle);
            doc.insertString(doc.getLength(), "SSHTools " + 
            	"(http://www.sshtools.com/) in Apache Style License\n", normalTextStyle);
            doc.insertString(doc.getLength(), "JetS3t " + 
            	"(https://jets3t.dev.java.net/) in Apache License Version 2.0\n", normalTextStyle);
            doc.insertString(doc.getLength(), "JmDNS " + 
            	"(http://jmdns.sourceforge.net/) in Apache License Version 2.0\n", normalTextStyle);
            doc.insertString(doc.getLength(), "TrueZIP " + 
            	"(https://truezip.dev.java.net/) in Apache License Version 2.0\n", normalTextStyle);
            doc.insertString(doc.getLength(), "Resource Monitor Library by Sun Microsystems\n", normalTextStyle);
            
            // Appending can leave the caret, and with it the scroll position, at the end of the
            // text; moving the caret to 0 shows the start.
            infoPane.setCaretPosition(0);
            
            // logo
            logoLabel.setIcon(AppContext.ABOUT_IMAGE);
        }
        catch (BadLocationException e)
        {
        }
    
        // The fixed 438 by 500 size overrides the packed size, so the dialog's size does not
        // depend on how long the text is.
        setSize(438, 500);
        DialogUtil.centerDialogOn(mainFrame, this);
    }
}
