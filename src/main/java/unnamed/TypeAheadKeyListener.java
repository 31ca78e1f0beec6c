/*
 * Key handler for the file table that jumps to the next row whose name starts with the typed
 * letter or digit. It searches forward from the row after the one stored in the panel's sortOrder
 * field and stores the row it finds back there, so repeated presses of one key step down through
 * the matches without wrapping to the top. The slash key moves focus to the filter field instead.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This class moves to the next entry whose name starts with the typed
 * letter or digit; the '/' key moves the focus to the search field.
 */
final class TypeAheadKeyListener
        extends KeyAdapter
{
        private FilePanel view;

        TypeAheadKeyListener(FilePanel view)
        {
                super();
                this.view = view;
        }

        public final void keyReleased(KeyEvent evt)
        {

                // Keys pressed with Control, Alt or Meta are ignored here.
                if (evt.isControlDown() || evt.isAltDown() || evt.isMetaDown())
                {
                        return;
                }

                int code = evt.getKeyCode();

                if (code == KeyEvent.VK_SLASH)
                {
                        view.filterField.requestFocus();
                        return; // /
                }

                // Only A-Z and 0-9 search; their key codes equal the character codes of 'A'-'Z'
                // and '0'-'9', which is what lets the code be cast to a char below.
                if ((code >= KeyEvent.VK_A && code <= KeyEvent.VK_Z) || (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9))
                {

                        // for each entry in the listing
                        int i = view.sortOrder + 1;

                        // The scan runs from sortOrder + 1 up to the last row; e.g. with sortOrder
                        // 3, rows 4 onward are checked, and if none matches nothing moves.
                        while (i < view.fileTable.getRowCount())
                        {
                                // Column 0 is expected to hold FileEntry objects; null rows are
                                // skipped.
                                FileEntry f = (FileEntry)view.fileTable.getValueAt(i, 0);

                                if (f != null)
                                {
                                        String name = f.getName2();

                                        if (name != null && name.length() > 0)
                                        {
                                                // Only the upper-cased first character of the name
                                                // is compared, through the panel's collator, with
                                                // the key's character, so a name starting with 'b'
                                                // matches a press of B.
                                                String first = name.substring(0, 1).toUpperCase();
                                                String second = String.valueOf((char)code);

                                                // if the first letters match, place the view in that location and break
                                                if (view.collator.compare(second, first) == 0)
                                                {
                                                        DialogUtil.scrollToRow(view.fileTable, i);
                                                        // Storing the found row makes the next press start
                                                        // its search below it.
                                                        view.sortOrder = i;
                                                        return;
                                                }

                                        }

                                }

                                i++;
                        }

                }

        }

}
