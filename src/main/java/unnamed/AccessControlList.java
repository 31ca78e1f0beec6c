/*
 * Keeps an editable grid of principals and permission flags built from an Acl, and turns it back
 * into grant entries, a nine-character permission string or a compact storage string. setAcl or
 * parseStorageString fills the rows list, addPrincipal and removeRow change it, and AclTableModel
 * reads and writes the same row objects and their flags directly. Each row's flags use index 0 for
 * full control and 1 to 4 for read, write, read ACP and write ACP, and every path here that sets
 * full control also sets the other four.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.table.TableModel;

import resources.bundle.StringUtil;

/**
 * This is a UI-specific class that tracks the contents of an ACL model, what principals
 * are specified, updates and queries on those principals, and more.
 * 
 *
 */
public final class AccessControlList implements AclProvider { 
  // Labels of the three fixed principal rows
  public static final String[] principalNames = {
    StringUtil.tran("Owner") ,
    StringUtil.tran("Authenticated"),
    StringUtil.tran("Public")
    };

  /**
   * Column headers for AclTableModel; index 0 is the principal column, and column c shows
   * flags[c-1].
   */
  public static final String[] permissionNames = {
    " ",
    StringUtil.tran("Full Control"),
    StringUtil.tran("Read"),
    StringUtil.tran("Write"),
    StringUtil.tran("Read ACP"),
    StringUtil.tran("Write ACP")
    };
  /**
   * Rows in display order; after setAcl the first four are the owner, authenticated, public and
   * log delivery principals, followed by any other grantees.
   */
  List rows = new ArrayList();
  Acl acl;
  public AccessControlList(Acl acl) {
    setAcl(acl);
  }
  public final Acl getAcl() {return this.acl;}
  /**
   * Leaves acl null and rows empty until setAcl or parseStorageString is called.
   */
  public AccessControlList() {
    
  }
  /**
   * Rebuilds every row from scratch; the Acl and its owner must not be null because the owner's id
   * is read directly.
   */
  public final void setAcl(Acl acl) {
    this.acl = acl;
    rows.clear();
    AclEntry[] entries;
    
    // Create rows
    Principal owner = new NamedPrincipal(acl.getOwner().id);
    rows.add(new AclRow(owner));
    rows.add(new AclRow(PredefinedPrincipal.AUTHENTICATED));
    rows.add(new AclRow(PredefinedPrincipal.PUBLIC));
    rows.add(new AclRow(PredefinedPrincipal.LOG_DELIVERY));
    
    // Add grants from ACL
    entries = acl.getEntries();
    // Each entry merges into the first row with an equal principal, and an entry for a new
    // principal appends one row, so READ and WRITE grants to the same user end up as one row with
    // flags 1 and 2 set.
    for(int i=0;i<entries.length;i++) {
      AclEntry entry=entries[i];
      Principal requester = entry.principal;
      boolean assigned=false;
      for(int r=0;r<rows.size();r++) {
        AclRow row = (AclRow) rows.get(r);
        if(requester.equals(row.principal)) {
          assigned=true;
          applyEntry(entry,row);
          break;
        }
      }
      if(!assigned) {
        AclRow row=new AclRow(requester);
        rows.add(row);
        applyEntry(entry,row);
      }
    }
  }

  /**
   * Returns false and changes nothing when a row with an equal principal already exists.
   */
  public final boolean addPrincipal(Principal p) {
    // Trying to create principal where one already exists
    for(int i=0;i<rows.size();i++) {
      AclRow e = (AclRow) rows.get(i);
      if(p.equals(e.principal)) {
        return false;
      }
    }

    AclRow row = new AclRow(p);
    rows.add(row);
    return true;
    
  }
  public final boolean removeRow(int r) {
    // The three fixed principal rows cannot be removed
    if(r<=2 || r >= rows.size()) {
      return false;
    }
    rows.remove(r);
    return true;
  }

  /**
   * Convert rows in ACL grant to AclEntry array.
   * 
   */
  public final AclEntry[] toEntries() {
    // A full-control row yields only the FULL_CONTROL entry, not its four implied ones; the set's
    // iteration order, not row order, decides the array order.
    Set entries = new HashSet();
    for(int i=0;i<this.rows.size();i++) {
      AclRow ge = (AclRow) this.rows.get(i);
      if(ge.flags[0]) {
        entries.add(new AclEntry(ge.principal,Permission.FULL_CONTROL));
      }
      else {
        if(ge.flags[1]) {
          entries.add(new AclEntry(ge.principal,Permission.READ));
        }
        if(ge.flags[2]) {
          entries.add(new AclEntry(ge.principal,Permission.WRITE));
        }
        if(ge.flags[3]) {
          entries.add(new AclEntry(ge.principal,Permission.READ_ACP));
        }
        if(ge.flags[4]) {
          entries.add(new AclEntry(ge.principal,Permission.WRITE_ACP));
        }
      }
    }
    return (AclEntry[])entries.toArray(new AclEntry[entries.size()]);
  }
  
  /**
   * Sets the row's flag for the entry's permission; full control sets all flags.
   * 
   */
  private static void applyEntry(AclEntry entry, AclRow row) {
    // A permission matching none of these leaves the row unchanged.
    if(Permission.READ.equals(entry.permission)) {
      row.flags[1] = true;
    }
    else if(Permission.WRITE.equals(entry.permission)) {
      row.flags[2] = true;
    }
    else if(Permission.READ_ACP.equals(entry.permission)) {
      row.flags[3] = true;
    }
    else if(Permission.WRITE_ACP.equals(entry.permission)) {
      row.flags[4] = true;
    }
    else if(Permission.FULL_CONTROL.equals(entry.permission)) {
      row.flags[0] = true;
      row.flags[1] = true;
      row.flags[2] = true;
      row.flags[3] = true;
      row.flags[4] = true;
    }
  }
  
  /**
   * Convert the first three rows to a permission list in "rwxrwxrwx" format.
   * 
   */ 
  public final String toPermissionString() {
    // Only the first three rows are read, and each contributes read, write and a fixed dash; for
    // example owner read+write, authenticated read and public none give rw- + r-- + --- =
    // rw-r-----.
    int readCount = 3;
    String result="";
    
    for(int i=0;i<this.rows.size() && i<readCount;i++) {
      AclRow ge = (AclRow) this.rows.get(i);
      if(ge==null) {
        result=result + "---";
        continue;
      }
      String s="";
      s = s + (ge.flags[1] ? "r" : "-");        
      s = s + (ge.flags[2] ? "w" : "-");
      s = s + "-";
      result = result + s;
    }
    // Fill out readCount fields
    if(result.length() < 9) {
      for(int j=9-result.length();j>0;j--) {
        result=result+"-";
      }
    }
    
    return result;
  }

  /**
   * A user changed a permission according to AclOwner, so update the grants
   * in the model.
   * 
   */
  public final void setOwner(AclOwner p) {
    // Only the Acl's owner changes; the rows, including row 0, are not rebuilt.
    if(this.acl==null) this.acl = new Acl();
    this.acl.setOwner(p);
  }

  /**
   * Concatenate grants into a comma separated "name:permissions" string.
   * 
   */
  public final String toStorageString() {
    // Codes are written in the order rd, wt, ra, wa, fc, which is the order parseStorageString
    // expects; a full-control row writes all five, e.g. u1:rdwtrawafc, and rows with no flags are
    // omitted.
    String result="";
    for(int i=0;i<this.rows.size();i++) {
      AclRow ge = (AclRow) this.rows.get(i);
      String name = ge.principal.getName();
      String perms="";
      if(ge.flags[1]) perms=perms+"rd"; 
      if(ge.flags[2]) perms=perms+"wt"; 
      if(ge.flags[3]) perms=perms+"ra";
      if(ge.flags[4]) perms=perms+"wa";
      if(ge.flags[0]) perms=perms+"fc";
      if(perms.equals("")) {
        continue;
      }
      if(result.length() > 0) {
        result=result+",";
      }
      result=result+name+":"+perms;
    }
    return result;
  }

  public final void parseStorageString(String src) {
    StringTokenizer st = new StringTokenizer(src, ",");
    // Replaces all rows, including the fixed ones, with one NamedPrincipal row per parsed token.
    rows.clear();
    while(st.hasMoreTokens()) {
      String part = st.nextToken();
      // The last colon splits the name from the codes, so a name may itself contain colons; tokens
      // without a colon or with an empty name are skipped.
      int dx=part.lastIndexOf(":");
      if(dx >0) {
        String uid = part.substring(0,dx);
        String permStr = part.substring(dx+1);
        NamedPrincipal principal = new NamedPrincipal(uid);
        AclRow ge = new AclRow(principal);
        int p=0;
        // Each entry is always two characters
        if(permStr.startsWith("rd",p)) {
          ge.flags[1]=true;
          p=p+2;
        }
        if(permStr.startsWith("wt",p)) {
          ge.flags[2]=true;
          p=p+2;
        }
        if(permStr.startsWith("ra",p)) {
          ge.flags[3]=true;
          p=p+2;
        }
        if(permStr.startsWith("wa",p))
        {
          ge.flags[4]=true;
          p=p+2;
        }
        if(permStr.startsWith("fc",p))
        {
          ge.flags[0]=true;
          ge.flags[1]=true;
          ge.flags[2]=true;
          ge.flags[3]=true;
          ge.flags[4]=true;
        }
        this.rows.add(ge);
      }
    }
  }

  /**
   * The model shares this object's rows, so table edits change them in place.
   */
  public final TableModel createTableModel() {
    return new AclTableModel(this);
  }
}
