package unnamed;

import javax.swing.table.TableModel;

import resources.bundle.StringUtil;

/**
 * The read/write/execute permissions of owner, group and public on a Unix-like
 * server (FTP, SFTP); parsed from "drwxr-x---" or octal "750", stored as octal.
 */
public final class PosixPermissions implements AclProvider {

    public static final String[] columnNames = {" ", StringUtil.tran("Read"), StringUtil.tran("Write"), StringUtil.tran("Execute")};
    public static final String[] rowNames = {StringUtil.tran("Owner"), StringUtil.tran("Group"), StringUtil.tran("Public")};

    /**
     * All flags false, i.e. "000"; one instance shared by every caller.
     */
    public static PosixPermissions DEFAULT = new PosixPermissions();

    /** flags[who][what]: who 0 owner, 1 group, 2 public; what 0 read, 1 write, 2 execute. */
    private final boolean[][] flags = new boolean[3][3];

    public PosixPermissions() {
    }

    public PosixPermissions(String permissions) {
        parsePermissions(permissions);
    }

    /** Reads "rwxr-x---" (with or without the type letter in front) or octal digits. */
    public void parsePermissions(String permissions) {
        String s = permissions.trim();
        // Octal input: "750" gives rwxr-x---. A fourth leading digit is accepted but dropped, as
        // only the low 9 bits are read, so "4755" reads as 755.
        if (s.matches("[0-7]{3,4}")) {
            int mode = Integer.parseInt(s, 8);
            for (int who = 0; who < 3; who++) {
                for (int what = 0; what < 3; what++) {
                    // Owner read is bit 8 (0400) and public execute is bit 0 (0001).
                    flags[who][what] = (mode & (1 << (8 - who * 3 - what))) != 0;
                }
            }
            return;
        }
        // Input that is not octal and is shorter than 9 characters is rejected with
        // NumberFormatException.
        if (s.length() < 9) {
            throw new NumberFormatException("Not a permission: " + permissions);
        }
        // a type letter may lead and an ACL mark ("+", "@", ".") may follow
        s = s.length() == 9 ? s : s.substring(1, 10);
        // Longer strings drop the first character and read the next nine. Any character but '-'
        // sets a flag, so 's' or 't' count as set.
        for (int i = 0; i < 9; i++) {
            char c = s.charAt(i);
            flags[i / 3][i % 3] = c != '-';
        }
    }

    public boolean[] getOwnerFlags() {
        return flags[0];
    }

    public boolean[] getGroupFlags() {
        return flags[1];
    }

    public boolean[] getPublicFlags() {
        return flags[2];
    }

    public void setFlag(int row, int column, boolean value) {
        flags[row][column] = value;
    }

    /** The permissions as octal digits, e.g. "755". */
    public String toOctalString() {
        int mode = 0;
        for (int i = 0; i < 9; i++) {
            if (flags[i / 3][i % 3]) {
                mode |= 1 << (8 - i);
            }
        }
        String octal = Integer.toOctalString(mode);
        // Pads to three digits: mode 05 gives "5", returned as "005"; mode 0 gives "000".
        return "000".substring(octal.length() < 3 ? octal.length() : 3) + octal;
    }

    public String toStorageString() {
        return toOctalString();
    }

    public String toPermissionString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            sb.append(flags[i / 3][i % 3] ? "rwx".charAt(i % 3) : '-');
        }
        return sb.toString();
    }

    public TableModel createTableModel() {
        return new CheckTableModel(this);
    }
}
