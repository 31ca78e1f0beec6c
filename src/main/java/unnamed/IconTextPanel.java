/*
 * Shows an icon label to the left of a borderless text field and forwards text, selection, focus
 * and listener calls to the field, so callers can treat the panel like a text field with an icon.
 * Colours and font come from GlobalOption, and the label copies the field's background and
 * foreground so both parts look like one control.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel combining an icon with a normal text field.<br>
 * 
 */
public class IconTextPanel extends JPanel {
    
    protected JLabel iconLabel = new JLabel();
    
    protected JTextField textField = new JTextField();
    
    public IconTextPanel()
    {
    	textField.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        iconLabel.setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        // Replaces the previous line's colour with the field's actual background, so label and
        // field match.
        iconLabel.setBackground(textField.getBackground());
        iconLabel.setForeground(textField.getForeground());
        // Opaque so the label actually paints its background behind the icon.
        iconLabel.setOpaque(true);
        textField.setFont(GlobalOption.getInstance().getTableFont());
        textField.addMouseListener(new TextFieldMouseListener(textField));
        textField.setBorder(null);
        setLayout(new BorderLayout());
        add(iconLabel, BorderLayout.WEST);
        add(textField, BorderLayout.CENTER);
    }
    
    /**
     * Overrides setEnabled without calling super: only the field's editability changes and the
     * panel's own enabled flag stays as it was; the label colours are copied again because the
     * field's colours can change with its editable state.
     */
    public void setEnabled(boolean enabled)
    {
        textField.setEditable(enabled);
        iconLabel.setBackground(textField.getBackground());
        iconLabel.setForeground(textField.getForeground());
    }
    
    public final JTextField getTextField()
    {
        return textField;
    }
    
    public final void setText(String text)
    {
        textField.setText(text);
    }
    
    public final String getText()
    {
        return textField.getText();
    }
    
    public final void setIcon(Icon icon)
    {
        iconLabel.setIcon(icon);
        repaint();
    }
    
    public final void selectAll()
    {
        textField.selectAll();
    }
    
    public final void selectNameOnly()
    {
        String name = textField.getText();
        int lastDotAt = name.lastIndexOf(".");
        textField.setSelectionStart(0);
        // Selects from 0 to the last dot, e.g. "report.tar.gz" selects "report.tar"; with no dot,
        // or only a leading dot as in ".bashrc", the whole text is selected.
        textField.setSelectionEnd(lastDotAt > 0 ? lastDotAt : name.length());
        textField.requestFocus();
    }
    
    public void requestFocus()
    {
        textField.requestFocus();
    }
    
    public final void addActionListener(ActionListener listener)
    {
        textField.addActionListener(listener);
    }
    
    public final void removeActionListener(ActionListener listener)
    {
        textField.removeActionListener(listener);
    }
    
    /**
     * Key listeners are attached to the field rather than the panel, since the field is what takes
     * keyboard focus.
     */
    public void addKeyListener(KeyListener listener)
    {
        textField.addKeyListener(listener);
    }
    
    public final void addIconMouseListener(MouseListener l)
    {
        iconLabel.addMouseListener(l);
    }
    
}
