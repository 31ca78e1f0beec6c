package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

public final class ListMouseAdapter
	extends MouseAdapter
{
	final FilePanel browser;
	private JList list = null;

	public ListMouseAdapter(FilePanel bw, JList list)
	{
		this.browser = bw;
		this.list = list;
	}

	public final void mouseEntered(MouseEvent event)
	{ // enable drag and drop for current list
		if (this.list.getDragEnabled() == false)
			this.list.setDragEnabled(true);
	}

	public final void mouseClicked(MouseEvent event)
	{
		// Trigger an edit action if user clicks again once at least...
		Object src = event.getSource();
		int clickCount = event.getClickCount();
		if (src == this.browser.fileTable && DesktopOpener.isPlainOpenClick(event))
		{
			if (clickCount == 1 && (System.currentTimeMillis() - this.browser.lastUpdateTime) > FilePanel.ROW_LIMIT)
			{ // find which row of current JTable is activated
				int clickX = event.getX();
				Point clickLocation = new Point(clickX, event.getY());
				int rowClicked = this.browser.fileTable.rowAtPoint(clickLocation);
				int columnClicked = this.browser.fileTable.columnAtPoint(clickLocation);
				columnClicked = this.browser.fileTable.convertColumnIndexToModel(columnClicked);

				if (rowClicked == this.browser.selectedRow && rowClicked != 0 && columnClicked == 0)
				{
					if (this.browser.fileTable.hasFocus() && System.currentTimeMillis() - this.browser.lastActivateTime > 100)
					{
						new DelayedEditThread(this, rowClicked, columnClicked).start();
					}
				}
				return;
			} // if (clickCount == 1)

			// even click count (double click)
			if (clickCount % 2 == 0 && clickCount > 0)
			{
				this.browser.lastRefreshTime = System.currentTimeMillis();

				int index = this.list.locationToIndex(event.getPoint());
				this.browser.openRow(index);
			}
		} // if (src == this.fileTable && clicked_on_primary_button)
	}
}
