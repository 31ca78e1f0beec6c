/*
 * A single, lazily created splash window: the first getInstance call builds and shows an
 * undecorated window with the application title and icon above a status line, and later calls
 * return that same window. Callers change the line with setStatus while loading and finish with
 * close, which disposes the window.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * Start-up splash window showing what is being loaded.
 */
public final class StatusDisplay
{
    private static StatusDisplay instance = null;

    private JWindow window = null;
    private JLabel statusLabel = null;

    private StatusDisplay()
    {
        window = new JWindow();
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(Color.WHITE);
        panel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        JLabel titleLabel = new JLabel(AppContext.title, AppContext.appIcon, SwingConstants.CENTER);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(20, 40, 10, 40));
        panel.add(titleLabel, BorderLayout.CENTER);
        // A space gives the label one line of height, so pack makes room for the status row before
        // the first setStatus call.
        statusLabel = new JLabel(" ", SwingConstants.CENTER);
        statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        panel.add(statusLabel, BorderLayout.SOUTH);
        window.getContentPane().add(panel);
        window.pack();
        // A null component centres the window on the screen.
        window.setLocationRelativeTo(null);
        window.setVisible(true);
    }

    /**
     * Synchronized so that two threads calling at once cannot each build and show a window.
     */
    public static synchronized StatusDisplay getInstance()
    {
        if (instance == null) {
            instance = new StatusDisplay();
        }
        return instance;
    }

    public final void setStatus(String status)
    {
        statusLabel.setText(status);
    }

    /** The hosting applet; null when the program runs stand-alone. */
    public final JApplet getApplet()
    {
        // Always null here; callers must handle the stand-alone case.
        return null;
    }

    public final void close()
    {
        window.dispose();
    }
}
