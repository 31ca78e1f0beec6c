/*
 * Caches encoded bytes on each object: the first call encodes it with one shared ObjectEncoder and
 * stores the result, and later calls return the stored array.
 */
package unnamed;

import java.io.Serializable;

public final class Serializer implements Serializable {

    private static ObjectEncoder encoder = new ObjectEncoder();

    public static byte[] serialize(TypedObject obj) throws AppException {
        // Any stored non-null value, even an empty array, skips encoding.
        if (obj.getEncodedBytes() == null) {
            byte[] value = encoder.encode(obj);
            obj.setEncodedBytes(value);
            return value;
        } else {
            return obj.getEncodedBytes();
        }
    }

}
