package unnamed;

import org.apache.commons.httpclient.methods.EntityEnclosingMethod;

/**
 * Base of the WebDAV methods (MKCOL, PROPFIND, MOVE, LOCK...): an HTTP method with
 * an optional XML body, named by <code>getMethodName()</code>.
 */
public abstract class WebDavMethod extends EntityEnclosingMethod
{
	public WebDavMethod()
	{
		super();
	}

	public WebDavMethod(String uri)
	{
		super(uri);
	}

	public abstract String getMethodName();

	@Override
	public String getName()
	{
		return getMethodName();
	}
}
