/*
 * Builds a modal dialog that edits the schedule of a set of transfer items, seeding its spinners
 * and checkboxes from the first item's schedule. ScheduleToggleListener and
 * RecurrenceToggleListener both end by calling updateEnabledState, so the widgets' enabled state
 * tracks the two checkboxes. ScheduleOkListener reads the package-private items array and widgets
 * to build the schedule it applies. Spinner models must exist before the spinners are given them,
 * and the checkbox states must be set before updateEnabledState runs.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

import resources.bundle.StringUtil;

public final class ScheduleDialog extends JDialog {
   /**
    * Creates a new schedule dialog.
    * @param owner  Application's main frame.
    * @param selectedItems Array of items to schedule.
    */
   public ScheduleDialog(Frame owner, TransferItem[] selectedItems) {
      // The third argument makes the dialog modal, so input to the owner frame is blocked while it
      // is shown.
      super(owner, StringUtil.tran("Scheduling Properties"), true);
      this.calendar = new GregorianCalendar();
      this.items = null;
      this.items = selectedItems;
      // Only the first item seeds the defaults; schedules of the other items are ignored. With a
      // null or empty array the spinners start at the current time with a repeat count of 1, and
      // the checkbox setup and updateEnabledState call below are skipped, so every widget stays
      // enabled with both boxes unchecked.
      if (this.items != null && this.items.length != 0) {
         TransferItem firstItem = this.items[0];
         // Default values.
         int repeatCount = 1;
         Date startDate = null;
         if (firstItem.getSchedule() != null) {
            // An interval of 0 or less keeps the default of 1, which keeps the value inside the
            // spinner model's minimum of 1; SpinnerNumberModel rejects an out-of-range value with
            // IllegalArgumentException.
            if ((firstItem.getSchedule()).interval > 0) {
               repeatCount = (firstItem.getSchedule()).interval;
            }

            // A start time of -1 marks "no start time" and falls through to the current time
            // below.
            if ((firstItem.getSchedule()).startTime != -1L) {
               startDate = new Date((firstItem.getSchedule()).startTime);
            }
         }

         if (startDate == null) {
            startDate = new Date(System.currentTimeMillis());
         }

         this.calendar.setTime(startDate);
         // Both date models start at the same instant with null (unbounded) limits; this one steps
         // by Calendar.DAY_OF_MONTH (5) and the time model by Calendar.HOUR_OF_DAY (11).
         this.startModel = new SpinnerDateModel(this.calendar.getTime(), (Comparable) null, (Comparable) null, 5);
         this.timeModel = new SpinnerDateModel(this.calendar.getTime(), (Comparable) null, (Comparable) null, 11);
         // Repeat count is bounded to 1..Integer.MAX_VALUE with step 1.
         this.repeatModel = new SpinnerNumberModel(repeatCount, 1, Integer.MAX_VALUE, 1);
      } else {
         this.startModel = new SpinnerDateModel(this.calendar.getTime(), (Comparable) null, (Comparable) null, 5);
         this.timeModel = new SpinnerDateModel(this.calendar.getTime(), (Comparable) null, (Comparable) null, 11);
         this.repeatModel = new SpinnerNumberModel(1, 1, Integer.MAX_VALUE, 1);
      }

      new ButtonGroup();
      this.scheduleBox = new JCheckBox();
      this.startLabel = new JLabel();
      this.timeSpinner = new JSpinner();
      this.recurrenceBox = new JCheckBox();
      this.repeatSpinner = new JSpinner();
      this.spacerLabel = new JLabel();
      this.spacerLabel2 = new JLabel();
      this.buttonPanel = new JPanel();
      this.okButton = new JButton();
      this.cancelButton = new JButton();
      this.dateSpinner = new JSpinner();
      this.repeatLabel = new JLabel();
      this.unitCombo = new JComboBox();
      this.dateFormatLabel = new JLabel();
      this.timeFormatLabel = new JLabel();
      this.iconLabel = new JLabel();
      this.getContentPane().setLayout(new GridBagLayout());
      // 2 is DISPOSE_ON_CLOSE.
      this.setDefaultCloseOperation(2);
      // Each label is looked up in the strings bundle; a missing key throws
      // MissingResourceException while the dialog is being built.
      this.scheduleBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Schedule_the_selected_items"));
      this.scheduleBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.scheduleBox.setMargin(new Insets(0, 0, 0, 0));
      // The listener unchecks the box again when the application is not registered, then refreshes
      // the enabled state.
      this.scheduleBox.addActionListener(new ScheduleToggleListener(this));

      GridBagConstraints constraints;
      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 0;
      constraints.gridwidth = 4;
      // 17 is GridBagConstraints.WEST.
      constraints.anchor = 17;
      constraints.insets = new Insets(6, 6, 3, 6);
      this.getContentPane().add(this.scheduleBox, constraints);
      this.startLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Start_on"));

      (constraints = new GridBagConstraints()).gridx = 2;
      constraints.gridy = 1;
      // 2 is GridBagConstraints.HORIZONTAL.
      constraints.fill = 2;
      constraints.anchor = 17;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.startLabel, constraints);
      this.timeSpinner.setModel(this.timeModel);
      this.timeSpinner.setPreferredSize(new Dimension(100, 20));

      (constraints = new GridBagConstraints()).gridx = 4;
      constraints.gridy = 1;
      constraints.insets = new Insets(3, 3, 3, 6);
      this.getContentPane().add(this.timeSpinner, constraints);
      this.recurrenceBox.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Enable_recurrence"));
      this.recurrenceBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
      this.recurrenceBox.setMargin(new Insets(0, 0, 0, 0));
      // Same registration check and enabled-state refresh as the schedule box.
      this.recurrenceBox.addActionListener(new RecurrenceToggleListener(this));

      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 3;
      constraints.gridwidth = 4;
      constraints.anchor = 17;
      constraints.insets = new Insets(3, 6, 3, 3);
      this.getContentPane().add(this.recurrenceBox, constraints);
      this.repeatSpinner.setModel(this.repeatModel);
      this.repeatSpinner.setPreferredSize(new Dimension(100, 20));

      (constraints = new GridBagConstraints()).gridx = 3;
      constraints.gridy = 4;
      // 13 is GridBagConstraints.EAST.
      constraints.anchor = 13;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.repeatSpinner, constraints);
      this.spacerLabel.setText("       ");

      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 4;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.spacerLabel, constraints);
      this.spacerLabel2.setText("     ");

      (constraints = new GridBagConstraints()).gridx = 1;
      constraints.gridy = 1;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.spacerLabel2, constraints);
      this.okButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("ok"));
      this.okButton.addActionListener(new ScheduleOkListener(this));
      this.buttonPanel.add(this.okButton);
      this.cancelButton.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("cancel"));
      this.cancelButton.addActionListener(new DisposeAction(this));
      this.buttonPanel.add(this.cancelButton);

      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 5;
      constraints.gridwidth = 5;
      constraints.insets = new Insets(5, 8, 8, 8);
      this.getContentPane().add(this.buttonPanel, constraints);
      this.dateSpinner.setModel(this.startModel);
      this.dateSpinner.setPreferredSize(new Dimension(100, 20));

      (constraints = new GridBagConstraints()).gridx = 3;
      constraints.gridy = 1;
      constraints.fill = 2;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.dateSpinner, constraints);
      this.repeatLabel.setText(ResourceBundle.getBundle("resources/bundle/strings").getString("Repeat_every"));

      (constraints = new GridBagConstraints()).gridx = 2;
      constraints.gridy = 4;
      constraints.fill = 2;
      constraints.anchor = 17;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.repeatLabel, constraints);
      // The selected index, not the text, is stored as the schedule's intervalUnit (index 0 is
      // Hours through 4 for Years) and restored below, so reordering these entries changes the
      // meaning of stored schedules.
      this.unitCombo.setModel(new DefaultComboBoxModel(new String[]{ResourceBundle.getBundle("resources/bundle/strings").getString("Hours"), ResourceBundle.getBundle("resources/bundle/strings").getString("Days"), ResourceBundle.getBundle("resources/bundle/strings").getString("Weeks"), ResourceBundle.getBundle("resources/bundle/strings").getString("Months"), ResourceBundle.getBundle("resources/bundle/strings").getString("Years")}));

      (constraints = new GridBagConstraints()).gridx = 4;
      constraints.gridy = 4;
      constraints.anchor = 17;
      constraints.insets = new Insets(3, 3, 3, 3);
      this.getContentPane().add(this.unitCombo, constraints);
      // 0 is SwingConstants.CENTER.
      this.dateFormatLabel.setHorizontalAlignment(0);
      this.dateFormatLabel.setText("(DD/MM/YYYY)");

      (constraints = new GridBagConstraints()).gridx = 3;
      constraints.gridy = 2;
      constraints.fill = 2;
      this.getContentPane().add(this.dateFormatLabel, constraints);
      this.timeFormatLabel.setHorizontalAlignment(0);
      this.timeFormatLabel.setText("(HH:MM:SS)");

      (constraints = new GridBagConstraints()).gridx = 4;
      constraints.gridy = 2;
      constraints.fill = 2;
      this.getContentPane().add(this.timeFormatLabel, constraints);
      this.iconLabel.setIcon(AppContext.scheduleIcon);

      (constraints = new GridBagConstraints()).gridx = 0;
      constraints.gridy = 0;
      constraints.insets = new Insets(6, 3, 3, 0);
      this.getContentPane().add(this.iconLabel, constraints);
      // Packing uses the 100x20 preferred sizes given to the three spinners.
      this.pack();

      JSpinner spinner;
      (spinner = this.dateSpinner).setEditor(new JSpinner.DateEditor(spinner, "dd/MM/yyyy"));
      this.timeSpinner.setEditor(new JSpinner.DateEditor(this.timeSpinner, "HH:mm:ss"));
      if (this.items != null && this.items.length != 0) {
         TransferItem item;
         // If intervalUnit lies outside 0..4, setSelectedIndex throws IllegalArgumentException.
         if ((item = this.items[0]).getSchedule() != null) {
            this.scheduleBox.setSelected(true);
            this.recurrenceBox.setSelected(item.getSchedule().recurring);
            this.unitCombo.setSelectedIndex(item.getSchedule().intervalUnit);
         } else {
            // The unit combo keeps its model's default selection of the first entry.
            this.scheduleBox.setSelected(false);
            this.recurrenceBox.setSelected(false);
         }

         // Needed because setSelected fires no ActionEvent, so neither toggle listener runs for
         // the states set above.
         this.updateEnabledState();
      }
   }

   /**
    * Updates the enabled state of widgets according to what is selected.
    */
   final void updateEnabledState() {
      // Unchecked schedule box disables every editing widget, including the recurrence box. When
      // it is checked, the start widgets and recurrence box are enabled and the repeat widgets
      // follow the recurrence box; for example, schedule checked with recurrence unchecked leaves
      // the date and time spinners enabled and the repeat spinner, unit combo and label disabled.
      if (!this.scheduleBox.isSelected()) {
         this.dateSpinner.setEnabled(false);
         this.timeSpinner.setEnabled(false);
         this.recurrenceBox.setEnabled(false);
         this.repeatSpinner.setEnabled(false);
         this.unitCombo.setEnabled(false);
         this.repeatLabel.setEnabled(false);
         this.startLabel.setEnabled(false);
         this.dateFormatLabel.setEnabled(false);
         this.timeFormatLabel.setEnabled(false);
      } else {
         this.dateSpinner.setEnabled(true);
         this.timeSpinner.setEnabled(true);
         this.startLabel.setEnabled(true);
         this.dateFormatLabel.setEnabled(true);
         this.timeFormatLabel.setEnabled(true);
         this.recurrenceBox.setEnabled(true);
         if (this.recurrenceBox.isSelected()) {
            this.repeatSpinner.setEnabled(true);
            this.unitCombo.setEnabled(true);
            this.repeatLabel.setEnabled(true);
         } else {
            this.repeatSpinner.setEnabled(false);
            this.unitCombo.setEnabled(false);
            this.repeatLabel.setEnabled(false);
         }

      }
   }

   /**
    * Only used to turn the seeded start date into the spinner models' initial value.
    */
   private Calendar calendar;
   /// Array of items to put on dialog.
   TransferItem[] items = null;
   private SpinnerDateModel startModel;
   private SpinnerDateModel timeModel;
   private SpinnerNumberModel repeatModel;
   private JButton cancelButton;
   private JButton okButton;
   /**
    * Package-private so the listener classes can read and change them.
    */
   JCheckBox recurrenceBox;
   JCheckBox scheduleBox;
   JComboBox unitCombo;
   private JLabel dateFormatLabel;
   private JLabel timeFormatLabel;
   private JLabel iconLabel;
   private JLabel repeatLabel;
   private JLabel startLabel;
   private JPanel buttonPanel;
   JSpinner dateSpinner;
   JSpinner repeatSpinner;
   JSpinner timeSpinner;
   private JLabel spacerLabel2;
   private JLabel spacerLabel;
}
