/*
 * A modal dialog that builds a read-only text report and shows it in a scrolling area in the log
 * font. The report covers the product, Java runtime, operating system, encoding, locale,
 * configuration folder and heap use. Its single button closes it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import resources.bundle.StringUtil;

/**
 * Shows product version, Java, operating system, configuration home and memory.
 */
public final class SystemInfoDialog extends JDialog implements ActionListener {

    public SystemInfoDialog(JFrame owner) {
        // true makes the dialog modal, so its owner is blocked while it is shown.
        super(owner, StringUtil.tran("System Information"), true);
        // Memory figures are taken once, when the dialog is built, and are not refreshed while it
        // stays open.
        Runtime r = Runtime.getRuntime();
        StringBuilder text = new StringBuilder();
        text.append("Product Version: ").append(AppContext.getInstance().productName).append(' ')
                .append(AppContext.getInstance().version).append('\n');
        text.append("Java: ").append(System.getProperty("java.version")).append("; ")
                .append(System.getProperty("java.vm.name")).append('\n');
        text.append("Java Vendor: ").append(System.getProperty("java.vm.vendor")).append('\n');
        text.append("Operating System: ").append(System.getProperty("os.name")).append(" version ")
                .append(System.getProperty("os.version")).append(" running on ").append(System.getProperty("os.arch"))
                .append("; ").append(System.getProperty("file.encoding")).append("; ").append(Locale.getDefault()).append('\n');
        text.append("CROSSFTP_CONFIG_HOME: ").append(AppPaths.getConfigHome().getAbsolutePath()).append('\n');
        // Used memory is total minus free, converted to kilobytes by integer division. For
        // example, 65536000 total and 15536000 free bytes give 50000000 / 1024 = 48828K used.
        text.append("Memory: ").append((r.totalMemory() - r.freeMemory()) / 1024).append("K used, ")
                .append(r.totalMemory() / 1024).append("K allocated, ").append(r.maxMemory() / 1024).append("K max\n");
        JTextArea area = new JTextArea(text.toString());
        area.setEditable(false);
        area.setFont(GlobalOption.getInstance().getLogFont());
        area.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton close = new JButton(StringUtil.tran("Close"));
        // The dialog is its own listener, and this button is the only source registered, so any
        // action event disposes it.
        close.addActionListener(this);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(520, 260);
        // Called after setSize, so the dialog already has its final size when it is positioned.
        DialogUtil.centerDialogOn(owner, this);
    }

    public final void actionPerformed(ActionEvent e) {
        dispose();
    }
}
