package unnamed;

/**
 * Fetches the evaluation licence while the progress dialog shows, then closes the dialog.
 */
final class DialogDisposerThread extends Thread {
    private MainFrame frame;
    private ProgressDialog dialog;

    /** True once the fetch has ended. */
    volatile boolean finished = false;

    /** True if an evaluation licence was retrieved and accepted. */
    volatile boolean accepted = false;

    DialogDisposerThread(MainFrame mainFrame, ProgressDialog dialog) {
        this.frame = mainFrame;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            accepted = MainFrame.requestEvaluationLicense();
        } finally {
            finished = true;
            // The modal dialog may not be showing yet: disposing it before would leave it open.
            while (!dialog.isShowing()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
            }
            dialog.dispose();
        }
    }
}
