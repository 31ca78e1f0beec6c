package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;
import javax.swing.SwingUtilities;

/**
 * Passes the progress of an image being read to the image viewer (progress and completion on the Swing thread).
 */
final class ImageProgressListener implements IIOReadProgressListener {

    private final ImageViewPanel viewer;

    ImageProgressListener(ImageViewPanel viewer) {
        this.viewer = viewer;
    }

    /**
     * Called on the loading thread: the viewer reads the image size from the reader, which
     * only that thread may use while it reads (and which is disposed afterwards).
     */
    public void imageStarted(ImageReader source, int imageIndex) {
        viewer.onImageReaderReady(source);
    }

    public void imageProgress(ImageReader source, final float percentageDone) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                viewer.onLoadProgress(percentageDone);
            }
        });
    }

    public void imageComplete(ImageReader source) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                viewer.onLoadComplete();
            }
        });
    }

    public void sequenceStarted(ImageReader source, int minIndex) {
    }

    public void sequenceComplete(ImageReader source) {
    }

    public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
    }

    public void thumbnailProgress(ImageReader source, float percentageDone) {
    }

    public void thumbnailComplete(ImageReader source) {
    }

    public void readAborted(ImageReader source) {
    }
}
