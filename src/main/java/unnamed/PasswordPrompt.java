/*
 * Pairs the fixed prompt text "Password:" with the supplied password.
 */
package unnamed;

public final class PasswordPrompt extends PromptResponse {
  public PasswordPrompt(String password) {
    super("Password:", password);
  }
}
