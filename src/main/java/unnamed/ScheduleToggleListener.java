package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener on the schedule box of a ScheduleDialog.
 */
final class ScheduleToggleListener implements ActionListener {
   /**
    * Unchecks the schedule box if scheduling is unavailable and
    * updates the enabled state of the widgets.
    *
    * @param event  Event that was fired.
    */
   public final void actionPerformed(ActionEvent event) {
      // Unregistered users cannot turn scheduling on: the box is unchecked again and a notice is
      // shown.
      if (!AppContext.getInstance().registered && this.dialog.scheduleBox.isSelected()) {
         this.dialog.scheduleBox.setSelected(false);
         AppContext.getInstance().showRegistrationRequired();
      }

      // Runs in both cases so the widgets always match the box's final state.
      this.dialog.updateEnabledState();
   }

   ScheduleToggleListener(ScheduleDialog dialog) {
      this.dialog = dialog;
   }

   /// Dialog on which to operate.
   private ScheduleDialog dialog;
}
