/*
 * Defines two shared transfer modes, ASCII with code 1 and BINARY with code 2.
 */
package unnamed;

public final class TransferType
{
	public static TransferType ASCII = new TransferType (1);
	public static TransferType BINARY = new TransferType (2);
	private int code = 2;
	static String ASCII_CODE = "A";
	static String IMAGE_CODE = "I";

	private TransferType ( int code )
	{
		this.code = code;
	}

	
	public final int getCode()
	{
		return this.code;
	}

	public final String getName()
	{
		// Only code 1 reads as ASCII; any other code reads as BINARY.
		if (this.code == 1) {
			return "ASCII";
		}
		return "BINARY";
	}
}
