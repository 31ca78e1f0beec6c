/*
 * Holds a type key, an optional value, an ordered list of child objects and a cached byte
 * encoding. create instantiates the class registered for a key through its no-argument constructor
 * and then sets the type, which clears the cache. equals compares the bytes that Serializer
 * produces for both objects, and refreshEncodedBytes stores such bytes in the cache.
 */
package unnamed;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Object holding data of the type given by its type key; the implementation
 * class for each type key is looked up in a registry.
 */
public class TypedObject implements Serializable {

    protected TypeKey type;
    /**
     * Cached encoding. It is null until refreshEncodedBytes or setEncodedBytes fills it, after
     * setType, and after a failed serialization.
     */
    protected byte[] encodedBytes;

    /**
     * Filled once by the static initializer below and read by create.
     */
    private static Hashtable registry = new Hashtable(27);

    static {
        // Classes are obtained by constructing an instance and calling getClass, so each
        // constructor runs once while this class is initialized. Several keys share one class; the
        // key a created object carries comes from setType, not from the class.
        Class cls = null;

        cls = new ElementImplB().getClass();
        register(TypeKey.BOOLEAN, cls);
        register(TypeKey.INTEGER, cls);
        register(TypeKey.OCTET_STRING, cls);
        register(TypeKey.NULL, cls);
        register(TypeKey.OBJECT_IDENTIFIER, cls);
        register(TypeKey.BIT_STRING, cls);
        register(TypeKey.PRINTABLE_STRING, cls);
        register(TypeKey.UTF8_STRING, cls);
        register(TypeKey.ENUMERATED, cls);
        register(TypeKey.IA5_STRING, cls);
        register(TypeKey.UTC_TIME, cls);
        register(TypeKey.REAL, cls);
        register(TypeKey.GENERALIZED_TIME, cls);
        register(TypeKey.NUMERIC_STRING, cls);

        cls = new ElementImplC().getClass();
        register(TypeKey.SEQUENCE, cls);
        register(TypeKey.SET, cls);

        cls = new ElementImplX().getClass();
        register(TypeKey.TAGGED, cls);
    }

    private Object value = null;
    private Vector children = new Vector();

    protected void setType(TypeKey type) {
        this.type = type;
        // Clearing the cache keeps an encoding made for the old type from outliving the change.
        encodedBytes = null;
    }

    public final TypeKey getType() {
        return type;
    }

    public final byte[] getEncodedBytes() {
        return encodedBytes;
    }

    final void setEncodedBytes(byte[] encodedBytes) {
        this.encodedBytes = encodedBytes;
    }

    public final boolean hasType(TypeKey type) {
        // With no type set, this throws NullPointerException.
        return (this.type.equals(type));
    }

    /**
     * Equality rests on serialized bytes, so objects of different classes with identical bytes
     * compare equal. A serialization failure is printed and gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        try {
            if (o instanceof TypedObject) {
                byte[] b1 = Serializer.serialize(this);
                byte[] b2 = Serializer.serialize((TypedObject)o);

                result = equals(b1, b2);
            }
        } catch (AppException e) {
            e.printStackTrace(System.out);
        }
        return result;
    }

    /**
     * Both arrays must be non-null and of the same length before any byte is compared.
     */
    private boolean equals(byte[] src, byte[] dst) {
        return (src != null && dst != null && src.length == dst.length &&
            equals(0, src, 0, dst, src.length));
    }

    private boolean equals(int i, byte[] src, int j, byte[] dst, int n) {
        boolean result = false;
        // A zero count gives false, so two empty encodings compare unequal.
        if (n > 0 && src != null && src.length >= (n + i) &&
            dst != null && dst.length >= (n + j)) {
            result = true;
            for (int k = 0; (k < n); k++) {
                if (src[i + k] != dst[j + k]) {
                    result = false;
                    break;
                }
            } // for
        }
        return result;
    }

    @Override
    public String toString() {
        // Throws NullPointerException when no type has been set.
        return this.type.toString();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void addChild(TypedObject child) {
        children.addElement(child);
    }

    public TypedObject getChild(int index) {
        return (TypedObject)children.elementAt(index);
    }

    public int getChildCount() {
        return children.size();
    }

    /**
     * Throws on every call and never returns a value.
     */
    public boolean unsupported() {
        throw new IllegalArgumentException("method not supported");
    }

    public int getTypeId() {
        if (this.type != null) {
            return this.type.getId();
        } else {
            throw new IllegalArgumentException("Object not initialised, does not have a type");
        }
    }

    private static void register(TypeKey type, Class cls) {
        registry.put(type, cls);
    }

    /**
     * A key with no registered class throws AppException naming the key. Instantiation failures
     * are rethrown as AppException carrying the original exception's text.
     */
    public static TypedObject create(TypeKey type) throws AppException {
        TypedObject result = null;
        try {
            Class cls = (Class)registry.get(type);
            if (cls != null) {
                result = (TypedObject)cls.newInstance();
                result.setType(type);
            } else {
                throw new AppException(
                    type.toString() + " : no implementation class available");
            }
        } catch (InstantiationException e) {
            throw new AppException("Cannot create instance for " + type.toString() +
                "\n" + e.toString());
        } catch (IllegalAccessException e) {
            throw new AppException("Cannot create instance for " + type.toString() +
                "\n" + e.toString());
        }
        return result;
    }

    public static TypedObject createWithValue(TypeKey type, Object value) throws AppException {
        TypedObject o = create(type);
        o.setValue(value);
        return o;
    }

    /**
     * When serialization fails, the trace is printed and the cache is left null, so
     * getEncodedBytes then returns null.
     */
    public final void refreshEncodedBytes() {
        try {
            encodedBytes = Serializer.serialize(this);
        } catch (AppException e) {
            e.printStackTrace(System.out);
            encodedBytes = null;
        }
    }
}
