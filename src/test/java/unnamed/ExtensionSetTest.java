/*
 * Checks that an extension set matches only a name's last extension, ignoring case, and does not
 * match a name that is just a dot and the extension.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ExtensionSetTest {

    @Test
    void matchesTheLastExtensionIgnoringCaseButNotADotFile() {
        ExtensionSet ascii = ExtensionSet.create();
        ascii.add("txt");
        assertTrue(ascii.hasExtension("README.TXT"));
        assertFalse(ascii.hasExtension("notes.txt.gz"));
        assertFalse(ascii.hasExtension(".txt"));
    }
}
