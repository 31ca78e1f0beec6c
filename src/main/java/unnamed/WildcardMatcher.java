/*
 * Matches a whole string against a wildcard pattern. Here * matches any run of characters, ?
 * matches exactly one, and [...] matches one character from a set that may hold ranges and may be
 * negated by a leading ^. Every other character must match exactly. runWithTimeout is a separate
 * helper that starts a thread and gives up on it after a time limit.
 */
package unnamed;

import java.util.concurrent.TimeoutException;

public class WildcardMatcher {

    private char pattern[];

    public WildcardMatcher(String pattern) {
        this.pattern = pattern.toCharArray();
    }

    public final boolean matches(String str) {
        // A lone "*" matches everything without walking the string.
        if (pattern.length == 1 && pattern[0] == '*')
            return true;
        else
            return matchAt(str.toCharArray(), 0, 0);
    }

    private boolean matchAt(char str[], int si, int pi) {
        do {
            if (pi >= pattern.length) {
                // Reaching the end of the pattern is a match only if all input has been used.
                return si == str.length;
            }
            char c = pattern[pi++];
            if (c == '*') {
                // A trailing * matches whatever input remains.
                if (pi >= pattern.length)
                    return true;
                // Tries the rest of the pattern at each remaining position. For "a*c" against
                // "abc", it fails at "bc" and succeeds at "c".
                do {
                    if (matchAt(str, si++, pi))
                        return true;
                } while (si < str.length);
                return false;
            }
            if (c == '?') {
                if (si >= str.length)
                    return false;
                si++;
            } else if (c == '[') {
                if (si >= str.length)
                    return false;
                // A set always uses up exactly one input character, so an empty input fails.
                char c2 = str[si++];
                char rc = '\0';
                boolean ok = false;
                boolean negated = false;
                boolean first = true;
                do {
                    // A set without a closing ] never matches.
                    if (pi >= pattern.length)
                        return false;
                    char c1 = pattern[pi++];
                    if (c1 == ']')
                        break;
                    if (!ok) {
                        // ^ negates only as the set's first character; anywhere else it is an
                        // ordinary member.
                        if (c1 == '^' && first) {
                            negated = true;
                        } else {
                            first = false;
                            // A range takes the previous character as its lower bound. For [a-c],
                            // rc is 'a' and then '-' reads 'c', so c2 matches from 'a' to 'c'.
                            // Once ok is true, the remaining members are only skipped until ].
                            if (c1 == '-') {
                                if (pi >= pattern.length)
                                    return false;
                                char ec = pattern[pi++];
                                ok = c2 >= rc && c2 <= ec;
                                rc = ec;
                            } else {
                                rc = c1;
                                ok = c1 == c2;
                            }
                        }
                    }
                } while (true);
                // an empty set matches any character
                if (first)
                    ok = true;
                if (!negated) {
                    if (!ok)
                        return false;
                } else {
                    if (ok)
                        return false;
                }
            } else {
                if (si >= str.length)
                    return false;
                if (str[si++] != c)
                    return false;
            }
        } while (true);
    }

    // Thread timeout helper
    
    private WildcardMatcher() {
    }

    /**
     * Runs a thread and times out if it runs for too long.
     */
    public static void runWithTimeout(Thread t, long timeout)
        throws TimeoutException
    {
        // Starts the thread and waits up to timeout milliseconds; per Thread.join, a timeout of 0
        // waits with no limit.
        t.start();

        try {
            t.join(timeout);
        } catch (InterruptedException e) {
            // ignored; the alive check below decides
        }

        // A thread still running is interrupted and the caller gets a TimeoutException, but the
        // thread keeps going if it doesn't respond to the interrupt.
        if (t.isAlive()) {
            t.interrupt();
            throw new TimeoutException();
        }
    }
}
