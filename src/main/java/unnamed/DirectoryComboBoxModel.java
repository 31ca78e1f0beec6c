/*
 * Supplies a path combo box with the file-system roots plus the chain of folders leading down to
 * the current directory, each with an indentation depth. insertDirectory rebuilds the item list,
 * and computeDepths derives the depths from parent links. setSelectedItem pushes the chosen folder
 * back to the owning FileChooserPanel.
 */
package unnamed;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DirectoryComboBoxModel extends AbstractListModel implements ComboBoxModel {
    private static Log           log          = LogFactory.getLog(DirectoryComboBoxModel.class);
    private Vector               items        = new Vector();
    /**
     * Runs parallel to items: depths[i] is the nesting level of items.get(i), and computeDepths
     * rebuilds it after each change.
     */
    private int[]                depths       = null;
    FileEntry          selectedItem = null;
    private FileChooserPanel             owner        = null;
    FileEntry[]        roots;

    public DirectoryComboBoxModel(FileChooserPanel fileChooser) {
        this.owner = fileChooser;
        this.roots = this.owner.roots;
        FileEntry directory = this.owner.currentDirectory;
        if (directory != null) {
            insertDirectory(directory);
        }
    }

    protected final void insertDirectory(FileEntry dir) {
        if (dir == null) {
            return;
        }
        log.debug("Combobox add item: " + dir.getName2());
        // The list is rebuilt from scratch on each call, so only one directory chain sits below
        // the roots at a time.
        this.items.clear();
        this.items.addAll(Arrays.asList(this.roots));
        FileEntry current = dir;
        // The hierarchy runs from dir up to its topmost ancestor, so index 0 is dir itself.
        Vector<FileEntry> hierarchy = new Vector<>(10);
        do {
            hierarchy.addElement(current);
            current = current.getParentFile();
        } while (current != null);
        int hierarchyLength = hierarchy.size();
        int i = 0;
        while (true) {
            if (i >= hierarchyLength) {
                break;
            }
            FileEntry currentElement = hierarchy.get(i);
            if (!this.items.contains(currentElement)) {
                i++;
            } else {
                int offset = this.items.indexOf(currentElement);
                for (int j = i - 1; j >= 0; j--) {
                    this.items.insertElementAt(hierarchy.get(j), (offset + i) - j);
                }
                break;
            }
        }
        computeDepths();
        setSelectedItem(dir);
    }

    /**
     * An item's depth is one more than the depth of the closest earlier item equal to its parent,
     * and 0 otherwise; [A, B, C, D] above gets depths 0, 0, 1, 2.
     */
    private void computeDepths() {
        this.depths = new int[this.items.size()];
        for (int i = 0; i < this.depths.length; i++) {
            FileEntry f = (FileEntry) this.items.get(i);
            FileEntry pf = f.getParentFile();
            this.depths[i] = 0;
            if (pf != null) {
                for (int j = i - 1; j >= 0; j--) {
                    if (pf.equals((FileEntry) this.items.get(j))) {
                        this.depths[i] = this.depths[j] + 1;
                        break;
                    }
                }
            }
        }
    }

    public final int getDepth(int i) {
        // Out-of-range indexes, including the -1 a combo uses for its selected value, give depth
        // 0.
        if (this.depths == null || i < 0 || i >= this.depths.length) {
            return 0;
        }
        return this.depths[i];
    }

    public void setSelectedItem(Object anItem) {
        // Values that are not FileEntry objects, such as editor text, are ignored.
        if (anItem instanceof FileEntry) {
            // The selection is stored before the owner is told, so doDirectoryChanged finds it
            // equal to the new current directory and does not rebuild the list a second time.
            this.selectedItem = (FileEntry) anItem;
            this.owner.setCurrentDirectory(this.selectedItem);
            fireContentsChanged(this, -1, -1);
        }
    }

    public Object getSelectedItem() {
        return this.selectedItem;
    }

    public int getSize() {
        return this.items.size();
    }

    public Object getElementAt(int index) {
        return this.items.elementAt(index);
    }

}
