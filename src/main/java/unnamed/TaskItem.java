/*
 * Extends a transfer item with task bookkeeping: a count of transfers still pending, the integer
 * ids of the tasks it depends on, and the target entries of its transfers. applyOptions and
 * toOptionString add a "tod" dependency list, joined with ';', on top of the superclass's options.
 */
package unnamed;

import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public final class TaskItem extends TransferItem {

    /**
     * The number of this task's transfers not yet released. TaskTableModel counts it down and
     * drops the task when it reaches zero.
     */
    int pending;
    List dependencies = new Vector();
    FileEntry[] outputs;

    @Override
    public final void applyOptions(Hashtable options) {
        super.applyOptions(options);
        String value;
        if (options.containsKey("tod")) {
            value = (String)options.get("tod");
            StringTokenizer st = new StringTokenizer(value, ";");
            while (st.hasMoreTokens()) {
                // Tokens that DateParser maps to a negative number, including the -1 default, are
                // dropped. Ids already in the list are skipped, so tokens giving 3, 5 and 3 leave
                // the dependencies as [3, 5].
                int n = DateParser.parseOrDefault(st.nextToken(), -1);
                if (n >= 0) {
                    Integer dep = new Integer(n);
                    if (!dependencies.contains(dep)) {
                        dependencies.add(dep);
                    }
                    else {
                        System.out.println("Already contained the value");
                    }
                }
            } // while
        }
    }

    @Override
    public final String toOptionString() {
        String result;
        result = "" + super.toOptionString();
        if (result.length() > 0) {
            result += ",";
        }
        // Example: superclass options "a=1" with dependencies [3, 5] give "a=1,to=T,tod=3;5". The
        // "tod" part uses the same key and separator that applyOptions reads.
        result += "to=T";
        if (dependencies.size() > 0) {
            if (result.length() > 0) {
                result += ",";
            }
            result += "tod=";
            for (int i = 0; (i < dependencies.size()); i++) {
                result += dependencies.get(i);
                if (i < (dependencies.size() - 1)) {
                    result += ";";
                }
            }
        } // tod
        return result;
    }
}
