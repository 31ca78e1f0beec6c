package unnamed;

import java.awt.Component;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;

public interface ViewerTab {

    public boolean confirmLoad(FileEntry fileEntry);

    /**
     * Frames call this on the registered template. A null result makes the frame dispose itself.
     */
    public ViewerTab createInstance();

    /**
     * Returning false makes the frame discard this instance and dispose.
     */
    public boolean loadFile(FileEntry fileEntry, List files, String encoding);

    public void discard();

    public void activate();

    public JMenu[] createMenus();

    // not to be confused with getPanel().
    public Component getComponent();

    // status bar etc that is attached individually to the viewer.
    public JPanel getPanel();

    public void attachTo(JFrame frame);

    public void setTitleSetter(TitleSetter titleSetter);

}
