/*
 * Swing InputVerifier for text fields that must hold a non-negative integer, optionally also
 * refusing zero; blank text passes. Focus may leave the field only when verify passes. The first
 * field checked supplies the normal background, which is stored statically and shared by every
 * instance. Each check restores that background, and a parse failure colours the field with
 * AppContext.errorColor.
 */
package unnamed;

import java.awt.Color;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public final class IntegerInputVerifier extends InputVerifier
{

	private boolean rejectZero = false;
	private static Color defaultBackground;
	

	

	public IntegerInputVerifier(boolean rejectZero)
	{
		this.rejectZero = rejectZero;
	}

    @Override
    public final boolean verify(JComponent input)
    {
        if (input instanceof JTextField)
        {
            JTextField tf = (JTextField)input;

            if (defaultBackground == null)
                defaultBackground = tf.getBackground();

            String s = tf.getText();
            // Reset first so an earlier error colour clears once the text is fixed.
            tf.setBackground(defaultBackground);

            // accept empty field as default
            if (s.trim().equals(""))
                return true;

            try
            {
                int i = Integer.parseInt(s);
                // Negative values, and zero when rejectZero is set, fail without the error colour.
                // Example: "-5" is false with the normal background, while "abc", " 5" or
                // "99999999999" fails to parse and is coloured.
                if (i < 0)
                    return false;
                else if (rejectZero && i == 0)
                    return false;
            }
            catch (NumberFormatException ex)
            {
            	tf.setBackground(AppContext.errorColor);
                return false;
            }
        }

        // Components other than JTextField always pass.
        return true;
    }

    @Override
    public final boolean shouldYieldFocus(JComponent input)
    {
        return verify(input);
    }

}
