/*
 * On the first resize of the site scroll pane, widens column 0 of the site table by the amount its
 * preferred width falls short of the viewport; e.g. a 320-pixel table in a 350-pixel viewport
 * gains 30. It then removes itself, so this runs once.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

final class SiteTableResizeListener extends ComponentAdapter {
    private OverwriteRulesDialog owner = null;

    SiteTableResizeListener(OverwriteRulesDialog owner) {
        this.owner = owner;
    }

    public final void componentResized(ComponentEvent e) {
        JScrollPane scrollPane = (JScrollPane)e.getComponent();
        int viewportWidth = scrollPane.getViewport().getSize().width;
        TableColumn column = owner.siteTable.getColumnModel().getColumn(0);
        int tableWidth = 0;

        if((tableWidth = owner.siteTable.getPreferredSize().width) < viewportWidth) {
            column.setPreferredWidth(
                column.getPreferredWidth() + (viewportWidth - tableWidth));
        }

        scrollPane.removeComponentListener(this);
    }
}
