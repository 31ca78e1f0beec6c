/*
 * Table model that shows the rows of a ListModel as file-listing columns. It reads rows from the
 * list on every call instead of storing them, and it registers itself as a list listener so that
 * any list change refreshes the whole table. The panel's type at construction fixes archiveView,
 * which decides whether rows are read as FtpFile or FileEntry and which column count is asked of
 * AppSettings. Each cell value is computed in getValueAt, and any exception there is printed and
 * leaves the cell empty.
 */
package unnamed;

import java.util.Date;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class represents the table model that holds the list of
 * entries that will be displayed in the file listing.
 *
  * @see FileEntry
 */
public class EntryTableModel
        extends DefaultTableModel
        implements ListDataListener
{
        // ----------------------------------------------------- Instance Fields

        protected ListModel listModel = null;
        /**
         * Panel that owns this model; its class, checked once in the constructor, sets
         * archiveView.
         */
        protected FilePanel panel = null;
        /**
         * True when rows are FtpFile objects and false when they are FileEntry objects; it does
         * not change after construction.
         */
        private boolean archiveView = false;

        // --------------------------------------------------------- Constructors


        public EntryTableModel(ListModel model, FilePanel parent)
        {
                super();
                listModel = model;
                panel = parent;

                // Only a FileBrowserPanel turns archiveView on; any other panel, and also null,
                // leaves it false.
                if (panel instanceof FileBrowserPanel)
                {
                        archiveView = true;
                }

                else
                {
                        archiveView = false;
                }

                // Once registered, every change to the list calls one of the three handlers at the
                // end, so the table follows the list; a null model throws NullPointerException
                // here.
                listModel.addListDataListener(this);
        }

        // ---------------------------------------------------------- Properties

        public final FilePanel getPanel()
        {
                return panel;
        }

        // ------------------------------------------------------ Public Methods


        public int getRowCount()
        {
                // A null list counts as zero rows instead of failing.
                if (listModel != null)
                {
                        return listModel.getSize();
                }

                return 0;
        }

        public int getColumnCount()
        {
                // The count comes from settings, passing true for the non-archiveView listing;
                // getColumnClass and getValueAt handle indexes 0 to 7.
                return AppSettings.getInstance().getColumnCount(!archiveView);
        }

        public String getColumnName(int i)
        {
                // Names are looked up by index in a shared array, so i must be within that array's
                // length.
                return AppContext.columnNames[i];
        }

        public Class getColumnClass(int col)
        {

                // Column 0 holds the row object itself, 1 a Long size, 3 a Date and the rest
                // Strings; JTable chooses its default renderers from these classes.
                switch (col)
                {

                        case 0:
                                // Column 0's class follows the row type, so it matches the object
                                // that getValueAt returns for that column.
                                if (archiveView)
                                {
                                        return FtpFile.class;
                                }

                                else
                                {
                                        return FileEntry.class;
                                }

                        case 1:
                                return Long.class;
                        case 2:
                                return String.class;
                        case 3:
                                return Date.class;
                        case 4:
                                return String.class;
                        case 5:
                                return String.class;
                        case 6:
                                return String.class;
                        case 7:
                                return String.class;

                        default:
                                return String.class;
                }

        }


        public Object getValueAt(int row, int col)
        {

                try
                {

                        // Rows are cast to the type chosen at construction; a row of the other
                        // type throws ClassCastException, which is caught below and gives an empty
                        // cell.
                        if (archiveView)
                        {
                                FtpFile file = (FtpFile)listModel.getElementAt(row);

                                // Returning null here makes every column of that row empty.
                                if (file == null)
                                {       // the parent entry "[..]"
                                        return null;
                                }

                                // Columns beyond 7 match no case and fall through to the final
                                // return null.
                                switch (col)
                                {

                                        case 0:
                                                return file;

                                        case 1:

                                                // Directories show no size; files give their length
                                                // boxed as a Long.
                                                if (file.isDirectory())
                                                {
                                                        return null;
                                                }

                                                return new Long(file.getLength());

                                        case 2:
                                                return AppContext.getInstance().getFileView().getTypeDescription(file);

                                        case 3:
                                                return file.getLastModified();

                                        case 4:
                                                return file.getUrl();

                                        case 5:
                                                return file.getUri();

                                        case 6:
                                                return file.getRootPrefix();

                                        case 7:
                                                return file.getPermissions();

                                }

                        }

                        else
                        {
                                // A null row returns null for column 0. In every other column the
                                // null row throws NullPointerException, which is caught below, so
                                // the cell is empty and a trace is printed.
                                FileEntry file = (FileEntry)listModel.getElementAt(row);

                                switch (col)
                                {

                                        case 0:
                                                return file;

                                        case 1:

                                                if (!file.exists2() || file.isDirectory())
                                                {
                                                        return null;
                                                }

                                                else
                                                {
                                                        return new Long(file.getLength());
                                                }

                                        case 2:
                                                // The type description is only asked for entries
                                                // that exist.
                                                if (!file.exists2())
                                                {
                                                        return null;
                                                }

                                                return AppContext.getInstance().getFileView().getTypeDescription(file);

                                        case 3:

                                                // No date for a missing entry, or for an unlinked
                                                // entry whose local file is a root of the local file
                                                // system; linked entries skip the root test.
                                                if (!file.exists2() || (!file.isLinked() && AppContext.getInstance().getFileChooser().getFileSystemView().isFileSystemRoot(file.getLocalFile())))
                                                {
                                                        return null;
                                                }

                                                else
                                                {
                                                        return file.getLastModified();
                                                }

                                        // Column 7 builds a two-letter flag string; columns 4 to 6
                                        // have no case in this branch and end at the final return
                                        // null.
                                        case 7:

                                                if (!file.exists2() || (!file.isLinked() && AppContext.getInstance().getFileChooser().getFileSystemView().isFileSystemRoot(file.getLocalFile())))
                                                {
                                                        return null;
                                                }

                                                // The string is R or - for read-only, then H or -
                                                // for hidden: a read-only visible file gives "R-"
                                                // and a writable hidden one gives "-H".
                                                String permString = "";

                                                /*
                                                 * writable
                                                 */
                                                if (!file.canWrite())
                                                {
                                                        permString += "R";
                                                }

                                                else
                                                {
                                                        permString += "-";
                                                }


                                                /*
                                                 * hidden
                                                 */
                                                if (file.getLocalFile().isHidden())
                                                {
                                                        permString += "H";
                                                }

                                                else
                                                {
                                                        permString += "-";
                                                }

                                                return permString;

                                }

                        }

                }

                catch (Exception e)
                {
                        // Any failure while reading a cell, such as a bad cast or a null row,
                        // prints the trace and yields an empty cell so the table can still be
                        // painted.
                        e.printStackTrace();
                        return null;
                }

                // Reached when a column index matches no case in its branch.
                return null;
        }

        // ---------------------------------------- ListDataListener Methods


        /**
         * Called whenever the content of the list changes.
         */
        public void contentsChanged(ListDataEvent e)
        {
                // Every list change, whatever range it covers, makes the whole table reread its
                // row count and cells; the event's indexes are not used.
                fireTableDataChanged();
        }


        /**
         * Called whenever an item in the list is added.
         */
        public void intervalAdded(ListDataEvent e)
        {
                fireTableDataChanged();
        }


        /**
         * Called whenever an item in the list is removed.
         */
        public void intervalRemoved(ListDataEvent e)
        {
                fireTableDataChanged();
        }

}
