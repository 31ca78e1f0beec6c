/*
 * Exception that keeps an optional cause in its own field. Every printStackTrace overload prints
 * the cause's trace instead of its own when a cause is set.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public final class WrappedException extends Exception {
	private Throwable cause = null;

	public WrappedException() {
	}

	public WrappedException(String message) {
		super(message);
	}

	public WrappedException(String message, Throwable cause) {
		super(message);
		this.cause = cause;
	}

	@Override
	public final void printStackTrace(PrintWriter s) {
		if (cause != null) {
			cause.printStackTrace(s);
		} else {
			super.printStackTrace(s);
		}
	}

	@Override
	public final void printStackTrace(PrintStream s) {
		if (cause != null) {
			cause.printStackTrace(s);
		} else {
			super.printStackTrace(s);
		}
	}

	@Override
	public final void printStackTrace() {
		if (cause != null) {
			cause.printStackTrace();
		} else {
			super.printStackTrace();
		}
	}
}
