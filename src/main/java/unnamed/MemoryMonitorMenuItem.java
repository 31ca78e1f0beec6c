package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import resources.bundle.StringUtil;

/**
 * Shows or hides the memory monitor. Used by a check box menu item: reads its selection.
 */
public final class MemoryMonitorMenuItem extends NamedAction {
    private MainFrame frame;

    protected MemoryMonitorMenuItem(MainFrame mainFrame) {
        super(StringUtil.tran("Memory"), null, null, null, "memory_monitor");
        frame = mainFrame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        frame.showMemoryDialog(selected);
    }
}
