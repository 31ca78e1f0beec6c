/*
 * Decodes every image of the icon file in the constructor and wraps each one as an IcoImage, in
 * the order the decoder returns them. A read failure reaches the caller as an IOException from the
 * constructor.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.sf.image4j.codec.ico.ICODecoder;
import net.sf.image4j.codec.ico.ICOImage;

/**
 * A Windows icon file (favicon.ico) read with image4j: the images it holds.
 */
public final class IcoFile {

    private final List images = new ArrayList();

    public IcoFile(String path) throws IOException {
        for (Iterator it = ICODecoder.readExt(new File(path)).iterator(); it.hasNext();) {
            images.add(new IcoImage((ICOImage) it.next()));
        }
    }

    public List getImages() {
        // This is the list object itself, so changes made by a caller show in later calls.
        return images;
    }
}
