package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The bottom panel of the main window: the transfer queue beside the message
 * tabs. The first message tab holds the messages of the panes, the others the
 * output of the transfer threads.
 */
public class LogPanel extends JPanel {
    private static Log log = LogFactory.getLog(LogPanel.class);

    private QueuePanel queue;
    private JTabbedPane tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
    private JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

    /** Message panes: index 0 the messages, index i the output of transfer thread i. */
    public List textPanes = new Vector();

    private int layoutMode;
    private boolean messagesVisible = true;
    private boolean queueVisible = true;

    public LogPanel(JFrame frame) {
        super(new BorderLayout());
        queue = new QueuePanel(frame);
        addTextPane(StringUtil.tran("Messages"));
        tabPane.addChangeListener(new TabSelectionListener(this));
        tabPane.addMouseListener(new TabPopupMouseAdapter(this, tabPane));
        // The messages pane is created by addTextPane above, so it exists before it is made
        // active.
        AppContext.getInstance().setActiveTextPane((JTextPane) textPanes.get(0));
        setThreadCount(GlobalOption.getInstance().getConcurrentNum());
        split.setBorder(null);
        split.setDividerSize(2);
        split.setResizeWeight(0.5);
        add(split, BorderLayout.CENTER);
        addComponentListener(new ResizeListener(this));
        // Layout is applied last, once the split pane is configured and the queue exists.
        setLayoutMode(GlobalOption.getInstance().getQueuePanelHPos());
    }

    private void addTextPane(String title) {
        JTextPane pane = new JTextPane();
        AppContext.getInstance().prepareTextPane(pane, false);
        JScrollPane scroll = new JScrollPane(pane);
        scroll.setBorder(null);
        textPanes.add(pane);
        tabPane.addTab(title, scroll);
    }

    /**
     * Makes one message tab per transfer thread and hands the panes to the queue's transfer manager.
     *
     * @param count Number of transfer threads.
     */
    public final void setThreadCount(int count) {
        // textPanes only grows. Panes for threads that are removed are kept, with their text, for
        // a later increase. For example, count 3 needs panes 0 to 3.
        while (textPanes.size() <= count) {
            addTextPane(StringUtil.tran("Thread") + " " + textPanes.size());
        }
        // The tab count should be count + 1: the messages tab plus one tab per thread.
        while (tabPane.getTabCount() > count + 1) {
            tabPane.removeTabAt(tabPane.getTabCount() - 1);
        }
        // This re-adds tabs for kept panes, each wrapped in a new scroll pane.
        for (int i = tabPane.getTabCount(); i <= count; i++) {
            tabPane.addTab(StringUtil.tran("Thread") + " " + i, new JScrollPane((JTextPane) textPanes.get(i)));
        }
        queue.getTransferManager().setThreadCount(count, textPanes);
    }

    public final QueuePanel getQueue() {
        return queue;
    }

    public final void setMessagesVisible(boolean visible) {
        messagesVisible = visible;
        updateLayout();
    }

    public final void setQueueVisible(boolean visible) {
        queueVisible = visible;
        updateLayout();
    }

    /**
     * Sets where the queue goes.
     *
     * @param mode 2 puts the queue left of the message tabs, any other value right of them.
     */
    public final void setLayoutMode(int mode) {
        layoutMode = mode;
        updateLayout();
    }

    public final int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Places the queue and the message tabs in the split pane as mode and visibility say.
     */
    public final void updateLayout() {
        // With one side hidden, the other fills the split alone. With both hidden, the message
        // tabs are still shown.
        JComponent first = queueVisible ? queue : tabPane;
        JComponent second = null;
        if (queueVisible && messagesVisible) {
            first = layoutMode == 2 ? queue : tabPane;
            second = layoutMode == 2 ? tabPane : queue;
        }
        // The split is rebuilt only when the pair changes. Both sides are cleared first, so a swap
        // never adds a component that is still held on the other side.
        if (split.getLeftComponent() != first || split.getRightComponent() != second) {
            split.setLeftComponent(null);
            split.setRightComponent(null);
            split.setLeftComponent(first);
            split.setRightComponent(second);
            // The divider is hidden while only one component is shown.
            split.setDividerSize(second == null ? 0 : 2);
            log.debug("layout mode " + layoutMode + ", queue " + queueVisible + ", messages " + messagesVisible);
        }
    }
}
