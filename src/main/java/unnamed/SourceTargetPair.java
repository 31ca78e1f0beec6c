package unnamed;

final class SourceTargetPair {
    public FileEntry source;
    public FileEntry target;
    public FileFilter2 filter;
    public boolean selected = false;
}
