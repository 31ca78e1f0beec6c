package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;

/**
 * Edits the name of a site or category in place. The node passed to getTreeCellEditorComponent is
 * kept until getCellEditorValue, so one instance serves one edit at a time.
 */
final class TreeNodeCellEditor extends DefaultCellEditor
    implements TreeCellEditor
{
    private javax.swing.JTextField textField;
    private Object value = null;
    private SiteTreePanel owner;

    /**
     * Constructor.
     * @param owner SiteTreePanel
     * @param textField JTextField
     */
    public TreeNodeCellEditor(SiteTreePanel owner, JTextField textField)
    {
        super(textField);
        this.owner = owner;
        this.textField = textField;
    }

    /**
     * Return textfield containing the title of an Site or a Category instead of the node.
     * @param tree JTree
     * @param value Object
     * @param isSelected boolean
     * @param expanded boolean
     * @param leaf boolean
     * @param row int
     * @return Component
     */
    @Override
    public final Component getTreeCellEditorComponent(JTree tree,
        Object value,
        boolean isSelected,
        boolean expanded,
        boolean leaf, int row)
    {
        // For a node of any other type, the field keeps its previous text.
        this.value = value;
        if (this.value instanceof DefaultMutableTreeNode)
        {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.value;
            Object userObj = node.getUserObject();
            if (userObj instanceof Category)
            {
                Category category = (Category) userObj;
                textField.setText(category.getName());
            }
            else if (userObj instanceof SiteSettings)
            {
                SiteSettings site = (SiteSettings) userObj;
                textField.setText(site.getName());
            }
        }

        return textField;
    }

    /**
     * override default to return the modified node title.
     * @return Object the new title
     */
    @Override
    public final Object getCellEditorValue()
    {
        String newValue = textField.getText();

        if (this.value != null)
        {
            if (this.value instanceof DefaultMutableTreeNode)
            {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) this.value;
                Object userObj = node.getUserObject();
                if (userObj instanceof Category)
                {
                    Category category = (Category) userObj;
                    // The name changes and the panel is marked dirty only when the text differs,
                    // so confirming unchanged text leaves both dirty flags alone.
                    if (!newValue.equals(category.getName()))
                    {
                        category.setName(newValue);
                        owner.markDirty(true);
                    }
                    return category; // must return BookmarkCategory to keep type.
                }
                else if (userObj instanceof SiteSettings)
                {
                    SiteSettings site = (SiteSettings) userObj;
                    if (!newValue.equals(site.getName()))
                    {
                        site.setName(newValue);
                        owner.markDirty(true);
                        // the name is kept both in the Site node and in the FtpSite
                        FtpSite ftpSite = AppContext.getInstance().getSite(site.
                            getSiteId());
                        // The FtpSite must exist under this id; its name and the host's label both
                        // follow the new name.
                        ftpSite.setName(newValue);
                        owner.host.labelField.setText(newValue);
                    }
                    return site;
                }
            }
        }
        // Any other node gets the plain text back as its edited value.
        return newValue;
    }
}
