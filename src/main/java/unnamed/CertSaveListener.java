/*
 * Lets the user pick a file, writes the viewer panel's certificate there in its encoded form, and
 * reports failures in an error dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import resources.bundle.StringUtil;

final class CertSaveListener implements ActionListener {
   private CertificateViewerPanel dialog;
   CertSaveListener(CertificateViewerPanel dialog) {
      this.dialog = dialog;
   }
   public final void actionPerformed(ActionEvent ev) {
      CertificateViewerPanel dialog = this.dialog;
      
      // A missing PKIHOME property gives a null path, which opens the chooser at its default
      // directory.
      JFileChooser chooser = new JFileChooser(System.getProperty("PKIHOME"));
    	chooser.setDialogTitle(StringUtil.tran("Please specify a location to save this certificate"));
    	ExtensionFileFilter filter = new ExtensionFileFilter();
      filter.addExtension("der");
      filter.setDescription(StringUtil.tran("Certificate File") + " (*.der)");
      chooser.addChoosableFileFilter(filter);
      int returnVal = chooser.showSaveDialog(dialog);
      String certFilePath = null;
      // On cancel or error the path stays null and nothing happens.
      if(returnVal == JFileChooser.APPROVE_OPTION) {
         certFilePath = chooser.getSelectedFile().toString();
      }
      if(certFilePath != null) {
      	// The check ignores case, so "cert.DER" is kept while "cert" becomes "cert.der"; the
      	// overwrite prompt then checks the final name.
      	if(!certFilePath.toLowerCase().endsWith(".der"))
      		certFilePath += ".der";
	      if(!DialogUtil.confirmOverwrite(DialogUtil.findOwnerFrame(dialog), certFilePath))
	      	return;
	      try {
		   	FileOutputStream output = new FileOutputStream(certFilePath);
		      output.write(dialog.certificate.getEncoded());
		      output.close();
	      }
	      catch(Exception ex) {
	   	   // Failures in opening, encoding or writing all land here.
	   	   JOptionPane.showMessageDialog(dialog, ex.getMessage(), StringUtil.tran("Error") + "!", JOptionPane.ERROR_MESSAGE);
	      }
      }
   }
}
