/*
 * Applies the dialog's settings to every selected item when OK is pressed, then refreshes the
 * queue model and disposes the dialog. The start instant is the day from the date spinner combined
 * with the time of day from the time spinner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

final class ScheduleOkListener implements ActionListener {
   /**
    * Schedules the selected items.
    *
    * @param event  Event that was fired.
    */
   public final void actionPerformed(ActionEvent event) {
      TransferItem[] items = this.scheduleDialog.items;
      // With a null or empty items array no schedule is set, but the refresh and dispose still
      // happen.
      if (items != null && items.length != 0) {
         Date date = (Date) this.scheduleDialog.dateSpinner.getValue();
         Date time = (Date) this.scheduleDialog.timeSpinner.getValue();
         Calendar startCalendar = new GregorianCalendar();
         Calendar timeCalendar = new GregorianCalendar();
         startCalendar.setTime(date);
         timeCalendar.setTime(time);
         // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND; a time value of 14:30:05 moves
         // the chosen day to 14:30:05.
         startCalendar.set(11, timeCalendar.get(11));
         startCalendar.set(12, timeCalendar.get(12));
         startCalendar.set(13, timeCalendar.get(13));
         Schedule state = null;

         // An unchecked box leaves the schedule null, which clears the schedule of every item in
         // the loop below.
         if (this.scheduleDialog.scheduleBox.isSelected()) {
            state = new Schedule();
            state.startTime = startCalendar.getTime().getTime();
            state.recurring = this.scheduleDialog.recurrenceBox.isSelected();
            state.interval = (Integer) this.scheduleDialog.repeatSpinner.getValue();
            state.intervalUnit = this.scheduleDialog.unitCombo.getSelectedIndex();
         }

         // The same Schedule instance is given to all items.
         for(int i = 0; i < items.length; ++i) {
            TransferItem item;
            (item = items[i]).setSchedule(state);
         }
      }

      AppContext.getInstance().getQueuePanel().getQueueModel().refresh();
      this.scheduleDialog.dispose();
   }

   ScheduleOkListener(ScheduleDialog scheduleDialog) {
      this.scheduleDialog = scheduleDialog;
   }

   /// Dialog on which to operate.
   private ScheduleDialog scheduleDialog;
}
