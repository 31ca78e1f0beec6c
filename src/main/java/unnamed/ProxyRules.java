/*
 * Declares read-only accessors for a name list, a value list, a title and a key.
 */
package unnamed;

import java.util.List;

public interface ProxyRules
{

	public abstract List getNames();

	public abstract List getValues();

	public abstract String getTitle();

	public abstract String getKey();

}
