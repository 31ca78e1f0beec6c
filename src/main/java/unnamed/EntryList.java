/*
 * Raw ArrayList subtype that serves as the class named in EntryTransferable's local-object flavor.
 */
package unnamed;

import java.util.ArrayList;

public class EntryList extends ArrayList
{
}
