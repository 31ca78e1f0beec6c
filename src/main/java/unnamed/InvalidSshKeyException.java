/*
 * SignatureVerifyException for an SSH key, with a default message when none is given.
 */
package unnamed;

public final class InvalidSshKeyException extends SignatureVerifyException {
	public InvalidSshKeyException() {
		super("The SSH key supplied is invalid");
	}

	public InvalidSshKeyException(String message) {
		super(message);
	}
}
