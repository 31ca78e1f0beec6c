package unnamed;

/**
 * This class implements the MKCOL method for WebDAV.
 */
public final class MkcolMethod extends WebDavMethod 
{
	/**
	 * Creates a MkcolMethod object.
	 */
	public MkcolMethod() 
	{
	}

	/**
	 * Creates the MkcolMethod object with the given target.
	 *
	 * @param p_Content a <tt>String</tt> value passed to the base method
	 */
	public MkcolMethod(String p_Content) 
	{
		super(p_Content);
	}
	
	/**
	 * Returns the name of this Method.
	 * 
	 * @return the method name "MKCOL"
	 */
	@Override
	public final String getMethodName() 
	{
		// HTTP method names are case-sensitive, so this token must stay uppercase.
		return "MKCOL";
	}
}
