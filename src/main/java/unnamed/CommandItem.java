/*
 * Adds a shell-style command to a transfer item. The command is read from the "cmd" option key and
 * written back after the base class's options.
 */
package unnamed;

import java.util.Hashtable;

public final class CommandItem extends TransferItem {
    public String command = null;

    @Override
    public final void applyOptions(Hashtable hashtable) {
        super.applyOptions(hashtable);
        String s;
        // 命令
        if (hashtable.containsKey("cmd")) {
            s = (String) hashtable.get("cmd");
            this.command = s;
        }
    }

    @Override
    public final String toOptionString() {
        String s = "" + super.toOptionString();
        String s3 = this.command;
        // Both null and empty commands are left out entirely, so no "cmd=" entry appears for them.
        if (s3 != null && !s3.equals("")) {
            if (s.length() > 0) {
                s = s + ",";
            }
            // Quotes the command and doubles any quote inside it, e.g. say "hi" becomes "say
            // ""hi""".
            s3 = "\"" + s3.replaceAll("\"", "\"\"") + "\"";
            s = s + "cmd=" + s3;
        }

        return s;
    }
}
