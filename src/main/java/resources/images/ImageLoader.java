package resources.images;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads the images under resources/images and names the vendor's web site;
 * the system property crossftp.home points HOME_PAGE elsewhere (a local server in tests).
 */
public class ImageLoader {

    public static final String HOME_PAGE = System.getProperty("crossftp.home", "http://www.crossftp.com/");

    /** The icon of a file type (images/f/KEY.png), or null when there is none. */
    public static Icon loadFIcon(String key) {
        URL url = ImageLoader.class.getResource("f/" + key + ".png");
        return url == null ? null : new ImageIcon(url);
    }

    /** An image of the program (images/NAME.png); a blank one when the file is missing. */
    public static ImageIcon loadIcon(String name) {
        URL url = ImageLoader.class.getResource(name + ".png");
        return url == null ? new ImageIcon() : new ImageIcon(url);
    }
}
