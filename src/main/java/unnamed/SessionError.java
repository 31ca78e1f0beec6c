/*
 * Unchecked Error subclass with an optional message; callers need not declare it.
 */
package unnamed;

public final class SessionError extends Error {
  public SessionError() {
    super();
  }

  public SessionError(String msg) {
    super(msg);
  }
}
