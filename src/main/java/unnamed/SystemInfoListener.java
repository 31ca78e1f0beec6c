/*
 * Fills the About dialog's info pane with system details. It lists the product name and version,
 * the Java version and VM, the VM vendor, the operating system with its architecture, file
 * encoding and default locale, and the configuration home directory. Each entry is a bold label
 * followed by plain text, appended at the end of the document. Both styles are built from the
 * configured log font and the dialog's background and differ only in boldness.
 */
package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

final class SystemInfoListener implements ActionListener {
    private AboutDialog owner;

    SystemInfoListener(AboutDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        try {
            // Clearing first means repeated clicks replace the listing instead of appending
            // another copy.
            this.owner.infoPane.setText("");
            StyledDocument document = (StyledDocument)this.owner.infoPane.getDocument();
            // A null parent gives a style with no inherited attributes. Re-adding a style under
            // the same name replaces the earlier one on the next click.
            Style normalStyle = document.addStyle("normalStyle", null);
            StyleConstants.setItalic(normalStyle, false);
            StyleConstants.setBold(normalStyle, false);
            StyleConstants.setFontFamily(normalStyle, GlobalOption.getInstance().getLogFontName());
            StyleConstants.setFontSize(normalStyle, GlobalOption.getInstance().getLogFontSize());
            StyleConstants.setBackground(normalStyle, this.owner.getBackground());
            StyleConstants.setForeground(normalStyle, Color.BLACK);
            Style boldStyle = document.addStyle("boldStyle", null);
            StyleConstants.setItalic(boldStyle, false);
            StyleConstants.setBold(boldStyle, true);
            StyleConstants.setFontFamily(boldStyle, GlobalOption.getInstance().getLogFontName());
            StyleConstants.setFontSize(boldStyle, GlobalOption.getInstance().getLogFontSize());
            StyleConstants.setBackground(boldStyle, this.owner.getBackground());
            StyleConstants.setForeground(boldStyle, Color.BLACK);
            GlobalOption.getInstance().getDateTimeFormat();
            // Every insert goes at getLength(), so entries appear in call order.
            document.insertString(document.getLength(), "Prodcut Version: ", boldStyle);
            document.insertString(document.getLength(), AppContext.getInstance().productName + " " + AppContext.getInstance().version, normalStyle);
            document.insertString(document.getLength(), "\n", normalStyle);
            document.insertString(document.getLength(), "Java: ", boldStyle);
            String javaVersion = System.getProperty("java.version");
            String vm = System.getProperty("java.vm.name");
            // Only java.version and os.name get fallbacks. Any other missing property joined with
            // + appears as the text "null".
            if (javaVersion == null) {
                javaVersion = "Unknown";
            }
            document.insertString(document.getLength(), javaVersion + "; " + vm, normalStyle);
            String vendor = System.getProperty("java.vm.vendor");
            document.insertString(document.getLength(), "\n", normalStyle);
            document.insertString(document.getLength(), "Java Vendor: ", boldStyle);
            document.insertString(document.getLength(), vendor, normalStyle);
            document.insertString(document.getLength(), "\n", normalStyle);
            document.insertString(document.getLength(), "Operating System: ", boldStyle);
            String osName = System.getProperty("os.name");
            if (osName == null) {
                osName = "Unknwon";
            }
            // The result has the form "Linux version V running on amd64; UTF-8; en_US", where the
            // last part is Locale.toString of the default locale.
            String osInfo = osName + " version " + System.getProperty("os.version")
                    + " running on " + System.getProperty("os.arch")
                    + "; " + System.getProperty("file.encoding")
                    + "; " + Locale.getDefault().toString();
            document.insertString(document.getLength(), osInfo, normalStyle);
            document.insertString(document.getLength(), "\n", normalStyle);
            document.insertString(document.getLength(), "CROSSFTP_CONFIG_HOME: ", boldStyle);
            // The absolute form is shown even when the config home was given as a relative path.
            document.insertString(document.getLength(), "" + AppPaths.getConfigHome().getAbsolutePath(), normalStyle);
        }
        catch (BadLocationException e) {
            e.printStackTrace();
        }
    }
}
