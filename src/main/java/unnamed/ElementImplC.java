package unnamed;

/** A TypedObject holding a SEQUENCE or SET of child objects. */
public class ElementImplC extends TypedObject {
}
