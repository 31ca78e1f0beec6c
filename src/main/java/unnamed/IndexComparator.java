package unnamed;

import java.util.Comparator;

/**
 * Orders TimelineItem objects by rowIndex, lowest first. A null sorts before any item.
 */
final class IndexComparator implements Comparator {
   /**
    * Returns a negative number if the first object is less than the
    * second.  Zero if they are equal and a positive number
    * otherwise.
    * @param first   First item to compare.
    * @param second  Second item to compare.
    * @return The comparison result.
    */
   public final int compare(Object first, Object second) {
      if (first == null && second != null) {
         return -1;
      } else if (first != null && second == null) {
         return 1;
      } else if (first == null && second == null) {
         return 0;
      } else {
         TimelineItem firstItem = (TimelineItem) first;
         TimelineItem secondItem = (TimelineItem) second;
         return firstItem.rowIndex - secondItem.rowIndex;
      }
   }

   IndexComparator(TransferQueue queue) {
   }
}
