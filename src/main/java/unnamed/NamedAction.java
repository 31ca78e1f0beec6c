package unnamed;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Base of the menu, toolbar and popup actions: name, icon, tooltip, mnemonic and an action id
 * whose accelerator comes from the active keymap (KeymapProfiles).
 */
public abstract class NamedAction extends AbstractAction
{
    public NamedAction(String name, Icon icon, String tooltip, Integer mnemonic, String actionId)
    {
        super(name, icon);
        if (tooltip != null) {
            putValue(Action.SHORT_DESCRIPTION, tooltip);
        }
        if (mnemonic != null) {
            putValue(Action.MNEMONIC_KEY, mnemonic);
        }
        // actionId may be null. keyFor then returns null and no accelerator is set.
        putValue(Action.ACTION_COMMAND_KEY, actionId);
        KeyStroke key = KeymapProfiles.keyFor(actionId);
        if (key != null) {
            putValue(Action.ACCELERATOR_KEY, key);
        }
    }

    /**
     * Binds the accelerator of an action to a component.
     *
     * @param condition JComponent.WHEN_FOCUSED (0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT (1) or WHEN_IN_FOCUSED_WINDOW (2)
     */
    public static void bind(JComponent component, Action action, int condition)
    {
        // An action without an accelerator is not bound at all.
        KeyStroke key = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
        if (key == null) {
            return;
        }
        Object actionKey = action.getValue(Action.ACTION_COMMAND_KEY);
        // With no action id, the action itself becomes the ActionMap key, so unnamed actions never
        // collide.
        if (actionKey == null) {
            actionKey = action;
        }
        component.getInputMap(condition).put(key, actionKey);
        component.getActionMap().put(actionKey, action);
    }
}
