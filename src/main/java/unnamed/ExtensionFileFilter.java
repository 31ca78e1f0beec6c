package unnamed;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public final class ExtensionFileFilter extends FileFilter {

    private Hashtable extensions = null;
    private String description = null;
    private String fullDescription = null;
    private boolean showExtensions = true;

    public ExtensionFileFilter() {
        this.extensions = new Hashtable();
    }

    /**
     * Directories are always accepted so a file chooser can still navigate into them. A null file
     * is rejected.
     */
    public final boolean accept(File file) {
        if (file != null) {
            if (file.isDirectory()) {
                return(true);
            }
            String extension = getExtension(file);
            if ((extension != null) && (extensions.get(getExtension(file)) != null)) {
                return(true);
            }
        }

        return(false);
    }

    /**
     * Get the Extension of a file.
     */
    private static String getExtension(File f) {
        // A dot at index 0, such as ".profile", or a trailing dot gives null. The result is
        // lowercased, so "Photo.JPG" yields "jpg" and "a.tar.gz" yields "gz".
        if (f != null) {
            String filename = f.getName();
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1) {
                return(filename.substring(i + 1).toLowerCase());
            }
        }

        return(null);
    }

    /**
     * Add a filetype "dot" extension to filter against.<p>
     *
     * For example: the following code will create a filter that filters out
     * all files except those that end in ".jpg" and ".tif":<p>
     *
     * ExtensionFileFilter filter = new ExtensionFileFilter();
     *
     * filter.addExtension("jpg");
     *
     * filter.addExtension("tif");
     *
     * The extension is given without the leading ".".
     */
    public final void addExtension(String extension) {
        if (extensions == null) {
            extensions = new Hashtable(5);
        }
        // Keys are stored lowercased to match getExtension, which makes matching case-insensitive.
        // The cached description is cleared so it gets rebuilt.
        extensions.put(extension.toLowerCase(), this);
        fullDescription = null;
    }

    /**
     * Built lazily and cached until setDescription or addExtension clears it. With description
     * "Images" and extensions jpg and tif, the result is "Images | (*.jpg, *.tif)". The order
     * follows Hashtable key order, which is unspecified.
     */
    public final String getDescription() {
        if (fullDescription == null) {
            if ((description == null) || (isExtensionListInDescription() == true)) {
                fullDescription = (description == null) ? "(" : description + " | " + "(";

                // build the description from the extension list
                Enumeration extensionList = extensions.keys();
                if (extensionList != null) {
                    fullDescription += ("*." + (String) extensionList.nextElement());
                    while (extensionList.hasMoreElements()) {
                        fullDescription += (", *." + (String) extensionList.nextElement());
                    }
                }
                fullDescription += ")";
            } else {
                fullDescription = this.description;
            }
        }
        return(fullDescription);
    }

    /**
     * Set the human readable description of this filter.
     */
    public final void setDescription(String description) {
        this.description = description;
        fullDescription = null;
    }

    /**
     * Determine whether the extension list (.jpg, .gif, etc) should show up
     * in the human readable description.
     *
     * Only relevant if a description was set using setDescription().
     */
    private boolean isExtensionListInDescription() {
        return(showExtensions);
    }

}
