package unnamed;

/** A TypedObject holding a primitive value (boolean, number, string, bytes). */
public class ElementImplB extends TypedObject {
}
