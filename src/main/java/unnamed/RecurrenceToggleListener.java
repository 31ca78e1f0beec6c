package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener on the recurrence box of a ScheduleDialog.
 */
final class RecurrenceToggleListener implements ActionListener {
   /**
    * Unchecks the schedule box if scheduling is unavailable and
    * updates the enabled state of the widgets.
    *
    * @param event  Event that was fired.
    */
   public final void actionPerformed(ActionEvent event) {
      // Checks the schedule box, not the recurrence box, so an unregistered user loses the
      // schedule selection here too.
      if (!AppContext.getInstance().registered && this.scheduleDialog.scheduleBox.isSelected()) {
         this.scheduleDialog.scheduleBox.setSelected(false);
         AppContext.getInstance().showRegistrationRequired();
      }

      // Enables or disables the repeat widgets to match the new recurrence state.
      this.scheduleDialog.updateEnabledState();
   }

   RecurrenceToggleListener(ScheduleDialog scheduleDialog) {
      this.scheduleDialog = scheduleDialog;
   }

   /// Dialog on which to operate.
   private ScheduleDialog scheduleDialog;
}
