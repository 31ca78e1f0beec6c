package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Makes a label a link: the hand cursor over it, and a click opens the url in
 * the browser.
 */
public class HyperlinkHandler extends MouseAdapter {

    public String url;

    public HyperlinkHandler(JLabel label, int style, String url) {
        this.url = url;
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void mouseClicked(MouseEvent e) {
        DialogUtil.openUrl(url);
    }
}
