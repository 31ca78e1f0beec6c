/*
 * Attaches sync-task parameters to a transfer item. applyOptions builds a new SyncTask from the
 * same option table the base class reads. toOptionString appends that task's own option string
 * after the base class's string.
 */
package unnamed;

import java.util.Hashtable;

public final class ParamsItem extends TransferItem {

    public SyncTask params = null;

    @Override
    public final void applyOptions(Hashtable hashtable) {
        super.applyOptions(hashtable);
        SyncTask syncTask;
        // 任务参数
        (syncTask = new SyncTask()).fromOptionMap(hashtable);
        SyncTask syncTask2 = syncTask;
        ParamsItem paramsItem = this;
        this.params = syncTask2;
    }

    @Override
    public final String toOptionString() {
        String s = "" + super.toOptionString();
        ParamsItem paramsItem = this;
        // Null params add nothing, and the comma is added only when the base string is non-empty.
        if (paramsItem.params != null) {
            if (s.length() > 0) {
                s = s + ",";
            }
            StringBuilder stringBuilder = new StringBuilder().append(s);
            ParamsItem paramsItem2 = this;
            s = stringBuilder.append(paramsItem2.params.toOptionString()).toString();
        }

        return s;
    }
}
