/*
 * Modal dialog showing one certificate in a General tab and a Details tab, with an OK button that
 * disposes it. The tab argument picks the tab shown first: 0 is General, 1 is Details.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.cert.X509Certificate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import resources.bundle.StringUtil;

/**
 * Shows a certificate: the General tab (CertificatePanel) and the Details tab
 * (CertificateViewerPanel); tab chooses the tab shown first.
 */
public class CertificateDialog extends JDialog {

    public CertificateDialog(Component parent, X509Certificate certificate, int tab) {
        // The owner is the window containing parent, else parent itself when it is a window, else
        // none. The modality blocks the whole application.
        super(SwingUtilities.getWindowAncestor(parent) != null ? SwingUtilities.getWindowAncestor(parent)
                : parent instanceof Window ? (Window) parent : null, StringUtil.tran("Certificate"),
                Dialog.ModalityType.APPLICATION_MODAL);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(StringUtil.tran("General"), new CertificatePanel(certificate));
        tabs.addTab(StringUtil.tran("Details"), new CertificateViewerPanel(certificate));
        // Only 0 and 1 are tabs here; -1 selects none, and any other index throws
        // IndexOutOfBoundsException.
        tabs.setSelectedIndex(tab);
        JButton ok = new JButton(StringUtil.tran("OK"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(480, 520);
        // Centres on the owner chosen above; the size is set first so the centring uses the final
        // size.
        DialogUtil.centerDialogOn(getOwner(), this);
    }
}
