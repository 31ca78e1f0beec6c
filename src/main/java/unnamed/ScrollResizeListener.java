/*
 * One-shot resize hook: on the first resize of the JScrollPane it is attached to, it passes the
 * viewport's width to fitFirstColumn and then unregisters itself. Later resizes therefore leave
 * the column alone.
 */
package unnamed;

import javax.swing.JScrollPane;

final class ScrollResizeListener extends java.awt.event.ComponentAdapter {

    private SyncDirectoriesDialog headPanel;

    ScrollResizeListener(SyncDirectoriesDialog headPanel)
    {
        this.headPanel = headPanel;
    }

    @Override
    public final void componentResized(java.awt.event.ComponentEvent e)
    {
        final JScrollPane pane = (JScrollPane) e.getComponent();
        final int newWidth = pane.getViewport().getSize().width;

        SyncDirectoriesDialog.fitFirstColumn(this.headPanel, newWidth);

        pane.removeComponentListener(this);
    }
}
