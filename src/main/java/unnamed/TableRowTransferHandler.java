/*
 * Drag-and-drop handler for JTables whose column 0 holds FileEntry objects. createTransferable
 * packs the selected rows' entries into an EntryTransferable and records the source component,
 * which exportDone clears. canImport uses that component to refuse drops onto the source itself or
 * between panels showing the same directory. importData reads the entries back and enqueues them
 * on the queue panel with the source panel, the target directory and the target panel. It starts
 * the queue when the drag-pane option is 1.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.TableModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TableRowTransferHandler extends TransferHandler
{

	private static Log log;
	/**
	 * Set by createTransferable and cleared by exportDone, so it is non-null only while an export
	 * started here is in progress.
	 */
	private JComponent sourceComponent;
	private JTable table;

	public TableRowTransferHandler(JTable table)
	{
		sourceComponent = null;
		this.table = table;
	}

	@Override
	public boolean importData(JComponent destinationComponent, Transferable transferable)
	{
		// Rejects the same cases canImport rejects before any data is read.
		if(!canImport(destinationComponent, transferable.getTransferDataFlavors()))
			return false;
		EntryList entries = EntryTransferable.readEntries(transferable);
		if(entries == null)
			return false;
		FileEntry entryArray[] = new FileEntry[entries.size()];
		entries.toArray(entryArray);
		FilePanel fpSource = null;
		FilePanel fpTarget = null;
		FileEntry targetDir = null;
		if(sourceComponent != null && sourceComponent instanceof JTable)
		{
			JTable sourceTable = (JTable)sourceComponent;
			// A drop onto the table the drag started from does nothing.
			if(sourceComponent.equals(table))
				return false;
			TableModel tm = sourceTable.getModel();
			if(tm instanceof EntryTableModel)
				fpSource = ((EntryTableModel)tm).getPanel();
		}
		TableModel tm = table.getModel();
		if(tm instanceof EntryTableModel)
		{
			fpTarget = ((EntryTableModel)tm).getPanel();
			// A null target panel is logged and leaves targetDir null, and the files are still
			// enqueued.
			if(fpTarget == null)
				log.error("target panel is empty!");
			else
				targetDir = fpTarget.getCurrentFile();
		}
		// fpSource stays null for drags that did not start in a table with an EntryTableModel.
		AppContext.getInstance().getQueuePanel().enqueueFiles(entryArray, fpSource, targetDir, fpTarget, 0);
		MainFrame.startQueueRefresh();
		boolean autoStart = false;
		// Only drag-pane setting 1 starts the queue right away, and only if it is idle; otherwise
		// the entries stay queued.
		if(GlobalOption.getInstance().getDragPane() == 1)
			autoStart = true;
		if(autoStart)
			AppContext.getInstance().getQueuePanel().startQueueIfIdle();
		return true;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action)
	{
		sourceComponent = null;
	}

	@Override
	public boolean canImport(JComponent destinationComponent, DataFlavor flavors[])
	{
		// Refuses a drop back on the component the drag came from.
		if(destinationComponent.equals(sourceComponent))
			return false;
		boolean canImport = false;
		for(int i = 0; i < flavors.length; i++)
		{
			// Any one of the four listed flavors is enough to accept.
			if(flavors[i].equals(EntryTransferable.localObjectFlavor) || flavors[i].equals(DataFlavor.javaFileListFlavor) || flavors[i].equals(DataFlavor.getTextPlainUnicodeFlavor()) || flavors[i].equals(EntryTransferable.uriListFlavor))
				canImport = true;
		}

		// Drags from another table need both tables to have different panels with non-null,
		// different current directories. Drags from outside any table pass on flavor alone.
		if(canImport && sourceComponent != null && sourceComponent instanceof JTable)
		{
			JTable sourceTable = (JTable)sourceComponent;
			TableModel tableModel = sourceTable.getModel();
			if(tableModel instanceof EntryTableModel)
			{
				FilePanel fpSource = ((EntryTableModel)sourceTable.getModel()).getPanel();
				FilePanel fpTarget = ((EntryTableModel)table.getModel()).getPanel();
				if(fpSource == fpTarget)
					return false;
				if(fpTarget == null)
					return false;
				// only allow drops between panels showing different directories
				if(fpSource.getCurrentFile() == null || fpTarget.getCurrentFile() == null || fpSource.getCurrentFile().equals(fpTarget.getCurrentFile()))
					canImport = false;
			} else
			{
				canImport = false;
			}
		}
		return canImport;
	}

	@Override
	public void exportToClipboard(JComponent comp, Clipboard clip, int action)
	{
		super.exportToClipboard(comp, clip, action);
	}

	@Override
	protected Transferable createTransferable(JComponent c)
	{
		// Recorded before the type check so canImport and importData know where the drag started.
		sourceComponent = c;
		if(c instanceof JTable)
		{
			JTable table = (JTable)c;
			EntryList entries = new EntryList();
			if(table.getSelectedRowCount() > 0)
			{
				int rows[] = table.getSelectedRows();
				for(int i = 0; i < rows.length; i++)
				{
					// Column 0 holds each selected row's FileEntry, and null cells are skipped.
					// With no selection the transferable carries an empty list.
					FileEntry entry = (FileEntry)table.getValueAt(rows[i], 0);
					if(entry != null)
						entries.add(entry);
				}

			}
			EntryTransferable data = new EntryTransferable(entries);
			return data;
		} else
		{
			return null;
		}
	}

	@Override
	public int getSourceActions(JComponent c)
	{
		// 1 is TransferHandler.COPY, so copy is the only source action offered.
		return 1;
	}

    static
    {
        log = LogFactory.getLog(unnamed.TableRowTransferHandler.class);
    }
}
