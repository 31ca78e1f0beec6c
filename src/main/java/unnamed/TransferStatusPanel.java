package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * Status bar with status text on the left. The threads spinner, item count and size, remaining
 * time and speed are on the right and stay hidden until an update outside the pause state.
 */
public class TransferStatusPanel extends JPanel {
    SpinnerNumberModel threadModel = null;
    private long byteCount = 0;
    private double speed = 0;
    private double estimateSpeed = 0;
    private long intervalBytes = 0;
    private long count = 0;
    private JLabel remainLabel;
    private JLabel speedLabel;
    private JLabel itemsLabel;
    private JLabel statusLabel;
    private JLabel threadsLabel;
    private JPanel westPanel;
    private JPanel eastPanel;
    private JSpinner threadSpinner;

    static {
        // Logger lookup; the returned logger is not kept
        LogFactory.getLog(TransferStatusPanel.class);
    }

    /**
     * Standard constructor. Creates the status panel and its components.
     */
    public TransferStatusPanel() {
        // Without registration the maximum is 1. SpinnerNumberModel throws
        // IllegalArgumentException if the stored concurrency is outside 1..max, e.g. a stored 5
        // while unregistered.
        int maxThreadNum = AppContext.getInstance().registered ? 40 : 1;
        threadModel = new SpinnerNumberModel(GlobalOption.getInstance().getConcurrentNum(), 1, maxThreadNum, 1);

        this.westPanel = new JPanel();
        this.statusLabel = new JLabel();
        this.eastPanel = new JPanel();
        this.threadsLabel = new JLabel();
        this.threadSpinner = new JSpinner();
        this.itemsLabel = new JLabel();
        this.remainLabel = new JLabel();
        this.speedLabel = new JLabel();
        this.setLayout(new BorderLayout());
        this.westPanel.setLayout(new BorderLayout());
        this.statusLabel.setText("Status");
        this.westPanel.add(this.statusLabel, BorderLayout.WEST);
        this.add(this.westPanel, BorderLayout.WEST);
        this.eastPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 2, 0));
        this.threadsLabel.setIcon(AppContext.threadsIcon);
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        this.threadsLabel.setText(bundle.getString("Threads"));
        this.eastPanel.add(this.threadsLabel);
        this.threadSpinner.setModel(threadModel);
        this.eastPanel.add(this.threadSpinner);
        this.itemsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.itemsLabel.setText("Items(Size)");
        this.itemsLabel.setPreferredSize(new Dimension(160, 18));
        this.eastPanel.add(this.itemsLabel);
        this.remainLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.remainLabel.setText("remain");
        this.remainLabel.setPreferredSize(new Dimension(90, 18));
        this.eastPanel.add(this.remainLabel);
        this.speedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        this.speedLabel.setText("speed");
        this.speedLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 6));
        this.speedLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        this.speedLabel.setPreferredSize(new Dimension(90, 18));
        this.eastPanel.add(this.speedLabel);
        this.add(this.eastPanel, BorderLayout.EAST);
        // Hidden until updateStatus runs while the manager is not paused.
        eastPanel.setVisible(false);
        statusLabel.setText(" ");
        // Added after the model is set, so the initial value causes no save.
        threadSpinner.addChangeListener(new SpinnerChangeListener(this));
        reset();
    }

    /**
     * Set the number of concurrent transfer threads for
     * user specifying.
     *
     * @param threads The number of worker threads.
     */
    public final void setThreads(final int threads) {
        // Goes through the spinner, so a changed value triggers SpinnerChangeListener and is saved
        // to settings.
        threadSpinner.setValue(new Integer(threads));
    }

    /**
     * Add the number of bytes read during a single transfer.
     *
     * @param bytes Bytes read during the current transfer.
     */
    public final void addBytes(final long bytes) {
        // Adds up until the next updateStatus call, which sets it back to zero.
        intervalBytes += bytes;
    }

    /**
     * Set the total transfer size, used to estimate remaining time.
     *
     * @param byteCount Total transfer size.
     */
    public final void setByteCount(final long byteCount) {
        this.byteCount = byteCount;
    }

    /**
     * Reset progress and speed statistics.
     */
    public final void reset() {
        // count and estimateSpeed keep their values.
        this.intervalBytes = 0;
        this.byteCount = 0;
        this.speed = 0;
    }

    /**
     * Update status labels.
     */
    public final void updateStatus() {
        // In state 2 the transfer details are hidden
        if (AppContext.getInstance().getTransferManager().getStatus() == TransferManager.STATUS_PAUSE)
        {
            // Zeroed on pause, so after a resume the label shows "0b/s" until setSpeed is called
            // again.
            speed = 0;
            eastPanel.setVisible(false);
        }
        else
        {
            eastPanel.setVisible(true);

            String suffix = "";
            // The "+" goes after the count, the remaining time and the size when the batch reaches
            // the threshold.
            if (this.count >= TransferQueue.multiItemThreshold) {
                suffix = "+";
            }

            // Format estimated remaining time
            if (this.estimateSpeed > 0) {
                // Example: byteCount 10,000,000 with estimateSpeed 500,000 gives 20.0.
                double remain = this.byteCount / this.estimateSpeed;
                remainLabel.setText(DialogUtil.formatDuration(remain) + suffix);
            } else {
                // Placeholder when there is no positive estimate; dividing a double by zero would
                // give Infinity.
                remainLabel.setText("--:--:--");
            }

            // Format item count and total size
            itemsLabel.setText(
                    count + suffix + " "
                            + (this.count > 1 ? StringUtil.tran("Items") : StringUtil.tran("Item"))
                            + " (" + DialogUtil.formatByteSize(this.byteCount) + suffix + ")");

            // Format speed in bytes per second
            if (speed > 0) {
                // Rounded to whole bytes, so a speed between 0 and 0.5 shows as 0.
                speedLabel.setText(DialogUtil.formatByteSize(Math.round(speed)) + "/s");
            } else {
                speedLabel.setText("0b/s");
            }
        }

        // Clear bytes counted since the last update
        intervalBytes = 0;
    }

    /**
     * Set speed of data transfer in bytes per second.
     *
     * @param speed Data transfer speed.
     */
    public final void setSpeed(final double speed) {
        this.speed = speed;
    }

    /**
     * Get speed of data transfer in bytes per second.
     */
    public final double getSpeed() {
        return speed;
    }

    /**
     * Set the value the byte count is divided by to
     * estimate remaining time.
     *
     * @param estimateSpeed Divisor for the remaining time estimate.
     */
    public final void setEstimateSpeed(final double estimateSpeed) {
        this.estimateSpeed = estimateSpeed;
    }

    /**
     * Set transfer queue length. Used to append plus sign
     * to the number of items if the amount of items is equal
     * or greater than TransferQueue.multiItemThreshold.
     *
     * @param count The length of current transfer batch.
     */
    public final void setCount(final long count) {
        this.count = count;
    }
}
