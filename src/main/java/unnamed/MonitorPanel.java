/*
 * Swing panel that charts two values from a MonitorSource, kept in two parallel arrays of up to
 * 120 samples. The inner Updater owns a one-second Swing Timer. reset sets the count to zero,
 * takes one sample at once and starts the timer. Each tick calls sample, which appends to both
 * arrays, drops the oldest entry once they are full, and repaints; paintComponent scales both
 * lines to the largest sample held.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A chart of the two values of a MonitorSource, sampled once a second.
 */
public final class MonitorPanel extends JPanel {
    private static final int POINTS = 120;

    private MonitorSource source;
    private String firstLabel;
    private String secondLabel;
    private long[] first = new long[POINTS];
    private long[] second = new long[POINTS];
    /**
     * Number of valid entries in first and second; index count - 1 holds the newest sample.
     */
    private int count = 0;

    /** Samples the source; pause() stops it. */
    public Updater updater = new Updater();

    public MonitorPanel(MonitorSource source, String firstLabel, String secondLabel) {
        this.source = source;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
        setBackground(Color.BLACK);
    }

    /**
     * Clears the chart and starts sampling.
     */
    public final void reset() {
        count = 0;
        updater.sample();
        updater.timer.start();
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Starting at 1 keeps the divisor in drawLine non-zero when there are no samples or all
        // samples are zero.
        long max = 1;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, Math.max(first[i], second[i]));
        }
        // Leaves 30 pixels at the bottom for the two labels and a 5-pixel margin at the left and
        // right.
        int h = getHeight() - 30;
        int w = getWidth() - 10;
        ((Graphics2D) g).setStroke(new BasicStroke(1.5f));
        drawLine(g, first, max, w, h, Color.YELLOW);
        drawLine(g, second, max, w, h, Color.GREEN);
        g.setColor(Color.YELLOW);
        g.drawString((count > 0 ? first[count - 1] : 0) + " " + firstLabel, 5, getHeight() - 16);
        g.setColor(Color.GREEN);
        g.drawString((count > 0 ? second[count - 1] : 0) + " " + secondLabel, 5, getHeight() - 3);
    }

    private void drawLine(Graphics g, long[] values, long max, int w, int h, Color color) {
        g.setColor(color);
        for (int i = 1; i < count; i++) {
            int x1 = 5 + (i - 1) * w / (POINTS - 1);
            int x2 = 5 + i * w / (POINTS - 1);
            // A value equal to max lands at y = 5 and a value of 0 at 5 + h; for example h 70, max
            // 200 and value 100 give 5 + 70 - 35 = 40.
            int y1 = 5 + h - (int) (values[i - 1] * h / max);
            int y2 = 5 + h - (int) (values[i] * h / max);
            g.drawLine(x1, y1, x2, y2);
        }
    }

    /**
     * The timer that samples the source once a second.
     */
    public final class Updater implements ActionListener {
        private Timer timer = new Timer(1000, this);

        public final void pause() {
            timer.stop();
        }

        public final void actionPerformed(ActionEvent e) {
            sample();
        }

        private void sample() {
            // When the arrays are full, both shift left by one so the new sample goes into the
            // last slot.
            if (count == POINTS) {
                System.arraycopy(first, 1, first, 0, POINTS - 1);
                System.arraycopy(second, 1, second, 0, POINTS - 1);
                count--;
            }
            first[count] = source.getFirstValue();
            second[count] = source.getSecondValue();
            count++;
            repaint();
        }
    }
}
