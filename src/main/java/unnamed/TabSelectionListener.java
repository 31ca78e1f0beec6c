package unnamed;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for change events on the tabs panel. This will get fired when
 * a different tab is selected.
 * A {@link javax.swing.event.ChangeListener} to listen for new tab selections in the tabs panel.
 */
final class TabSelectionListener implements ChangeListener {
    private LogPanel owner;

    TabSelectionListener(LogPanel owner) {
        this.owner = owner;
    }

    /**
     * Called when a new tab is selected. Makes the selected text pane the active one.
     */
    final public void stateChanged(ChangeEvent changeEvent) {
        // Fires on every selection change, including programmatic ones.
        JTabbedPane tabPane = (JTabbedPane)changeEvent.getSource();

        int selectedIndex = tabPane.getSelectedIndex();
        // textPanes must be kept in tab order, and a tab must be selected, because the index is
        // used directly.
        JTextPane selectedPane = (JTextPane)owner.textPanes.get(selectedIndex);
        AppContext.getInstance().setActiveTextPane(selectedPane);
    }
}
