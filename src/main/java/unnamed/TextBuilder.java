/*
 * Growable char buffer that appends strings and returns the text written so far; length counts the
 * used slots in chars, and both fields are public.
 */
package unnamed;

public final class TextBuilder {
    public TextBuilder() {
        chars = new char[128];
    }

    public TextBuilder(int capacity) {
        chars = new char[256];
    }

    public final void ensureCapacity(int length) {
        if (length <= 0)
            return;
        if (chars.length < length) {
            // Grows to twice the old size plus two, for example 128 to 258, or to the exact length
            // needed if that is larger; only the used part is copied.
            int newLength = (chars.length << 1) + 2;
            if (newLength < length)
                newLength = length;
            char[] newChars = new char[newLength];
            System.arraycopy(chars, 0, newChars, 0, this.length);
            chars = newChars;
        }
    }

    public final TextBuilder append(String s) {
        // A null argument appends the four characters "null".
        if (s == null)
            s = "null";
        int slen = s.length();
        int newLength = this.length + slen;
        ensureCapacity(newLength);
        s.getChars(0, slen, this.chars, this.length);
        this.length = newLength;
        return this;
    }

    public final String toString() {
        return new String(chars, 0, length);
    }

    public char chars[];
    public int length;
}
