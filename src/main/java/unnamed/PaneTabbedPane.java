package unnamed;

import java.awt.Dimension;

import javax.swing.JTabbedPane;

/**
 * The tab pane of one side of the main window. It carries a tab chooser
 * button in the top right corner of the tab area.
 */
public final class PaneTabbedPane extends JTabbedPane {
    private PaneTabChooser tabChooser = null;

    public final void setTabChooser(PaneTabChooser chooser) {
        if (tabChooser != null) {
            remove(tabChooser);
        }
        tabChooser = chooser;
        // Index 0 puts the chooser first among the children, so Swing paints it above the tabs.
        addImpl(chooser, null, 0);
        revalidate();
    }

    @Override
    public final void doLayout() {
        super.doLayout();
        // With no tabs the chooser is not repositioned and keeps its previous bounds.
        if (tabChooser != null && getTabCount() > 0) {
            Dimension size = tabChooser.getPreferredSize();
            tabChooser.setBounds(getWidth() - getInsets().right - size.width, getInsets().top, size.width, size.height); // not getBoundsAt: it validates again -> doLayout loop
        }
    }
}
