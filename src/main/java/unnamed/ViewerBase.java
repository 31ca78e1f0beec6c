package unnamed;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Base of the built-in viewers (text and image): keeps the frame and the title
 * setter that the viewer frame hands over, and maps the ViewerTab calls to the
 * viewer's own open/activate/deactivate steps.
 */
public abstract class ViewerBase implements ViewerTab {

    /**
     * Handed over by the viewer frame; stays null until setTitleSetter is called.
     */
    protected TitleSetter titleSetter;

    protected JFrame window;

    public abstract boolean openFile(FileEntry file, List files, String encoding);

    public abstract void onActivated();

    public abstract void onDeactivated();

    public abstract JPanel getInfoPanel();

    /**
     * Accepts every file by default; a viewer overrides this to refuse a load.
     */
    public boolean confirmLoad(FileEntry fileEntry) {
        return true;
    }

    /**
     * The viewer's openFile result is returned unchanged as the load result.
     */
    public boolean loadFile(FileEntry fileEntry, List files, String encoding) {
        return openFile(fileEntry, files, encoding);
    }

    public void activate() {
        onActivated();
    }

    public void discard() {
        onDeactivated();
    }

    public JPanel getPanel() {
        return getInfoPanel();
    }

    public void attachTo(JFrame frame) {
        this.window = frame;
    }

    public void setTitleSetter(TitleSetter titleSetter) {
        this.titleSetter = titleSetter;
    }
}
