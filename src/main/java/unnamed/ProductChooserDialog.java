/*
 * Builds a modal dialog with a prompt label above three stacked buttons and records which one the
 * user pressed in result before disposing itself. Because the dialog is modal, setVisible(true)
 * blocks the caller until dispose runs, and the caller then reads result; closing the window
 * leaves result at its initial 2.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import resources.bundle.StringUtil;

/**
 * Asked at start while unregistered: evaluate the Pro edition, enter a
 * registration code or go on with the free edition.
 */
public final class ProductChooserDialog extends JDialog implements ActionListener {

    /** 0 evaluate, 1 enter a registration code, 2 free edition (also when closed). */
    public int result = 2;

    private JButton evaluateButton = new JButton(StringUtil.tran("Evaluate the Pro Edition"));
    private JButton registerButton = new JButton(StringUtil.tran("Enter a Registration Code"));
    private JButton freeButton = new JButton(StringUtil.tran("Use the Free Edition"));

    public ProductChooserDialog(JFrame owner) {
        super(owner, AppContext.title, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout(0, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(StringUtil.tran("Please choose how to use") + " " + AppContext.title + ":"), BorderLayout.NORTH);
        // Three rows, one column and a 6 px vertical gap, so the buttons share one width.
        JPanel buttons = new JPanel(new GridLayout(3, 1, 0, 6));
        buttons.add(evaluateButton);
        buttons.add(registerButton);
        buttons.add(freeButton);
        evaluateButton.addActionListener(this);
        registerButton.addActionListener(this);
        freeButton.addActionListener(this);
        panel.add(buttons, BorderLayout.CENTER);
        getContentPane().add(panel);
        // pack sizes the dialog to its contents before centering, so the centering uses the final
        // size.
        pack();
        DialogUtil.centerDialogOn(owner, this);
    }

    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == evaluateButton) {
            result = 0;
        } else if (e.getSource() == registerButton) {
            result = 1;
        } else {
            result = 2;
        }
        dispose();
    }
}
