package unnamed;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Border of flat buttons (DialogUtil.flattenButton); ButtonMouseHandler raises it on rollover.
 */
final class ButtonBorders
{
    static final Border BORDER = BorderFactory.createEmptyBorder(2, 2, 2, 2);

    static final Border ROLLOVER_BORDER = BorderFactory.createCompoundBorder(
            BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(0, 0, 0, 0));

    private ButtonBorders()
    {
    }
}
