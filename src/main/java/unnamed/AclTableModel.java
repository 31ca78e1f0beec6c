/*
 * Presents the rows of an AccessControlList as a Swing table. Column 0 holds a read-only principal
 * label and columns 1 to 5 are checkboxes bound to flags[column-1] of the same row objects, so
 * edits change the list in place. Edits keep the full-control flag consistent with the other four.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

import resources.bundle.StringUtil;

final class AclTableModel extends DefaultTableModel {
  private AccessControlList acl;
  
  AclTableModel(AccessControlList acl) {
    super();
    this.acl = acl;
  }
  public final Class getColumnClass(int column) {
    if(column==0) return String.class;
    return Boolean.class;
  }  
  public final int getColumnCount() {
    return AccessControlList.permissionNames.length;
  }
  public final int getRowCount() {
    // The superclass constructor asks for the row count before acl is set
    if(acl==null) return 0;
    return acl.rows.size();
  }
  public final String getColumnName(int column) {
    return AccessControlList.permissionNames[column];
  }
  /**
   * Rows 1 and 2 use fixed labels, while later rows are named by principal type, with log delivery
   * given its own label.
   */
  public final Object getValueAt(int row, int column) {
    if(column==0) {
      // Owner row, with the owner's display name if known
      if(row==0) {
        return AccessControlList.principalNames[0] + (acl.getAcl() != null && acl.getAcl().getOwner()!=null 
            ? "(" + acl.getAcl().getOwner().displayName + ")"
            : ""
            );
      }
      // common principals
      else if(row <= 2) {
        return AccessControlList.principalNames[row];
      }
      else {
        // Rows past the end of the list fall through to null.
        if(row < acl.rows.size()) {
          AclRow ge = (AclRow) acl.rows.get(row);
          if(PredefinedPrincipal.LOG_DELIVERY.equals(ge.principal))
            return StringUtil.tran("Log Delivery");
          else if (ge.principal instanceof GroupPrincipal)
        	return ((GroupPrincipal)ge.principal).getName();
          else if (ge.principal instanceof NamedPrincipal)
            return ((NamedPrincipal) ge.principal).getDisplayName();
          else
        	return ge.principal.getName();
        }
      }
      return null;
    }
    
    // Row exists
    if(row < acl.rows.size()) {
      AclRow ge = (AclRow) acl.rows.get(row);
      if(ge==null) return null;
      // Column c reads flags[c-1], e.g. column 3 (Write) reads flags[2].
      return new Boolean(ge.flags[column - 1]);
    }
    // missing row
    else {
      return null;
    }
    
  }
  /**
   * Only the label column is read-only.
   */
  public final boolean isCellEditable(int row, int column) {
    if(column==0) return false;
    return true;
  }
  public final void setValueAt(Object value, int row, int column) {
    boolean newValue = ((Boolean) value).booleanValue();
    // Writes to rows beyond the list are ignored.
    if(row < acl.rows.size()) {
      AclRow ge = (AclRow) acl.rows.get(row);
      // Checking Full Control also checks the other four, while unchecking it leaves them set.
      // Unchecking any single permission clears Full Control, e.g. on a full-control row
      // unchecking Read leaves flags 2 to 4 set and flags 0 and 1 clear.
      switch(column-1){
      case 0: {
        ge.flags[0] = newValue;
        if(newValue) {
          ge.flags[1] = true;
          ge.flags[2] = true;
          ge.flags[3] = true;
          ge.flags[4] = true;
        }
        break;
      }
      case 1: case 2: case 3: case 4: {
        ge.flags[column-1] = newValue;
        if(!newValue) {
          ge.flags[0] = false;
        }
        break;
      }
      default: {
        ge.flags[column-1] = newValue;
        break;
      }
      }
      fireTableChanged(null);
    }
  }
}
