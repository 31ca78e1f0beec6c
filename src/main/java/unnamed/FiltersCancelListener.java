/*
 * Disposes the filters dialog without copying any panel contents back into Customizations.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FiltersCancelListener implements ActionListener {
    private FiltersDialog owner;

    FiltersCancelListener(FiltersDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        owner.dispose();
    }
}
