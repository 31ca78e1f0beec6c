/*
 * Top-level window that hosts one viewer. The constructor creates a new instance from the registry
 * entry's viewer, gives it a TitleSetter and the frame, builds menus and layout around the
 * viewer's component and status panel, maximizes the window, and has the viewer load the file in
 * the global view encoding. If no instance is created or loading fails, the viewer is discarded
 * and the frame disposed, with loaded left false. close() performs the same teardown on demand.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public final class ViewerFrame extends JFrame {

    private ViewerTab viewer = null;
    private JMenuBar menuBar = new JMenuBar();
    private JToolBar toolBar = null;
    private JPanel statusPanel = null;
    /**
     * Set to true before loading, then replaced by loadFile's result; it stays false when
     * createInstance returns null.
     */
    boolean loaded = false;

    private CloseAction closeAction = new CloseAction(this);
    private AboutAction aboutAction = new AboutAction(this);

    public ViewerFrame(ViewerEntry ve, FileEntry file, List files) {
        // AppContext.icon must be an ImageIcon, or this cast throws.
        this.setIconImage(((ImageIcon) AppContext.icon).getImage());

        // each frame gets its own viewer instance
        viewer = ve.viewer.createInstance();

        if (viewer != null) {
            viewer.setTitleSetter(new TitleSetter(this));
            viewer.attachTo(this);

            initMenus();
            this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            this.pack();

            // maximize window
            loaded = true;
            this.setExtendedState(this.getExtendedState() | JFrame.MAXIMIZED_BOTH);

            if (files == null) {
                // A null list is replaced by an empty one, so the viewer always receives a list.
                files = new Vector();
            }

            boolean isLoaded;
            isLoaded = viewer.loadFile(file, files, GlobalOption.getInstance().getViewEncoding());
            loaded = isLoaded;

            if (isLoaded) {
                // The viewer is activated only after a successful load.
                viewer.activate();
            }
        }

        // This teardown runs inside the constructor, so a failed frame is disposed before the
        // caller gets it back.
        if (!loaded) {
            if (viewer != null) {
                viewer.discard();
            }
            this.dispose();
        }
    }

    /**
     * Menus go in this order: File, then the viewer's own menus, then Help. The method uses viewer
     * without a null check; the constructor calls it only after confirming viewer is non-null.
     */
    private void initMenus() {
        JMenu menu;

        // File menu
        menu = new JMenu("File");
        menu.add(this.closeAction);
        menuBar.add(menu);

        // Viewer menus
        JMenu[] menus = viewer.createMenus();
        if (menus != null) {
            for (int i = 0; i < menus.length; i++) {
                menuBar.add(menus[i]);
            }
        }
        
        // Help menu
        menu = new JMenu("Help");
        menu.add(aboutAction);
        menuBar.add(menu);

        this.setJMenuBar(menuBar);

        Component viewerArea = viewer.getComponent();

        // key bindings
        JComponent comp = (JComponent) viewerArea;
        // Close is bound to the viewer component only while that component itself has focus.
        NamedAction.bind(comp, closeAction, JComponent.WHEN_FOCUSED);

        this.getContentPane().add(viewerArea, BorderLayout.CENTER);

        this.toolBar = null;
        if (this.toolBar != null) {
            this.getContentPane().add(toolBar, BorderLayout.NORTH);
        }

        // A viewer may return no status panel, in which case nothing is placed in the south area.
        this.statusPanel = viewer.getPanel();
        if (statusPanel != null) {
            this.getContentPane().add(statusPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * Discards the viewer before disposing the window, the same order used after a failed load.
     */
    protected final void close() {
        if (viewer != null) {
            viewer.discard();
        }
        this.dispose();
    }

}
