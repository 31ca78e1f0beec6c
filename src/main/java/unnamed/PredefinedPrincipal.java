/*
 * Holds three shared group principals, one per predefined group URI; the private constructor keeps
 * the class from being instantiated, so they are reached only as constants.
 */
package unnamed;

/**
 * The S3 predefined groups.
 */
public final class PredefinedPrincipal
{
	public static final Principal AUTHENTICATED = new GroupPrincipal("http://acs.amazonaws.com/groups/global/AuthenticatedUsers");
	public static final Principal PUBLIC = new GroupPrincipal("http://acs.amazonaws.com/groups/global/AllUsers");
	public static final Principal LOG_DELIVERY = new GroupPrincipal("http://acs.amazonaws.com/groups/s3/LogDelivery");

	private PredefinedPrincipal()
	{
	}
}
