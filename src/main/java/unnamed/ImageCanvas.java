package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Paints an image scaled and rotated; loads it in a background thread,
 * reporting the progress to the load listener.
 */
public class ImageCanvas extends JComponent {
    private static Log log = LogFactory.getLog(ImageCanvas.class);

    /**
     * Degrees, clockwise around the canvas centre.
     */
    double rotation = 0;
    Window window;

    private BufferedImage image;
    private double scaleX = 1;
    private double scaleY = 1;
    /**
     * Milliseconds the loader sleeps before opening the file.
     */
    private int loadDelay;
    private ImageProgressListener loadListener;

    /**
     * Takes effect on the next loadImage.
     */
    public void setLoadDelay(int ms) {
        this.loadDelay = ms;
    }

    public void setLoadListener(ImageProgressListener listener) {
        this.loadListener = listener;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setScale(double x, double y) {
        this.scaleX = x;
        this.scaleY = y;
        repaint();
    }

    /**
     * Loads off the event thread. If no reader fits or loading fails, only a warning is logged and
     * the current image stays. With several loads running, the last to finish is the one shown.
     */
    public void loadImage(final FileEntry file) {
        Thread loader = new Thread("image loader") {
            public void run() {
                try {
                    // An interrupt here lands in the catch below and skips the load.
                    Thread.sleep(loadDelay);
                    InputStream in = file.openInputStream();
                    ImageInputStream stream = ImageIO.createImageInputStream(in);
                    try {
                        Iterator readers = ImageIO.getImageReaders(stream);
                        if (!readers.hasNext()) {
                            log.warn("No image reader for " + file);
                            return;
                        }
                        ImageReader reader = (ImageReader) readers.next();
                        // The listener is attached before read so it hears the whole load.
                        reader.setInput(stream);
                        if (loadListener != null) {
                            reader.addIIOReadProgressListener(loadListener);
                        }
                        // Only the first image of a multi-image file is read.
                        final BufferedImage loaded = reader.read(0);
                        reader.dispose();
                        // The field is set on the event thread, where paintComponent reads it.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                image = loaded;
                                revalidate();
                                repaint();
                            }
                        });
                    } finally {
                        // Runs on every exit, including the no-reader return.
                        stream.close();
                        in.close();
                    }
                } catch (Exception e) {
                    log.warn("Cannot load image " + file, e);
                }
            }
        };
        // A daemon so a pending load never keeps the JVM alive.
        loader.setDaemon(true);
        loader.start();
    }

    protected void paintComponent(Graphics g) {
        // The background is cleared first, so an empty canvas shows only the background.
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        if (image == null) {
            return;
        }
        // A copy, so the hint and transform do not leak into the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        double w = image.getWidth() * scaleX;
        double h = image.getHeight() * scaleY;
        // Read bottom up: scale, move back by half the scaled size, rotate, move to the centre. A
        // 200x100 image at scale 0.5 in a 400x300 canvas, unrotated, lands at (150,125)-(250,175).
        AffineTransform t = new AffineTransform();
        t.translate(getWidth() / 2.0, getHeight() / 2.0);
        t.rotate(Math.toRadians(rotation));
        t.translate(-w / 2, -h / 2);
        t.scale(scaleX, scaleY);
        g2.drawImage(image, t, null);
        g2.dispose();
    }

    /** Frees the image of a canvas whose viewer closes. */
    public static void cleanup(ImageCanvas canvas) {
        if (canvas.image != null) {
            canvas.image.flush();
            canvas.image = null;
        }
    }
}
