package unnamed;

import java.util.Stack;

/**
 * The NamespaceStack keeps track of prefix to uri mappings.
 *
 */

class NamespaceStack
{
  /**
   * The prefixes in the NamespaceStack.
   */
  Stack prefixes;

  /**
   * The uris in the NamespaceStack.
   */
  Stack uris;

  /**
   * Create an empty NamespaceStack object.
   */
  NamespaceStack()
  {
    prefixes = new Stack();
    uris = new Stack();
  }

  /**
   * Return the uri associated with the prefix. The Stack is searched
   * for the most recently defined mapping.
   *
   * @param newPrefix the prefix of the mapping.
   * @return the uri associated with the prefix.
   */
  public final String resolve(String newPrefix)
  {
    // The two stacks are parallel: index i in both holds one mapping. lastIndexOf finds the newest
    // entry, so a later mapping for a prefix shadows earlier ones.
    int pos = prefixes.lastIndexOf(newPrefix);
    String uri = null;
    if(pos == -1)
    {
      return null;
    }

    // Relies on uris having an element at every index that prefixes has.
    uri = (String)uris.elementAt(pos);
    return uri;
  }

  /**
   * Outputs the contents of the NamespaceStack in a readable form.
   *
   * @return a string containing the contents of the stack
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    String lineSep = System.getProperty("line.separator");

    buf.append("Stack: " + prefixes.size() + lineSep);
    for(int i=0; i < prefixes.size(); i++)
    {
      buf.append(prefixes.elementAt(i) + "&" + uris.elementAt(i) + lineSep);
    }

    return buf.toString();
  }
}
