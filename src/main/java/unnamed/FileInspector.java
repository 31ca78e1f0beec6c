package unnamed;

/**
 * A view beside the panes that shows details of the one selected local file.
 */
public interface FileInspector
{
    void show(FileEntry file);
}
