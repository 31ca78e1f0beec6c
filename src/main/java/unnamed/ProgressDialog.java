/*
 * Progress window shown while work runs. It holds a status line (prefix plus current path), a
 * progress bar, Cancel and More buttons, and a log list backed by LogListModel and drawn by
 * ErrorHighlightRenderer. As an EntryMonitor it receives onEntry calls, which update the status
 * and turn a pending cancel into a thrown UserCanceledException, and onSkipped calls, which log
 * the entry. Workers call log, markFinished and close. Cancel, close and closing the window all
 * set cancelled and dispose the dialog.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

import resources.bundle.StringUtil;

public final class ProgressDialog extends JDialog implements EntryMonitor
{

	/**
	 * Set by cancel, close and the window-close listener, and checked by onEntry; nothing here
	 * resets it.
	 */
	boolean cancelled = false;

	private String statusPrefix = null;

	private int messageCount = 0;

	/**
	 * Records whether the log scroll pane is shown; DetailsToggleListener reads it to flip the
	 * state.
	 */
	boolean detailsVisible = false;

	/**
	 * Makes onEntry append the site name to the title only once, on the first entry.
	 */
	private boolean titleSet = false;

	public ProgressDialog(Frame owner, String title, String statusPrefix)
	{
		this(owner, title, statusPrefix, false);
	}

	public ProgressDialog(Frame owner, String title, String statusPrefix,
		boolean modal)
	{
		super(owner, title, modal);

		// Assigned before buildUi, which copies it into the prefix label followed by a space.
		this.statusPrefix = statusPrefix;

		buildUi();
		initLayout();
	}

	public ProgressDialog(Dialog owner, String title, String statusPrefix)
	{
		this(owner, title, statusPrefix, false);
	}

	private ProgressDialog(Dialog owner, String title, String statusPrefix,
		boolean modal)
	{
		super(owner, title, false);

		this.statusPrefix = statusPrefix;

		buildUi();
		initLayout();
	}

	private void initLayout()
	{
		// Clears the "name" placeholder that buildUi put in the message label.
		messageLabel.setText("");
		logList.setModel(new LogListModel());
		logList.setCellRenderer(new ErrorHighlightRenderer());

		// Details start expanded; the distribution threads collapse them right after construction
		// and expand them again on error.
		setDetailsVisible(true, true);
	}

	public final void markFinished()
	{
		// The dialog stays open with the button relabelled Close, which still runs cancel; the bar
		// stops its indeterminate animation and fills to its maximum.
		cancelButton.setText(StringUtil.tran("Close"));
		progressBar.setIndeterminate(false);
		progressBar.setValue(progressBar.getMaximum());
		prefixLabel.setText(StringUtil.tran("Finished"));
		messageLabel.setText("");
	}

	private void buildUi()
	{
		listPanel = new JPanel();
		listScroll = new JScrollPane();
		logList = new JList();
		progressPanel = new JPanel();
		progressBar = new JProgressBar();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		detailsButton = new JButton();
		statusPanel = new JPanel();
		prefixLabel = new JLabel();
		messageLabel = new JLabel();
		setDefaultCloseOperation(javax.swing.WindowConstants.
			DISPOSE_ON_CLOSE);
		addWindowListener(new ProgressWindowCloseListener(this));
		listPanel.setLayout(new BorderLayout());

		listScroll.setViewportView(logList);

		listPanel.add(listScroll, BorderLayout.CENTER);

		getContentPane().add(listPanel, BorderLayout.CENTER);

		progressPanel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		progressPanel.setLayout(new BorderLayout());

		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(new Dimension(250, 16));
		progressPanel.add(progressBar, BorderLayout.CENTER);

		buttonPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 3, 0));
		buttonPanel.setLayout(new BorderLayout());

		ResourceBundle bundle = ResourceBundle.getBundle(
			"resources/bundle/strings");
		String text = bundle.getString("cancel");
		cancelButton.setText(text);
		cancelButton.addActionListener(new CancelButtonListener(this));
		buttonPanel.add(cancelButton, BorderLayout.EAST);

		text = bundle.getString("More");
		detailsButton.setText(text);
		detailsButton.addActionListener(new DetailsToggleListener(this));

		buttonPanel.add(detailsButton, BorderLayout.WEST);

		progressPanel.add(buttonPanel, BorderLayout.SOUTH);

		statusPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 6, 0));
		statusPanel.setLayout(new BorderLayout());

		prefixLabel.setText(statusPrefix+" ");
		statusPanel.add(prefixLabel, BorderLayout.WEST);

		messageLabel.setText("name");
		statusPanel.add(messageLabel, BorderLayout.CENTER);

		progressPanel.add(statusPanel, BorderLayout.NORTH);

		getContentPane().add(progressPanel, BorderLayout.NORTH);

		pack();
	}

	final void cancel()
	{
		cancelled = true;
		dispose();
	}

	public final void setDetailsVisible(boolean b, boolean expand)
	{
		if(b) {
			detailsButton.setIcon(AppContext.collapseIcon);
			listScroll.setVisible(true);
		}
		else {
			detailsButton.setIcon(AppContext.expandIcon);
			listScroll.setVisible(false);
		}

		detailsVisible = b;

		// Repacks so the window shrinks or grows with the log pane.
		pack();
	}

	public final void onEntry(FileEntry entry) {
		try {
			// A pending cancel is reported to the caller of onEntry by throwing
			// UserCanceledException, not by a return value.
			if(cancelled) {
				throw new UserCanceledException(
					StringUtil.tran("User Cancelled"));
			}

			if(!titleSet) {
				setTitle(getTitle()+" ("+entry.getSite().getName()+")");
				titleSet = true;
			}

			messageCount++;
			messageLabel.setText(entry.getCanonicalPath());
		}
		catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}

	public final void onSkipped(FileEntry entry) {
		log(StringUtil.tran("Skipped")+" "+entry.getCanonicalPath());
	}

	/**
	 * Same as cancel, so closing after success also sets cancelled; a later onEntry call would
	 * then throw.
	 */
	public final void close()
	{
		cancel();
	}

	public final void log(String text) {
		// Appends to the log, because the index passed is the current size.
		insertLine(logList.getModel().getSize(), text);
	}

	private void insertLine(int index, String text) {
		// A negative index becomes 0, which is how replaceLastLine adds the first line to an empty
		// log.
		if(index<0) {
			index = 0;
		}

		// Above 10000 lines the whole log is cleared before the insert. For example, appending at
		// index 10001 to a 10001-line log clears it, and the clamp below moves the index to 0,
		// leaving one line.
		int size = logList.getModel().getSize();
		if(size>10000) {
			((LogListModel)logList.getModel()).clear();
			size = 0;
		}

		if(index>size) {
			index = size;
		}

		((LogListModel)logList.getModel()).insert(index, text);
	}

	public final void replaceLastLine(String text) {
		// On an empty log the index is -1, so the text is inserted as the first line instead of
		// replacing one.
		int index = logList.getModel().getSize()-1;

		if(index>logList.getModel().getSize()-1
			|| index<0) {
			insertLine(index, text);
		}
		else {
			((LogListModel)logList.getModel()).set(index, text);
		}
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(
		Throwable t) throws T
	{
		// The cast to T is unchecked, so t is thrown unchanged. Because T is inferred as
		// RuntimeException at the call site, no throws clause is needed, and the declared return
		// value is never produced.
		throw (T)t;
	}

	// swing components
	private javax.swing.JButton cancelButton;
	private javax.swing.JButton detailsButton;
	private javax.swing.JLabel prefixLabel;
	private javax.swing.JLabel messageLabel;
	private javax.swing.JList logList;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JPanel statusPanel;
	private javax.swing.JPanel listPanel;
	private javax.swing.JPanel progressPanel;
	private javax.swing.JProgressBar progressBar;
	private javax.swing.JScrollPane listScroll;
}
