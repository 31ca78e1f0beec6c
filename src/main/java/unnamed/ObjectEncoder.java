/*
 * Builds the DER tag, length and contents bytes of one TypedObject. Objects of the two element
 * classes are constructed: their children are serialized through Serializer and concatenated.
 * Their tag gets the constructed bit 0x20, or the context-specific constructed bits 0xa0 for
 * ElementImplX. The value of any other object is turned into content bytes by contents.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Encodes a TypedObject in DER: tag, length and contents; SEQUENCE, SET and
 * TAGGED objects are constructed from their encoded children.
 */
public final class ObjectEncoder {

    public byte[] encode(TypedObject obj) throws AppException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        int tag = obj.getTypeId();
        if (obj instanceof ElementImplC || obj instanceof ElementImplX) {
            for (int i = 0; i < obj.getChildCount(); i++) {
                byte[] child = Serializer.serialize(obj.getChild(i));
                content.write(child, 0, child.length);
            }
            tag |= obj instanceof ElementImplX ? 0xa0 : 0x20;
        } else {
            byte[] value = contents(obj.getValue());
            content.write(value, 0, value.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.size();
        // Lengths below 128 use the short form. Longer ones use the long form: 200 gives
        // toByteArray 00 c8, the sign byte is skipped, and 81 c8 is written.
        if (length < 128) {
            out.write(length);
        } else {
            byte[] len = BigInteger.valueOf(length).toByteArray();
            int skip = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - skip));
            out.write(len, skip, len.length - skip);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }

    private static byte[] contents(Object value) throws AppException {
        if (value == null) {
            return new byte[0];
        }
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        if (value instanceof Boolean) {
            // DER writes true as 0xff and false as 0x00.
            return new byte[] {(byte) (((Boolean) value).booleanValue() ? 0xff : 0)};
        }
        if (value instanceof BigInteger) {
            // toByteArray gives the minimal two's-complement bytes that a DER INTEGER needs.
            return ((BigInteger) value).toByteArray();
        }
        if (value instanceof Number) {
            return BigInteger.valueOf(((Number) value).longValue()).toByteArray();
        }
        // Any other value is written as the UTF-8 bytes of its string form.
        try {
            return value.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AppException(e.getMessage());
        }
    }
}
