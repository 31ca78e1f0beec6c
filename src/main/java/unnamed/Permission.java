package unnamed;

/**
 * A permission of an S3 ACL grant.
 */
public enum Permission
{
	FULL_CONTROL, READ, WRITE, READ_ACP, WRITE_ACP
}
