package unnamed;

import java.util.Hashtable;

import javax.swing.KeyStroke;

/**
 * Keymap profiles: the accelerator of each action id (NamedAction) under the selected profile.
 */
public final class KeymapProfiles
{
    /** The keymap profiles offered in the options; "CrossFTP" is the default. */
    public static String[] profiles = new String[] { "CrossFTP" };

    /**
     * The entries are pairs: an action id, then its keystroke text. The length must stay even,
     * because apply reads i and i + 1. Several ids may share a key, as ESCAPE and DELETE do.
     */
    private static final String[] CROSSFTP_KEYS = new String[] {
        "exit", "menu Q",
        "new_local_tab", "menu T",
        "close_tab", "menu W",
        "select_all", "menu A",
        "copy", "menu C",
        "paste", "menu V",
        "find", "menu F",
        "find_next", "F3",
        "reverse_find_next", "shift F3",
        "search", "menu shift F",
        "refresh_folder", "F5",
        "change_to_parent_directory", "BACK_SPACE",
        "delete_file", "DELETE",
        "edit", "F4",
        "rename", "F2",
        "new_folder", "F7",
        "chmod", "menu I",
        "bookmark", "menu B",
        "history", "menu H",
        "site_manager", "menu S",
        "quick_connect", "menu K",
        "disconnect", "menu D",
        "global_options", "menu P",
        "manual", "F1",
        "synchronize_directories", "menu Y",
        "cancel", "ESCAPE",
        "close", "ESCAPE",
        "enter_pressed", "ENTER",
        "queue_start", "menu R",
        "queue_item_delete", "DELETE",
    };

    private static Hashtable keys = new Hashtable();

    static {
        // This runs on first use of the class, so the table is filled before any NamedAction calls
        // keyFor.
        apply("CrossFTP");
    }

    private KeymapProfiles()
    {
    }

    /** Loads the key table of a profile (the default one for an unknown profile). */
    public static synchronized void apply(String profile)
    {
        // The "menu" prefix becomes the platform menu modifier, so "menu Q" turns into "meta Q"
        // when isMac() holds and into "ctrl Q" otherwise.
        String menu = DesktopOpener.isMac() ? "meta" : "ctrl";
        // Every profile name, known or not, loads the same table.
        keys.clear();
        for (int i = 0; i < CROSSFTP_KEYS.length; i += 2) {
            KeyStroke key = KeyStroke.getKeyStroke(CROSSFTP_KEYS[i + 1].replaceFirst("^menu", menu));
            // getKeyStroke returns null for text it cannot parse. Such an entry is dropped, and
            // keyFor then returns null for its id.
            if (key != null) {
                keys.put(CROSSFTP_KEYS[i], key);
            }
        }
    }

    /** The accelerator of an action id, or null. */
    public static synchronized KeyStroke keyFor(String actionId)
    {
        return actionId == null ? null : (KeyStroke) keys.get(actionId);
    }
}
