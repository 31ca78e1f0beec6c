/*
 * A closed set of ASN.1 type keys, each pairing a tag number with a display name; the private
 * constructor allows no keys beyond these constants. Equality needs both the same number and the
 * same name. The hash uses the number alone, which stays consistent with equals because equal keys
 * always share a number.
 */
package unnamed;

import java.io.Serializable;

/**
 * The ASN.1 type of a TypedObject: the tag number of the universal types, or a
 * context-specific tag for TAGGED.
 */
public final class TypeKey implements Serializable {

    public static final TypeKey BOOLEAN = new TypeKey(1, "BOOLEAN");
    public static final TypeKey INTEGER = new TypeKey(2, "INTEGER");
    public static final TypeKey BIT_STRING = new TypeKey(3, "BIT STRING");
    public static final TypeKey OCTET_STRING = new TypeKey(4, "OCTET STRING");
    public static final TypeKey NULL = new TypeKey(5, "NULL");
    public static final TypeKey OBJECT_IDENTIFIER = new TypeKey(6, "OBJECT IDENTIFIER");
    public static final TypeKey REAL = new TypeKey(9, "REAL");
    public static final TypeKey ENUMERATED = new TypeKey(10, "ENUMERATED");
    public static final TypeKey UTF8_STRING = new TypeKey(12, "UTF8String");
    public static final TypeKey SEQUENCE = new TypeKey(16, "SEQUENCE");
    public static final TypeKey SET = new TypeKey(17, "SET");
    public static final TypeKey NUMERIC_STRING = new TypeKey(18, "NumericString");
    public static final TypeKey PRINTABLE_STRING = new TypeKey(19, "PrintableString");
    public static final TypeKey IA5_STRING = new TypeKey(22, "IA5String");
    public static final TypeKey UTC_TIME = new TypeKey(23, "UTCTime");
    public static final TypeKey GENERALIZED_TIME = new TypeKey(24, "GeneralizedTime");
    public static final TypeKey TAGGED = new TypeKey(0, "TAGGED");

    private final int id;
    private final String name;

    private TypeKey(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing fields rather than identity lets a deserialized copy, which is a new object,
        // still equal its constant.
        return o instanceof TypeKey && ((TypeKey) o).id == id && ((TypeKey) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        // Distinct constants here have distinct numbers, so hash buckets do not collide among
        // them.
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
