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
            s = DateParser.valueOr((String) hashtable.get("cat"), "0");
            CategoryItem categoryItem = this;
            this.category = s;
        }
    }

    @Override
    public final String toOptionString() {
        String s = "" + super.toOptionString();
        CategoryItem categoryItem = this;
        if (categoryItem.category != null) {
            if (s.length() > 0) {
                s = s + ",";
            }
            CategoryItem categoryItem2 = this;
            s = s + "cat=" + categoryItem2.category;
        }

        return s;
    }
}
