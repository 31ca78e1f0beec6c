/*
 * Lets the host field act as a URL entry. Enter runs connect(), and a large change in the text on
 * key release is parsed as a site URL whose parts are spread into the toolbar's fields.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;

final class HostFieldKeyListener extends KeyAdapter {
    private ConnectionToolBar owner;

    HostFieldKeyListener(ConnectionToolBar owner) {
        this.owner = owner;
    }

    public final void keyPressed(final KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            owner.connect();
        }
    }

    public final void keyReleased(final KeyEvent event) {
        FtpSite site;
        String hostString = owner.hostField.getText();
        // Only a length change of more than 3 characters since the last release is parsed, e.g. a
        // 25-character paste into an empty field; typing one character (difference 1) just records
        // the text.
        if (owner.lastHost != null && hostString != null && !hostString.trim().equals("") && Math.abs(owner.lastHost.length() - hostString.length()) > 3) {
            site = new FtpSite();
            owner.remoteDirectory = "";
            try {
                site.setUrl(hostString);
            } catch (MalformedURLException e) {
                owner.lastHost = hostString;
                return;
            }
            if (!site.getUserName().equals("anonymous") && !site.getUserName().equals("")) {
                owner.userField.setText(site.getUserName());
                owner.passwordField.setText(site.getRawPassword());
            }
            // The field is cut back to the bare host, and lastHost takes that shorter text, so the
            // next keystroke is compared against it.
            owner.hostField.setText(site.getHost());
            if (site.getPort() > 0 && FtpSite.namesPort(hostString)) {
                owner.portField.setText(String.valueOf(site.getPort()));
            }
            owner.remoteDirectory = site.getPath();
            owner.lastHost = owner.hostField.getText();
            owner.protocolCombo.setSelectedIndex(site.getProtocol() - 1);
        } else {
            owner.lastHost = hostString;
        }
    }
}
