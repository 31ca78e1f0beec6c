/*
 * Helpers for building hashCode and equals: combineHash folds one more value into a running hash,
 * and equalsNullSafe compares values that may be null. Instances hold either a name or an owner
 * session and file pair.
 */
package unnamed;

public class HashCodeHelper {
        String name = null;
        FileEntry file = null;
        FtpSession owner = null;

        public HashCodeHelper(String name) {
            this.name = name;
        }
        
        public HashCodeHelper(FtpSession owner, FileEntry file) {
            this.file = file;
            this.owner = owner;
        }
        
        private HashCodeHelper() {
        }
        
    public static int combineHash(int result, Object value) {
        int c = 0;
        
        c = (value != null) ? value.hashCode() : 0;
                
        // Multiplies by 37 and adds the value's hash, with 0 for null; for example combineHash(1,
        // null) is 37.
        return result * 37 + c;
    }
    
    
    /**
     * Two nulls are equal, and null never equals a non-null value; otherwise o1.equals decides.
     */
    public static boolean equalsNullSafe(Object o1, Object o2) {
        if (o1 == null) {
            return o2 == null;
        } else {
            return o1.equals(o2);
        }
    }

}
