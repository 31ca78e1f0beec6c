/*
 * Grid-bag panel in which each addComponent call places the component on the next row of one
 * column, in the order added. Each component is stretched to the panel's width with 3-pixel
 * insets.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * The body of a TaskDialog: addComponent stacks the components one under another.
 */
public class OptionsPanel extends JPanel
{
	private int rows = 0;

	public OptionsPanel()
	{
		super(new GridBagLayout());
	}

	public final void addComponent(Component comp)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = rows++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(3, 3, 3, 3);
		add(comp, c);
	}
}
