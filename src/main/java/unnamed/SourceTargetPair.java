/*
 * Mutable holder pairing a source and a target file with an associated program, plus a selected
 * flag that starts false.
 */
package unnamed;

final class SourceTargetPair {
    public FileEntry source;
    public FileEntry target;
    public AssociatedProgram filter;
    public boolean selected = false;
}
