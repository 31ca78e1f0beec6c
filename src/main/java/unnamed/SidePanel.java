package unnamed;

/**
 * The side area of the main window; holds the file inspector while one is shown.
 */
public final class SidePanel
{
    private FileInspector inspector = null;

    /** @return the inspector shown, null when hidden */
    public final FileInspector getInspector()
    {
        return inspector;
    }

    public final void setInspector(FileInspector inspector)
    {
        // Null hides the inspector; this class only holds the reference.
        this.inspector = inspector;
    }
}
