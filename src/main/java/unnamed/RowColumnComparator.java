package unnamed;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders TransferItem objects by one table column, ascending or descending.
 */
final class RowColumnComparator implements Comparator {
   /**
    * Creates a new RowColumnComparator object.
    *
    * @param queue     Owning queue.
    * @param column    Column to compare.
    * @param ascending Order of the comparison.
    */
   RowColumnComparator(TransferQueue queue, int column, boolean ascending) {
      this.column = 0;
      this.ascending = true;
      this.collator = Collator.getInstance();
      this.column = column;
      this.ascending = ascending;
   }

   /**
    * Returns a negative number if the first object is less than the
    * second.  Zero if they are equal and a positive number otherwise.
    *
    * @param first   First item to compare.
    * @param second  Second item to compare.
    * @return The comparison result.
    */
   public final int compare(Object first, Object second) {
      if (first == null) {
         // Null items sort after all others in either direction, because this return skips the
         // ascending flip.
         return second == null ? 0 : 1;
      } else if (second == null) {
         return -1;
      } else {
         TransferItem item = (TransferItem) first;
         TransferItem otherItem = (TransferItem) second;
         int result = 0;
         switch(this.column) {
         case 0:  // item state
            // Negated, so ascending order puts higher state values first.
            result = -compareInts(item.getState(), otherItem.getState());
            break;
         case 1:  // transfer mode
            result = compareInts(item.getTransferKind(), otherItem.getTransferKind());
            break;
         case 2:  // source file
            // The Collator compares by the default locale's rules rather than by raw char values.
            result = this.collator.compare(item.getSourceSite().getAbsolutePath(), otherItem.getSourceSite().getAbsolutePath());
            break;
         case 3:  // size
            long length = item.getSourceSite().getLength();
            long otherLength = otherItem.getSourceSite().getLength();
            result = length > otherLength ? 1 : length == otherLength ? 0 : -1;
            break;
         case 4:  // progress
            double progress = item.getProgress();
            double otherProgress = otherItem.getProgress();
            result = progress > otherProgress ? 1 : progress == otherProgress ? 0 : -1;
            break;
         // Columns without a case compare equal, so a stable sort such as Collections.sort keeps
         // their current order.
         default:
            break;
         case 9:  // destination folder
            // Plain String.compareTo orders by char value and is case-sensitive, unlike columns 2
            // and 10.
            result = item.getTargetSite().getAbsolutePath().compareTo(otherItem.getTargetSite().getAbsolutePath());
            break;
         case 10:  // last action
            result = this.collator.compare(item.getActionLabel(), otherItem.getActionLabel());
         }

         return !this.ascending ? -result : result;
      }
   }

   /// Column used for comparing.
   private int column;

   /// Order of the comparison.
   private boolean ascending;

   /// Used for Strings.
   private Collator collator;

   /**
    * @param first    Value 1.
    * @param second   Value 2.
    * @return 0 if equal, 1 if first > second, otherwise -1.
    */
   private static int compareInts(int first, int second) {
      // Compares instead of subtracting, so values far apart cannot overflow.
      int result = 0;
      if (first > second) {
         result = 1;
      } else if (first == second) {
         result = 0;
      } else {
         result = -1;
      }

      return result;
   }
}
