package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Filters the shown log lines by the typed search text.
 */
final class SearchKeyListener extends KeyAdapter {
    private LogDialog dialog;

    SearchKeyListener(LogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        dialog.searchText = dialog.searchField.getText();
        TreeSelectionHandler.showLines(dialog);
    }
}
