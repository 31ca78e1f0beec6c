package unnamed;

/**
 * This class is used to determine how whitespace is <EM>printed</EM>.
 *
 */
public final class WhitespaceMode
{
  /**
   * The name of this mode.
   */
  private final String label;

  /**
   * Preserve the whitespace (do not adjust the data). This is the default mode.
   */
  public static final WhitespaceMode PRESERVE = new WhitespaceMode("PRESERVE");

  /**
   * Remove whitespace from leading and trailing positions.
   */
  public static final WhitespaceMode TRIM = new WhitespaceMode("TRIM");

  /**
   * Normalize all whitespace.
   */
  public static final WhitespaceMode NORMALIZE =
    new WhitespaceMode("NORMALIZE");

  /**
   * Trim only if the block is comprised completely of white space.
   */
  public static final WhitespaceMode TRIM_FULL_WHITE =
    new WhitespaceMode("TRIM_FULL_WHITE");

  /**
   * Create a <B>WhitespaceMode</B> object.
   */
  private WhitespaceMode(String whitespaceMode)
  {
    // The constructor is private, so only these four instances exist and modes can be compared
    // with ==.
    label = whitespaceMode;
  }

  /**
   * Return the WhiteSpaceMode name as a String.
   *
   * @return A <B>String</B> - the name defining the whitespace mode.
   */
  public final String toString()
  {
    // Each label equals the constant's field name, for example "TRIM" for TRIM.
    return label;
  }
}
