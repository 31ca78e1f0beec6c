/*
 * One action class serves every image-viewer button. On each event, the command name given at
 * construction picks which ImageViewPanel method runs, and an unknown command does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * An action of the image viewer, chosen by its command name.
 */
final class ViewerAction extends NamedAction {

    private final ImageViewPanel viewer;
    private final String command;

    ViewerAction(ImageViewPanel viewer, String name, Icon icon, String tip, Integer key, String command) {
        super(name, icon, tip, key, command);
        this.viewer = viewer;
        this.command = command;
    }

    public void actionPerformed(ActionEvent e) {
        if (command.equals("reload_image")) {
            viewer.showCurrentFile();
        } else if (command.equals("next_image")) {
            viewer.showNextFile();
        } else if (command.equals("previous_image")) {
            viewer.showPreviousFile();
        } else if (command.equals("zoom_in")) {
            viewer.changeZoom(true);
        } else if (command.equals("zoom_out")) {
            viewer.changeZoom(false);
        } else if (command.equals("fit_to_screen")) {
            viewer.setFitToScreen(true);
        } else if (command.equals("rotate_left") || command.equals("rotate_right")) {
            // Adding 360 before the modulo keeps rotation within 0 to 359. For example, left from
            // 0 gives (0 - 90 + 360) % 360 = 270, and right from 270 gives (270 + 90 + 360) % 360
            // = 0.
            double turn = command.equals("rotate_left") ? -90 : 90;
            viewer.canvas.rotation = (viewer.canvas.rotation + turn + 360) % 360;
            // Re-fits after each turn, since a quarter turn swaps the displayed width and height.
            viewer.setFitToScreen(true);
        } else if (command.equals("close")) {
            ((ViewerFrame) viewer.window).close();
        }
    }
}
