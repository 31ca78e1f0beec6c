/*
 * Table model that keeps every loaded DistributionItem in allItems and the filtered subset shown
 * by the table in visibleItems. Each mutator (adding, replacing or clearing items, or changing one
 * of the three filters) rebuilds visibleItems through applyFilter, which then fires a full
 * data-changed event. Every column of a row returns the whole DistributionItem, so renderers pick
 * the field to show, and column names come from DistributionListDialog.columnNames.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Table model. Define the way how to store table data and the relative functions.
 *  
 */
public final class DistributionTableModel extends DefaultTableModel
{
    /**
     * Both lists are synchronized wrappers, which lock each call only; applyFilter's loop over
     * allItems is not one atomic step.
     */
    List allItems = Collections.synchronizedList(new ArrayList());
    private List visibleItems = Collections.synchronizedList(new ArrayList());
    /**
     * filterMode 1 keeps only enabled items, 2 keeps only disabled ones, and any other value keeps
     * both; typeFilter 1 keeps only StreamingDistribution items, 2 excludes them, and any other
     * value keeps all.
     */
    int filterMode = 0;
    int typeFilter = 0;
    /**
     * Substring that an item's origin name must contain; items with no origin skip this test.
     */
    String nameFilter = null;

    /**
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public final int getRowCount()
    {
        if (visibleItems == null)
        {
            return 0;
        }

        return visibleItems.size();
    }
    
    public final void applyFilter()
    {
        // Rebuilt from scratch on each call, so visible rows always follow the order of allItems.
        visibleItems.clear();
        for (int j = 0; j < allItems.size(); j++)
        {
            DistributionItem item = (DistributionItem) allItems.get(j);
            if (filterMode == 1 && !item.enabled)
            {
                continue;
            }

            if (filterMode == 2 && item.enabled)
            {
                continue;
            }

            if (typeFilter == 2 && item instanceof StreamingDistribution)
            {
                continue;
            }

            if (typeFilter == 1 && !(item instanceof StreamingDistribution))
            {
                continue;
            }

            // A null origin always passes the name test; with an origin, a null origin name
            // excludes the item, otherwise the name must contain nameFilter, e.g. filter "img"
            // keeps origin name "images-bucket".
            if (item.origin == null)
            {
                visibleItems.add(item);
            }
            else if (item.origin.name != null && item.origin.name.indexOf(nameFilter) >= 0)
            {
                visibleItems.add(item);
            }
        }

        fireTableDataChanged();
    }
    
    public final void setTypeFilter(int typeFilter)
    {
        this.typeFilter = typeFilter;
        applyFilter();
    }

    public final void setModeFilter(int filterMode)
    {
        this.filterMode = filterMode;
        applyFilter();
    }

    public final void setFilterText(String nameFilter)
    {
        this.nameFilter = nameFilter;
        applyFilter();
    }

    public final void addItems(List items)
    {
        // An empty list is ignored without firing an event; otherwise the items are appended after
        // the existing ones.
        if (items.size() > 0)
        {
            allItems.addAll(items);
            applyFilter();
        }
    }
    
    public final void replaceItem(DistributionItem oldItem, DistributionItem newItem)
    {
        // indexOf uses equals, so only the first matching item is replaced; an item that is not
        // present is ignored without any event.
        int idx = allItems.indexOf(oldItem);
        if (idx >= 0)
        {
            allItems.set(idx, newItem);
            applyFilter();
        }
    }
    
    public final void clearItems()
    {
        allItems.clear();
        applyFilter();
    }

    /**
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public final int getColumnCount()
    {
        return DistributionListDialog.columnNames.length;
    }

    /**
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public final String getColumnName(int column)
    {
        return DistributionListDialog.columnNames[column];
    }

    /**
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public final Class getColumnClass(int columnIndex)
    {
        // Every column reports DistributionItem, matching getValueAt, which returns the whole item
        // whatever the column.
        return DistributionItem.class;
    }

    /**
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public final boolean isCellEditable(int rowIndex, int columnIndex)
    {
        return false;
    }

    /**
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        // Row indexes outside visibleItems yield null instead of throwing, for example a stale
        // index after the list has shrunk.
        if (rowIndex >= 0 && rowIndex < visibleItems.size())
        {
            return visibleItems.get(rowIndex);
        }

        return null;
    }
}
