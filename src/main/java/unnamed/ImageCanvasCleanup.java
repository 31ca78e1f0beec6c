/*
 * Runnable that releases the given canvas through ImageCanvas.cleanup and then disposes the
 * canvas's window if it has one.
 */
package unnamed;

final class ImageCanvasCleanup implements Runnable {

    private ImageCanvas canvas;

    ImageCanvasCleanup(ImageCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        ImageCanvas.cleanup(this.canvas);
        if (this.canvas.window != null)
            this.canvas.window.dispose();
    }

}
