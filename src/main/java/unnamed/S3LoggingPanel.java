/*
 * Swing panel for access-logging settings: a check box, then a target-bucket combo and a prefix
 * field laid out in a two-column grid. setConfig loads an S3LogConfig into the controls, and
 * getConfig builds one back from them. The ".s3.amazonaws.com" host suffix is added on the way out
 * and stripped on the way in, so the combo shows bare bucket names. Both the check box's listener
 * and setConfig call setControlsVisible, so the bucket and prefix rows appear only while logging
 * is selected.
 */
package unnamed;

import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class S3LoggingPanel extends JPanel
{
    /**
     * Used by getConfig when the combo has no selection, and selected by setConfig when it
     * receives null; may itself be null.
     */
    String defaultBucket = null;

    public S3LoggingPanel(String checkBoxText, String[] buckets, String defaultBucket)
    {
        loggingCheckBox = new javax.swing.JCheckBox();
        bucketLabel = new javax.swing.JLabel();
        bucketCombo = new javax.swing.JComboBox();
        prefixLabel = new javax.swing.JLabel();
        prefixField = new javax.swing.JTextField();

        setLayout(new java.awt.GridBagLayout());

        // Overwritten by checkBoxText near the end of the constructor, so this is not the text the
        // user sees.
        loggingCheckBox.setText("Access Loggging");
        loggingCheckBox.addActionListener(new LoggingToggleListener(this));

        java.awt.GridBagConstraints self;
        self = new java.awt.GridBagConstraints();
        // The check box spans both columns of row 0; the rows below put labels in column 0 and
        // inputs in column 1.
        self.gridwidth = 2;
        self.anchor = java.awt.GridBagConstraints.WEST;
        self.insets = new java.awt.Insets(2, 3, 6, 3);
        add(loggingCheckBox, self);

        // Labels are taken from the shared strings bundle; a missing key makes getString throw
        // MissingResourceException.
        ResourceBundle inner = ResourceBundle.getBundle("resources/bundle/strings");
        this.bucketLabel.setText(inner.getString("Log_to"));
        self = new java.awt.GridBagConstraints();
        self.gridx = 0;
        self.gridy = 1;
        self.anchor = java.awt.GridBagConstraints.EAST;
        self.insets = new java.awt.Insets(3, 3, 3, 3);
        add(this.bucketLabel, self);

        bucketCombo.setPreferredSize(new java.awt.Dimension(300, 22));
        self = new java.awt.GridBagConstraints();
        self.gridx = 1;
        self.gridy = 1;
        self.fill = java.awt.GridBagConstraints.HORIZONTAL;
        self.insets = new java.awt.Insets(3, 3, 3, 3);
        add(bucketCombo, self);

        prefixLabel.setText(inner.getString("Prefix"));
        self = new java.awt.GridBagConstraints();
        self.gridx = 0;
        self.gridy = 2;
        self.anchor = java.awt.GridBagConstraints.EAST;
        self.insets = new java.awt.Insets(3, 3, 3, 3);
        add(prefixLabel, self);

        prefixField.setMaximumSize(new java.awt.Dimension(200, 28));
        prefixField.setPreferredSize(new java.awt.Dimension(11, 22));
        self = new java.awt.GridBagConstraints();
        self.gridx = 1;
        self.gridy = 2;
        self.fill = java.awt.GridBagConstraints.HORIZONTAL;
        self.insets = new java.awt.Insets(3, 3, 3, 3);
        add(prefixField, self);

        loggingCheckBox.setText(checkBoxText);
        this.defaultBucket = defaultBucket;

        // A null bucket array leaves the combo empty, so getConfig then falls back to
        // defaultBucket.
        if (buckets != null)
        {
            for (int i = 0; i < buckets.length; i++)
            {
                bucketCombo.addItem(buckets[i]);
            }
        }
    }

    /**
     * Returns null when logging is off. Otherwise the bucket host is the selected item (or
     * defaultBucket if nothing is selected) with ".s3.amazonaws.com" appended, e.g. "mylogs"
     * becomes "mylogs.s3.amazonaws.com". The prefix is trimmed before use.
     */
    public final S3LogConfig getConfig()
    {
        if (loggingCheckBox.isSelected())
        {
            String self = (String) bucketCombo.getSelectedItem();

            if (self == null)
            {
                self = this.defaultBucket;
            }

            // When both the selection and defaultBucket are null, the bucket stays null instead of
            // becoming a bare suffix.
            if (self != null)
            {
                self = self + ".s3.amazonaws.com";
            }

            if (prefixField.getText().trim().equals(""))
            {
                // The field is tinted before the throw so the user can see which input was
                // rejected; the RuntimeException propagates to the caller.
                prefixField.setBackground(AppContext.errorBackground);
                throw new RuntimeException("Prefix is empty");
            }
            else
            {
                return new S3LogConfig(self, prefixField.getText().trim());
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * A non-null config turns logging on and shows its bucket, without the host suffix, and its
     * prefix. Null turns logging off and restores defaultBucket and the prefix "logs/".
     */
    public final void setConfig(S3LogConfig s3_prop)
    {
        if (s3_prop != null)
        {
            loggingCheckBox.setSelected(true);

            String owner = s3_prop.bucket;

            if (owner.endsWith(".s3.amazonaws.com"))
            {
                // Strips the suffix that getConfig adds, e.g. "mylogs.s3.amazonaws.com" becomes
                // "mylogs", so the value can match a combo item.
                owner = owner.substring(0, owner.length() - ".s3.amazonaws.com".length());
            }

            // On a non-editable combo, a value that is not in its list leaves the current
            // selection unchanged.
            this.bucketCombo.setSelectedItem(owner);
            this.prefixField.setText(s3_prop.prefix);
        }
        else
        {
            loggingCheckBox.setSelected(false);
            this.bucketCombo.setSelectedItem(this.defaultBucket);
            this.prefixField.setText("logs/");
        }

        // Visibility is synced here because a programmatic setSelected does not fire the check
        // box's ActionListener.
        setControlsVisible(loggingCheckBox.isSelected());
    }

    /**
     * Shows or hides both label/input pairs together; the check box itself stays visible.
     */
    public final void setControlsVisible(boolean visible)
    {
        bucketCombo.setVisible(visible);
        prefixField.setVisible(visible);
        bucketLabel.setVisible(visible);
        prefixLabel.setVisible(visible);
    }
    /**
     * Package-visible so that LoggingToggleListener can read its selected state.
     */
    JCheckBox loggingCheckBox;
    JComboBox bucketCombo;
    private JLabel bucketLabel;
    private JLabel prefixLabel;
    JTextField prefixField;
}
