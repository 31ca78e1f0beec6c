package unnamed;

/** A TypedObject holding a context-specific tagged object wrapping its children. */
public class ElementImplX extends TypedObject {
}
