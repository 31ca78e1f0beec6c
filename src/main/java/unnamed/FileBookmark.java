package unnamed;

/**
 * A folder bookmarked on a site (AppSettings "eb." keys).
 */
public class FileBookmark {
    private String path;

    public FileBookmark(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
