/*
 * Lazily creates one shared registry. On creation it asks the default ImageIO registry to register
 * service providers found on the application class path, then adds image reader SPIs listed in
 * user preferences to its SpiMap.
 */
package unnamed;

import java.util.Map;
import java.util.prefs.Preferences;

import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;

/**
 * Singleton that registers the image reader SPIs, including the
 * readers configured in the user preferences.
 */
public final class ReaderRegistry {

    private static ReaderRegistry instance = null;


    // list of Readers
    public SpiMap readers;

    /**
     * synchronized ensures concurrent first calls still create only one instance.
     */
    public synchronized static ReaderRegistry getInstance(){
        if (instance == null ){
            instance = new ReaderRegistry();
        }
        return instance;
    }


    private ReaderRegistry(){
        IIORegistry.getDefaultInstance().registerApplicationClasspathSpis();

        readers = new SpiMap();
        loadPreferredReaders();
    }


    /**
     * Reads keys reader0, reader1 and so on in order, stopping at the first missing index, so a
     * gap hides later entries. Each value is name=className. Values without '=' are skipped, and
     * any failure to load or instantiate a class is printed and skipped.
     */
    private void loadPreferredReaders() {
        String base = "/crossftp/prefs/IIO";
        Preferences p = Preferences.userRoot().node(base);
        final Map readerSPIs = readers.getReaderSpis();

        String gotReaderStr = null;
        int counter = 0;
        gotReaderStr = p.get("reader" + Integer.toString(counter), null);
        while (gotReaderStr != null) {
            counter++;
            int index = gotReaderStr.indexOf("=");
            if (index != -1) {
                String name = gotReaderStr.substring(0, index);
                String className = gotReaderStr.substring(index + 1);
                try {
                    Class readerClass = Class.forName(className);
                    ImageReaderSpi readerSPI = (ImageReaderSpi) readerClass.newInstance();
                    readerSPIs.put(name,readerSPI);
                } catch (Exception exp) {
                    System.out.println("unable to load Preferences reader: " + name);
                    System.out.println(exp.getMessage());
                }
            }

            gotReaderStr = p.get("reader" + Integer.toString(counter), null);
        }
    }
}
