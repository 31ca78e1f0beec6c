/*
 * Click handler that clears the panel's search filter. A click empties the filter, applies that
 * empty filter, puts the prompt text back and refreshes the listing; the other mouse events do
 * nothing.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class SearchClearMouseListener
        implements MouseListener
{
        private FilePanel view;

        SearchClearMouseListener(FilePanel view)
        {
                this.view = view;
        }

        public final void mouseClicked(MouseEvent e)
        {

                // Any non-empty text, including the prompt itself, causes a reset and a refresh;
                // an empty field only gets the prompt back.
                if (view.filterField.getText().length() > 0)
                {
                        view.filterField.setText("");
                        // The field is emptied first so the filter is set from an empty string;
                        // reading the field after the prompt is restored would filter by the
                        // prompt text.
                        view.setFilterText(view.filterField.getText());                        
                        view.filterField.setText(AppContext.searchPrompt);

                        // refresh listing
                        view.refreshListing();
                }

                else
                {
                        view.filterField.setText(AppContext.searchPrompt);
                }

        }

        public final void mousePressed(MouseEvent e)
        {
                ;
        }

        public final void mouseReleased(MouseEvent e)
        {
                ;
        }

        public final void mouseEntered(MouseEvent e)
        {
                ;
        }

        public final void mouseExited(MouseEvent e)
        {
                ;
        }

}
