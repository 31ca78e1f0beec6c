/*
 * Shows one image at a time inside a scroll pane and steps through a list of files, with zoom,
 * rotation, drag-scrolling and keyboard control. openFile and showCurrentFile choose a FileEntry,
 * fill the position and byte-size labels of the info panel and pass the file to the ImageCanvas to
 * load. The protected on… hooks then fill in the dimensions and progress, and resizeWindow sets
 * the window state, zoom and canvas size for the image. Navigation methods share currentIndex,
 * fileList and currentFile, and zoom and canvas.rotation feed every size calculation. Key and
 * mouse input arrives through handler objects built in the constructor, and most keys are routed
 * through the named actions in the actions map.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReader;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

import resources.bundle.StringUtil;

public final class ImageViewPanel extends ViewerBase implements ViewerTab {

    /**
     * Named actions keyed by their command string. The same string is passed to each ViewerAction,
     * and onKeyPressed and createMenus look actions up by it.
     */
    private Map actions;
    private FileEntry currentFile = null;
    private JScrollBar verticalBar;
    private JScrollBar horizontalBar;
    /**
     * Last pointer position in scroll-pane coordinates. It is set on press and updated on each
     * drag so that every drag event scrolls only by the movement since the previous one.
     */
    private int lastMouseX;
    private int lastMouseY;
    /**
     * Files the viewer steps through. currentIndex points into this list, or is -1 when the opened
     * file was not found in it, in which case currentFile is shown instead.
     */
    private List fileList;
    private int currentIndex = -1;
    /**
     * Scale factor applied to both canvas axes; 1 means actual size and changeZoom keeps it
     * between 0.1 and 16.
     */
    private double zoom;
    private ContentPanel infoPanel = new ContentPanel();
    private JScrollPane scrollPane = new JScrollPane();
    ImageCanvas canvas = new ImageCanvas();
    /**
     * When set, resizeWindow shrinks an image that is larger than the available space instead of
     * showing it at scale 1.
     */
    private boolean fitToScreen;

    /**
     * split takes a regular expression, so the bar is escaped; an unescaped bar would split
     * between every character.
     */
    private static String[] SUPPORTED_EXTENSIONS = ".JPG|.PNG|.BMP|.GIF".split("\\|");

    /**
     * Places a black canvas inside a borderless scroll pane, attaches the load, drag, mouse and
     * key handlers, and registers nine actions. The canvas starts at the screen size until the
     * first image sizes it.
     */
    public ImageViewPanel() {
        this.canvas.setBackground(Color.BLACK);
        this.scrollPane.getViewport().setBorder(null);
        this.scrollPane.setBorder(null);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        this.canvas.setPreferredSize(screenSize);
        this.canvas.setLoadListener(new ImageProgressListener(this));
        this.scrollPane.setFocusable(true);
        this.scrollPane.addMouseMotionListener(new DragListener(this));
        this.scrollPane.addMouseListener(new MouseHandler(this));
        this.scrollPane.addKeyListener(new KeyHandler(this));
        this.scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.scrollPane.getViewport().setBackground(Color.black);
        this.scrollPane.setViewportView(this.canvas);
        this.verticalBar = this.scrollPane.getVerticalScrollBar();
        this.horizontalBar = this.scrollPane.getHorizontalScrollBar();
        // Twenty pixels per unit step for the scroll bars themselves; the arrow keys in
        // onKeyPressed use the block increment instead.
        this.verticalBar.setUnitIncrement(20);
        this.horizontalBar.setUnitIncrement(20);
        ImageViewPanel viewer = this;
        viewer.actions = new HashMap();
        viewer.actions.put("reload_image", new ViewerAction(viewer, StringUtil.tran("Reload"), AppContext.reloadIcon, "Reload image",
                null, "reload_image"));
        viewer.actions.put("next_image", new ViewerAction(viewer, StringUtil.tran("Next"), AppContext.nextIcon, "Next image",
                null, "next_image"));
        viewer.actions.put("previous_image", new ViewerAction(viewer, StringUtil.tran("Previous"), AppContext.previousIcon, "Previous image",
                null, "previous_image"));
        viewer.actions.put("close", new ViewerAction(viewer, StringUtil.tran("Close"), null, "Close", null, "close"));
        viewer.actions.put("zoom_in", new ViewerAction(viewer, StringUtil.tran("Zoom in"), AppContext.zoomInIcon, "Zoom in", null, "zoom_in"));
        viewer.actions.put("zoom_out", new ViewerAction(viewer, StringUtil.tran("Zoom out"), AppContext.zoomOutIcon, "Zoom out", null, "zoom_out"));
        viewer.actions.put("fit_to_screen", new ViewerAction(viewer, StringUtil.tran("Fit to screen"), AppContext.fitToScreenIcon, "Fit to screen",
                null, "fit_to_screen"));
        viewer.actions.put("rotate_left", new ViewerAction(viewer, StringUtil.tran("Rotate counter-clockwise"), AppContext.rotateLeftIcon, "Rotate counter-clockwise",
                null, "rotate_left"));
        viewer.actions.put("rotate_right", new ViewerAction(viewer, StringUtil.tran("Rotate clockwise"), AppContext.rotateRightIcon, "Rotate clockwise",
                null, "rotate_right"));
        // Fit is on by default, so the first large image is scaled down to the available space.
        this.fitToScreen = true;
        this.fileList = new ArrayList();
        this.currentIndex = 0;
    }

    /**
     * Compares the upper-cased name against the list, so "photo.png" and "PHOTO.PNG" both pass
     * while "photo.jpeg" and a null entry or name return false.
     */
    public final boolean isSupportedImage(FileEntry file) {
        if (file == null)
            return false;
        String s = file.getName2();
        if (s == null)
            return false;
        for (int i = 0; i < SUPPORTED_EXTENSIONS.length; ++i) {
            if (s.toUpperCase().endsWith(SUPPORTED_EXTENSIONS[i]))
                return true;
        }
        return false;
    }

    @Override
    public final boolean confirmLoad(FileEntry fileEntry) {
        return isSupportedImage(fileEntry);
    }

    /**
     * Each call yields a separate viewer with its own file list, zoom and actions.
     */
    public final ViewerTab createInstance() {
        return new ImageViewPanel();
    }

    /**
     * Records the file, appends the list to fileList, and sets currentIndex to the last position
     * where an entry equals the file, leaving it at -1 when none does. Label 0 reads position over
     * list size; the third of ten files shows "3/10".
     */
    public final boolean openFile(FileEntry file, List list, String s) {
        this.currentIndex = -1;
        this.currentFile = file;
        if (list != null)
            this.fileList.addAll(list);
        for (int i = 0; i < list.size(); ++i) {
            if (file.equals(list.get(i)))
                this.currentIndex = i;
        }
        ImageViewPanel viewer = this;
        viewer.titleSetter.setTitle(file.getName2());
        viewer.infoPanel.setLabelText(0, (this.currentIndex + 1) + "/" + list.size());
        viewer.infoPanel.setLabelText(2, DialogUtil.formatByteSize(file.getLength()));
        viewer.canvas.setLoadDelay(10);
        viewer.canvas.loadImage(file);
        return true;
    }

    /**
     * Stores the flag and, when it is switched on while an image is loaded, runs resizeWindow
     * again with the image's on-screen dimensions. Switching it off only affects later calls to
     * resizeWindow.
     */
    protected final void setFitToScreen(boolean fitToScreen) {
        this.fitToScreen = fitToScreen;
        if (this.fitToScreen) {
            BufferedImage image = this.canvas.getImage();
            if (image == null) {
                return;
            }
            // Rotation within 0.1 of 90 or 270 degrees counts as a quarter turn.
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            // a quarter turn swaps width and height
            if (Math.abs(this.canvas.rotation - 90) < 0.1
                    || Math.abs(this.canvas.rotation - 270) < 0.1) {
                int tmp = imageWidth;
                imageWidth = imageHeight;
                imageHeight = tmp;
            }
            this.resizeWindow(imageWidth, imageHeight);
        }
    }

    /**
     * Picks a window state by comparing the image with the space available, then sets zoom and the
     * canvas size. While the window is hidden the space is a fixed 500x500; once it is visible it
     * is the screen minus its insets and the window's own padding.
     */
    private void resizeWindow(int imageWidth, int imageHeight) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(this.window.getGraphicsConfiguration());
        int maxWidth = 500;
        int maxHeight = 500;
        if (this.window.isVisible()) {
            // space taken by the window decorations and the info panel
            Point windowLocation = this.window.getLocationOnScreen();
            Point scrollPaneLocation = this.scrollPane.getLocationOnScreen();
            // If the scroll pane sits 4 pixels right of the window's left edge, widthPad is 8 to
            // cover both sides, and heightPad adds 16 to the top offset and the info panel height.
            int widthPad = (scrollPaneLocation.x - windowLocation.x) << 1;
            int heightPad = (scrollPaneLocation.y - windowLocation.y) + this.infoPanel.getBounds().height + (widthPad << 1);
            maxWidth = screenSize.width - (screenInsets.left + screenInsets.right) - widthPad;
            maxHeight = screenSize.height - (screenInsets.top + screenInsets.bottom) - heightPad;
        }
        // 0 means the normal state. With a 500x500 limit, an 800x300 image gives MAXIMIZED_HORIZ,
        // an 800x600 image gives MAXIMIZED_BOTH, and a 400x300 image stays at 0.
        int resizeMode = 0;
        if (maxWidth <= imageWidth && maxHeight <= imageHeight)
            resizeMode = java.awt.Frame.MAXIMIZED_BOTH;
        else if (maxWidth <= imageWidth)
            resizeMode = java.awt.Frame.MAXIMIZED_HORIZ;
        else if (maxHeight <= imageHeight)
            resizeMode = java.awt.Frame.MAXIMIZED_VERT;
        // Any state the toolkit reports as unsupported falls back to maximizing in both
        // directions.
        if (Toolkit.getDefaultToolkit().isFrameStateSupported(resizeMode) == true) {
            this.window.setExtendedState(resizeMode);
        } else
            this.window.setExtendedState(java.awt.Frame.MAXIMIZED_BOTH);
        Dimension imageSize = new Dimension(imageWidth, imageHeight);
        Dimension maxSize = new Dimension(maxWidth, maxHeight);
        Dimension canvasSize;
        // Scaling happens only when the image exceeds the space and fit is on. canvasSize is the
        // same object as maxSize, and the axis that fits keeps the image's own length, so the
        // 800x300 case gives a 500x300 canvas.
        if (resizeMode != 0 && this.fitToScreen) {
            this.zoom = ScaleUtil.computeScale(imageSize, maxSize);
            canvasSize = maxSize;
            if (resizeMode == java.awt.Frame.MAXIMIZED_HORIZ)
                canvasSize.height = imageSize.height;
            else if (resizeMode == java.awt.Frame.MAXIMIZED_VERT)
                canvasSize.width = imageSize.width;
        } else {
            this.zoom = 1;
            canvasSize = imageSize;
        }
        this.canvas.setScale(this.zoom, this.zoom);
        // The size is set and revalidated only when it differs, which avoids a relayout for every
        // image of the same size.
        if (this.canvas.getSize().equals(canvasSize) == false) {
            this.canvas.setSize(canvasSize);
            this.canvas.setPreferredSize(canvasSize);
            this.canvas.revalidate();
        }
        // Packing shrinks the window to the canvas only in the normal state; a maximized window
        // keeps its frame size.
        if (resizeMode == 0) {
            this.window.pack();
        }
    }

    /**
     * Shows fileList at currentIndex, or currentFile when the index is negative, refreshes the
     * labels and starts loading. zoom is reset to 1 without changing the canvas scale.
     */
    public final void showCurrentFile() {
        FileEntry file;
        if (this.currentIndex >= 0)
            file = (FileEntry) this.fileList.get(this.currentIndex);
        else
            file = this.currentFile;
        ImageViewPanel viewer = this;
        viewer.titleSetter.setTitle(file.getName2());
        viewer.infoPanel.setLabelText(0, (this.currentIndex + 1) + "/" + this.fileList.size());
        viewer.infoPanel.setLabelText(2, DialogUtil.formatByteSize(file.getLength()));
        this.zoom = 1;
        this.canvas.setLoadDelay(10);
        this.canvas.loadImage(file);
    }

    /**
     * Wraps around: with five files, index 4 moves to 0. An empty list leaves everything
     * unchanged. Rotation is cleared so each new image starts upright.
     */
    public final void showNextFile() {
        if (this.fileList.size() == 0)
            return;
        if (this.currentIndex < (this.fileList.size() - 1))
            ++this.currentIndex;
        else
            this.currentIndex = 0;
        this.canvas.rotation = 0;
        this.showCurrentFile();
    }

    /**
     * Wraps the other way: index 0 moves to the last file.
     */
    public final void showPreviousFile() {
        if (this.fileList.size() == 0)
            return;
        if (this.currentIndex > 0)
            --this.currentIndex;
        else
            this.currentIndex = this.fileList.size() - 1;
        this.canvas.rotation = 0;
        this.showCurrentFile();
    }

    /**
     * Steps zoom by 0.1 in either direction and ignores a step that would fall below 0.1 or rise
     * above 16. The canvas is then resized to the scaled, possibly rotated image; at zoom 2, an
     * 800x600 image turned by 90 degrees gives a 600x800 canvas. fitToScreen is not consulted.
     */
    protected final void changeZoom(boolean zoomIn) {
        double zoom = this.zoom;
        if (zoomIn)
            zoom += 0.1;
        else
            zoom += -0.1;
        if (zoom < 0.1)
            return;
        if (zoom > 16)
            return;
        this.zoom = zoom;
        ImageViewPanel viewer = this;
        viewer.canvas.setScale(viewer.zoom, viewer.zoom);
        BufferedImage image = viewer.canvas.getImage();
        if (image != null) {
            // Rounding up makes the canvas cover the whole scaled image when the product is
            // fractional.
            int imageWidth = (int) Math.ceil(image.getWidth() * zoom);
            int imageHeight = (int) Math.ceil(image.getHeight() * zoom);
            if (Math.abs(viewer.canvas.rotation - 90) < 0.1
                    || Math.abs(viewer.canvas.rotation - 270) < 0.1) {
                int tmp = imageWidth;
                imageWidth = imageHeight;
                imageHeight = tmp;
            }
            Dimension canvasSize = new Dimension(imageWidth, imageHeight);
            viewer.canvas.setSize(canvasSize);
            viewer.canvas.setPreferredSize(canvasSize);
            viewer.canvas.revalidate();
        }
    }

    /**
     * Reads the dimensions of the first image. On an IOException both stay 0, the label reads
     * "0x0" and resizeWindow runs with a 0x0 image.
     */
    protected final void onImageReaderReady(ImageReader reader) {
        int imageWidth = 0;
        int imageHeight = 0;
        try {
            imageWidth = reader.getWidth(0);
            imageHeight = reader.getHeight(0);
        } catch (IOException e) {
        }
        ImageViewPanel viewer = this;
        viewer.infoPanel.setLabelText(1, imageWidth + "x" + imageHeight);
        // Each new image starts its progress at zero.
        viewer.infoPanel.setProgress(0.0);
        this.resizeWindow(imageWidth, imageHeight);
    }

    /**
     * The percentage is rounded to a whole number before it is shown.
     */
    protected final void onLoadProgress(float percent) {
        ImageViewPanel viewer = this;
        viewer.infoPanel.setProgress(Math.round(percent));
    }

    protected final void onLoadComplete() {
        ImageViewPanel viewer = this;
        viewer.infoPanel.setProgress(100.0);
    }

    /**
     * Maps keys to actions: Escape closes, Page Down or Space goes to the next image, Page Up or
     * Backspace to the previous one, plus or equals zooms in, minus zooms out, and L and R rotate.
     */
    protected final void onKeyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("close");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "close"));
        } else if (event.getKeyCode() == KeyEvent.VK_PAGE_DOWN
                || event.getKeyCode() == KeyEvent.VK_SPACE) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("next_image");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "next_image"));
        } else if (event.getKeyCode() == KeyEvent.VK_PAGE_UP
                || event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("previous_image");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "previous_image"));
        } else if (event.getKeyCode() == KeyEvent.VK_HOME) {
            // Home and End set the index directly rather than through the actions, so the current
            // rotation is kept. End on an empty list gives -1, and showCurrentFile falls back to
            // currentFile.
            this.currentIndex = 0;
            this.showCurrentFile();
        } else if (event.getKeyCode() == KeyEvent.VK_END) {
            this.currentIndex = this.fileList.size() - 1;
            this.showCurrentFile();
        } else if (event.getKeyCode() == KeyEvent.VK_ADD
                || event.getKeyCode() == KeyEvent.VK_PLUS
                || event.getKeyCode() == KeyEvent.VK_EQUALS) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("zoom_in");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "zoom_in"));
        } else if (event.getKeyCode() == KeyEvent.VK_MINUS
                || event.getKeyCode() == KeyEvent.VK_SUBTRACT) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("zoom_out");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "zoom_out"));
        } else if (event.getKeyCode() == KeyEvent.VK_UP) {
            // Arrow keys scroll by a full block of the matching bar, and setValue clamps the
            // result to the bar's range.
            this.verticalBar.setValue(this.verticalBar.getValue() - this.verticalBar.getBlockIncrement());
        } else if (event.getKeyCode() == KeyEvent.VK_DOWN) {
            this.verticalBar.setValue(this.verticalBar.getValue() + this.verticalBar.getBlockIncrement());
        } else if (event.getKeyCode() == KeyEvent.VK_LEFT) {
            this.horizontalBar.setValue(this.horizontalBar.getValue() - this.horizontalBar.getBlockIncrement());
        } else if (event.getKeyCode() == KeyEvent.VK_RIGHT) {
            this.horizontalBar.setValue(this.horizontalBar.getValue() + this.horizontalBar.getBlockIncrement());
        } else if (event.getKeyCode() == KeyEvent.VK_L) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("rotate_left");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "rotate_left"));
        } else if (event.getKeyCode() == KeyEvent.VK_R) {
            ImageViewPanel viewer = this;
            Action action = (Action) viewer.actions.get("rotate_right");
            action.actionPerformed(new ActionEvent(viewer, ActionEvent.ACTION_PERFORMED, "rotate_right"));
        }
        // Every key is consumed, including keys not handled above.
        event.consume();
    }

    /**
     * Both branches of each test subtract the pointer movement from the bar value. A 5-pixel drag
     * to the right lowers the horizontal value by 5, so the image follows the pointer.
     * onMousePressed must set the anchor first, or the first drag jumps.
     */
    protected final void onMouseDragged(MouseEvent event) {
        int newX = event.getX();
        int newY = event.getY();
        // scroll opposite to the drag direction
        if (this.lastMouseX < newX) {
            this.horizontalBar.setValue(this.horizontalBar.getValue() - (newX - this.lastMouseX));
        } else
            this.horizontalBar.setValue(this.horizontalBar.getValue() + (this.lastMouseX - newX));
        if (this.lastMouseY < newY) {
            this.verticalBar.setValue(this.verticalBar.getValue() - (newY - this.lastMouseY));
        } else
            this.verticalBar.setValue(this.verticalBar.getValue() + (this.lastMouseY - newY));
        this.lastMouseX = newX;
        this.lastMouseY = newY;
        ImageViewPanel viewer = this;
        // The drag cursor stays until onMouseExited restores the default cursor.
        viewer.window.setCursor(AppContext.dragCursor);
    }

    protected final void onMouseExited() {
        ImageViewPanel viewer = this;
        viewer.window.setCursor(AppContext.defaultCursor);
    }

    protected final void onMousePressed(MouseEvent event) {
        this.lastMouseX = event.getX();
        this.lastMouseY = event.getY();
    }

    public final void onActivated() {
    }

    public final void onDeactivated() {
    }

    /**
     * A new menu is built on each call, but every item shares the Action objects in the map, so a
     * change to an action's name or enabled state shows in every menu built from it.
     */
    public final JMenu[] createMenus() {
        JMenu[] menus = new JMenu[1];
        JMenu imageMenu = new JMenu("View");
        imageMenu.add((Action) this.actions.get("reload_image"));
        imageMenu.add((Action) this.actions.get("previous_image"));
        imageMenu.add((Action) this.actions.get("next_image"));
        imageMenu.addSeparator();
        imageMenu.add((Action) this.actions.get("rotate_left"));
        imageMenu.add((Action) this.actions.get("rotate_right"));
        imageMenu.addSeparator();
        imageMenu.add((Action) this.actions.get("zoom_in"));
        imageMenu.add((Action) this.actions.get("zoom_out"));
        imageMenu.addSeparator();
        imageMenu.add((Action) this.actions.get("fit_to_screen"));
        menus[0] = imageMenu;
        return menus;
    }

    /**
     * The scroll pane is the viewer's main component; the info panel is handed out separately
     * through getInfoPanel.
     */
    public final Component getComponent() {
        return this.scrollPane;
    }

    public final JPanel getInfoPanel() {
        return this.infoPanel;
    }

}
