/*
 * Lets the user pick a font family, size, bold and italic, and redraws a sample label on each
 * change. setAttributes loads the controls and the stored set from a caller's attributes. OK
 * rebuilds the stored set from the four controls only, while Cancel or closing the window leaves
 * it as it was, and getAttributes returns it afterwards. The static family and size arrays are
 * read whenever a dialog is built, so they must be filled first.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import resources.bundle.StringUtil;

/**
 * Modal choice of a font family, size, bold and italic. Cancel returns the
 * attributes that were set.
 */
public class FontChooserDialog extends JDialog {
    /**
     * The familyCombo initializer reads this array, so it must be assigned before any dialog is
     * constructed.
     */
    public static String[] fontFamilies;

    public static String[] fontSizes;

    /**
     * Field initializers run before the constructor body, so each combo holds the array as it was
     * at construction.
     */
    private JComboBox familyCombo = new JComboBox(fontFamilies);
    private JComboBox sizeCombo = new JComboBox(fontSizes);
    private JCheckBox boldCheckBox = new JCheckBox(StringUtil.tran("Bold"));
    private JCheckBox italicCheckBox = new JCheckBox(StringUtil.tran("Italic"));
    private JLabel previewLabel = new JLabel("AaBbYyZz 0123");
    /**
     * Stays empty until setAttributes or OK replaces it, so a Cancel with no earlier setAttributes
     * returns an empty set.
     */
    private SimpleAttributeSet attributes = new SimpleAttributeSet();

    public FontChooserDialog(Frame owner) {
        super(owner, StringUtil.tran("Choose Font"), true);
        // Editable so that any size can be typed; getChosenSize parses the text.
        sizeCombo.setEditable(true);
        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel(StringUtil.tran("Font") + ":"));
        fields.add(familyCombo);
        fields.add(new JLabel(StringUtil.tran("Size") + ":"));
        fields.add(sizeCombo);
        fields.add(boldCheckBox);
        fields.add(italicCheckBox);
        previewLabel.setBorder(BorderFactory.createTitledBorder(StringUtil.tran("Preview")));
        // Every control redraws the preview when it changes, including the changes setAttributes
        // makes.
        familyCombo.addActionListener(e -> updatePreview());
        sizeCombo.addActionListener(e -> updatePreview());
        boldCheckBox.addActionListener(e -> updatePreview());
        italicCheckBox.addActionListener(e -> updatePreview());
        JPanel content = new JPanel(new BorderLayout(4, 4));
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        content.add(fields, BorderLayout.NORTH);
        content.add(previewLabel, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton okButton = new JButton(StringUtil.tran("OK"));
        JButton cancelButton = new JButton(StringUtil.tran("Cancel"));
        okButton.addActionListener(e -> {
            // A fresh set is built here, so any attribute given to setAttributes beyond these
            // four, such as a colour, is dropped on OK but kept on Cancel.
            attributes = new SimpleAttributeSet();
            StyleConstants.setFontFamily(attributes, (String) familyCombo.getSelectedItem());
            StyleConstants.setFontSize(attributes, getChosenSize());
            StyleConstants.setBold(attributes, boldCheckBox.isSelected());
            StyleConstants.setItalic(attributes, italicCheckBox.isSelected());
            dispose();
        });
        cancelButton.addActionListener(e -> dispose());
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        setSize(360, 240);
        DialogUtil.centerDialogOn(owner, this);
    }

    public void setAttributes(AttributeSet set) {
        // The set is copied, so later changes to the caller's set do not reach this dialog.
        attributes = new SimpleAttributeSet(set);
        familyCombo.setSelectedItem(StyleConstants.getFontFamily(set));
        // The size is selected as text, so 14 becomes "14" and matches the string entries of
        // fontSizes.
        sizeCombo.setSelectedItem(String.valueOf(StyleConstants.getFontSize(set)));
        boldCheckBox.setSelected(StyleConstants.isBold(set));
        italicCheckBox.setSelected(StyleConstants.isItalic(set));
        updatePreview();
    }

    public AttributeSet getAttributes() {
        return attributes;
    }

    private int getChosenSize() {
        try {
            // Text that is not a number, such as "big", falls back to the size held in the current
            // attributes.
            return Integer.parseInt(String.valueOf(sizeCombo.getSelectedItem()).trim());
        } catch (NumberFormatException e) {
            return StyleConstants.getFontSize(attributes);
        }
    }

    private void updatePreview() {
        // Style flags combine by OR: bold and italic together give Font.BOLD | Font.ITALIC.
        int style = (boldCheckBox.isSelected() ? Font.BOLD : 0) | (italicCheckBox.isSelected() ? Font.ITALIC : 0);
        previewLabel.setFont(new Font((String) familyCombo.getSelectedItem(), style, getChosenSize()));
    }
}
