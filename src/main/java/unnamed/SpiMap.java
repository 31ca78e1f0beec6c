package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

/**
 * The image readers known to the image viewer, by name: those registered with
 * ImageIO, to which the readers named in the preferences are added.
 */
public final class SpiMap {

    private final Map readerSpis = new HashMap();

    public SpiMap() {
        Iterator it = IIORegistry.getDefaultInstance().getServiceProviders(ImageReaderSpi.class, true);
        while (it.hasNext()) {
            ImageReaderSpi spi = (ImageReaderSpi) it.next();
            readerSpis.put(spi.getFormatNames()[0], spi);
        }
    }

    public Map getReaderSpis() {
        return readerSpis;
    }
}
