/*
 * Status bar panel: a progress bar fills the center, and three fixed-size etched labels sit on the
 * east side. Callers address the labels by index 0 to 2 through setLabelText and drive the bar
 * through setProgress with a percentage value.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

public final class ContentPanel extends JPanel {

    /**
     * Holds the three labels in index order, so setLabelText can look them up by number.
     */
    private List labels = new ArrayList();
    private JLabel label1;
    private JLabel label2;
    private JLabel label3;
    private JPanel labelPanel;
    private JProgressBar progressBar;

    public ContentPanel() {
        progressBar = new JProgressBar();
        labelPanel = new JPanel();
        label1 = new JLabel();
        label2 = new JLabel();
        label3 = new JLabel();

        this.setLayout(new BorderLayout());

        this.add(this.progressBar, BorderLayout.CENTER);

        labelPanel.setLayout(new GridBagLayout());

        label1.setHorizontalAlignment(SwingConstants.CENTER);
        label1.setText("Item1");
        label1.setBorder(BorderFactory.createEtchedBorder());
        // The preferred size keeps each label 80 by 18 pixels whatever its text, so the status bar
        // does not jump as values change.
        label1.setPreferredSize(new Dimension(80, 18));

        labelPanel.add(label1, new GridBagConstraints());

        label2.setHorizontalAlignment(SwingConstants.CENTER);
        label2.setText("Item2");
        label2.setBorder(BorderFactory.createEtchedBorder());
        label2.setPreferredSize(new Dimension(80, 18));

        labelPanel.add(label2, new GridBagConstraints());

        label3.setHorizontalAlignment(SwingConstants.CENTER);
        label3.setText("Item3");
        label3.setBorder(BorderFactory.createEtchedBorder());
        label3.setPreferredSize(new Dimension(80, 18));

        labelPanel.add(label3, new GridBagConstraints());

        this.add(labelPanel, BorderLayout.EAST);

        // The placeholder texts set above are cleared, so the labels start out empty.
        label1.setText("");
        label2.setText("");
        label3.setText("");
        labels.add(label1);
        labels.add(label2);
        labels.add(label3);
        // The range 0 to 100 matches the values setProgress passes, and no percentage text is
        // drawn on the bar.
        progressBar.setStringPainted(false);
        progressBar.setMaximum(100);
        progressBar.setMinimum(0);
    }

    public final void setLabelText(int i, String text) {
        // An index outside 0 to 2 is ignored instead of throwing.
        if (i < 0 || i >= labels.size()) {
            return;
        }

        JLabel label = (JLabel) labels.get(i);
        label.setText(text);
    }

    public final void setProgress(double value) {
        // The cast truncates toward zero, so 99.9 shows as 99 and -0.5 becomes 0, while 100.0 is
        // out of range and also leaves the bar at 0.
        int progress = (int) value;
        // values outside [0, 100) reset the bar
        if (progress < 0 || progress >= 100) {
            progress = 0;
        }
        progressBar.setValue(progress);
    }

}
