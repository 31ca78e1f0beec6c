/*
 * Holds a named value together with an optional array of choices, which only the three-argument
 * constructor sets.
 */
package unnamed;

public final class Attribute
{
	public String name;
	String value;
	String[] options;

	Attribute(String s, String s2)
	{
		name = s;
		value = s2;
	}

	
	Attribute(String s, String s2, String[] as)
	{
		name = s;
		value = s2;
		options = as;
	}
}
