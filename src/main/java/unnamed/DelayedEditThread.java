/*
 * Waits 800 ms on its own thread, then starts editing column 0 of the given row, but only if that
 * row is still selected and the browser has not refreshed within the last second.
 */
package unnamed;

final class DelayedEditThread extends Thread
{
	private int row, column;
	private ListMouseAdapter owner;

	DelayedEditThread(ListMouseAdapter owner, int row, int column)
	{
		this.owner = owner;
		this.row = row;
		this.column = column;
	}

	public final void run()
	{
		try
		{ // sleep a while
			sleep(800);
		}
		catch (InterruptedException e)
		{
			// An interrupt only cuts the wait short; the checks below still run.
			;
		}
		if (System.currentTimeMillis() - this.owner.browser.lastRefreshTime > 1000
				&& row == this.owner.browser.selectedRow && column == 0)
		{ // suppress the cell editor while the edit starts
			if (!this.owner.browser.fileTable.isEditing())
				this.owner.browser.cellEditor.setEditable(true);
			this.owner.browser.fileTable.editCellAt(row, 0);

			this.owner.browser.cellEditor.selectNameOnly();
			this.owner.browser.cellEditor.setEditable(false);
		}
	}
}
