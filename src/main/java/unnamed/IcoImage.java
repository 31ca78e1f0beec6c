package unnamed;

import java.awt.Image;

import net.sf.image4j.codec.ico.ICOImage;

/**
 * One image of an icon file.
 */
public final class IcoImage {

    private final ICOImage image;

    IcoImage(ICOImage image) {
        this.image = image;
    }

    public Image toImage() {
        return image.getImage();
    }
}
