/*
 * Contract for a sites document: its list of categories, its version and shadow strings, and an
 * output encoding; write serialises it to a Writer and may fail with IOException.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * The sites file: the <code>&lt;bookmarks&gt;</code> root with its categories.
 */
public interface BookmarkDocument {
    public List getCategories();

    public void addCategory(Category category);

    public String getVersion();

    public void setVersion(String version);

    public String getShadow();

    public void setShadow(String shadow);

    public void setOutputEncoding(String encoding);

    public void write(Writer out) throws IOException;
}
