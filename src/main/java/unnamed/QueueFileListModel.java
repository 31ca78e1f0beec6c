/*
 * Backs a Swing list with a list of FileEntry objects and shows each entry by a readable label. A
 * name whose part before the first dot is a number is shown as a formatted date-time, and a name
 * ending in the queue file extension gets a translated Recovery prefix. Removing an item also
 * deletes its file.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractListModel;

import resources.bundle.StringUtil;

/**
 * A simple list model for file list.
 */
public final class QueueFileListModel extends AbstractListModel
{
    /**
     * The underlying list for items.
     */
    private List items = new ArrayList();
    /**
     * Creates a new instance of <code>QueueFileListModel</code>
     * @param aFileList the input list of <code>FileEntry</code>
     */
    public QueueFileListModel(List aFileList)
    {
        this.setItems(aFileList);
    }
    public final void setItems(List aFileList)
    {
        // Keeps the caller's list itself, not a copy, so later changes to it show through. A null
        // list fails at size().
        this.items = aFileList;
        this.fireContentsChanged(aFileList, 0, aFileList.size());
    }
    public final FileEntry getItem(int aIndex)
    {
        // An index past the end gives null instead of an exception.
        if (aIndex < this.items.size())
            return (FileEntry) this.items.get(aIndex);
        else
            return null;
    }
    public final Object getElementAt(int aIndex)
    {
        if (aIndex < this.items.size())
        {
            String temp = ((FileEntry) this.items.get(aIndex)).getName2();
            boolean isSiteQueueFile = temp.endsWith("." + QueuePanel.queueFileExtension);
            String result = temp;
            try
            {
                int dotPos;
                // Only the text before the first dot is parsed. For example, "abc.q" gives "abc",
                // which fails to parse, so the full original name "abc.q" is shown.
                if ((dotPos = temp.indexOf('.')) >= 0)
                    temp = temp.substring(0, dotPos);
                Long l = new Long(Long.parseLong(temp));
                result = GlobalOption.getInstance().getDateTimeFormat().format(new Date(l.longValue()));
            }
            catch (NumberFormatException e)
            {
            }
            if (isSiteQueueFile) result = "[" + StringUtil.tran("Recovery") + "] " + result; 
            return result;
        }
        else
            return "";
    }
    public final void removeItem(int aIndex)
    {
        if (aIndex < this.items.size())
        {
            // The entry is removed from the list even when the user cancels the delete.
            try
            {
                ((FileEntry) this.items.get(aIndex)).delete();
            }
            catch (UserCanceledException e)
            {
            }
            this.items.remove(aIndex);
        }
    }
    public final void fireContentsChanged(Object src, int start, int end)
    {
        // Widened to public so code outside the model can notify views after changing the items.
        super.fireContentsChanged(src, start, end);
    }
    @Override
    public final int getSize()
    {
        return this.items == null ? 0 : this.items.size();
    }
} // End class QueueFileListModel
