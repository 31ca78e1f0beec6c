/*
 * Shows the logging panel's bucket and prefix controls while its logging check box is selected and
 * hides them otherwise. The box state is checked again on every action.
 */
package unnamed;

final class LoggingToggleListener implements java.awt.event.ActionListener {

    private S3LoggingPanel headPanel;

    LoggingToggleListener(S3LoggingPanel headPanel)
    {
        this.headPanel = headPanel;
    }

    public final void actionPerformed(java.awt.event.ActionEvent e)
    {
        final S3LoggingPanel parent = this.headPanel;
        parent.setControlsVisible(parent.loggingCheckBox.isSelected());
    }
}
