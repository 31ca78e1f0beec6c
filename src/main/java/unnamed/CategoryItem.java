/*
 * Adds a category to a transfer item. applyOptions reads the "cat" key after the base class has
 * read its own keys. toOptionString appends "cat=" plus the value after the base class's string.
 */
package unnamed;

import java.util.Hashtable;

public final class CategoryItem extends TransferItem {

    public String category = null;

    @Override
    public final void applyOptions(Hashtable hashtable) {
        super.applyOptions(hashtable);
        String s;
        // 分类
        if (hashtable.containsKey("cat")) {
            // The value is replaced only when "cat" is present, so a table without that key leaves
            // the previous category in place.
            s = DateParser.valueOr((String) hashtable.get("cat"), "0");
            this.category = s;
        }
    }

    @Override
    public final String toOptionString() {
        String s = "" + super.toOptionString();
        if (this.category != null) {
            // A comma goes in only when the base string has text.
            if (s.length() > 0) {
                s = s + ",";
            }
            s = s + "cat=" + this.category;
        }

        return s;
    }
}
