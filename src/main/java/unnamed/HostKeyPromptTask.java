/*
 * Shows a modal Swing option dialog with the host key fingerprint, asks whether to allow the host,
 * and reports the choice to the verifier.
 */
package unnamed;

import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class HostKeyPromptTask implements Runnable {
  private HostKey key;
  private String host;
  private HostKeyVerifier verifier;

  HostKeyPromptTask(HostKeyVerifier verifier, HostKey key, String host) {
    this.verifier = verifier;
    this.key = key;
    this.host = host;
  }

  public final void run() {
    String[] options = HostKeyVerifier.getOptions(verifier);
    int rc = JOptionPane.showOptionDialog
       (verifier.parentComponent,
         StringUtil.tran("The host key fingerprint is") + "\n'" +
         key.getFingerprint() + "'.\n" +
         StringUtil.tran("Do you want to allow this host?"),
        StringUtil.tran("Remote host authentication for") + " " +
         verifier.site.name,
        JOptionPane.YES_NO_CANCEL_OPTION,
        JOptionPane.QUESTION_MESSAGE,
        null,
        options,
        options[0]);

    try {
      // The chosen index means different things depending on how many options the verifier offers.
      // With three, the first accepts with true and the second with false; with two, the first
      // accepts with false. Closing the dialog (-1) or any other choice accepts nothing.
      if (options.length == 3 && rc == 0) {
        verifier.acceptKey (host, key, true);
      } else if (options.length == 2 && rc == 0 || options.length == 3 && rc == 1) {
        verifier.acceptKey (host, key, false);
      }               
    } catch (TransportException e) {
      HostKeyVerifier.handleFailure(verifier, e);
    }
  }
}
