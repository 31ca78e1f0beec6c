package unnamed;

import java.util.List;

public final class PropertiesThread extends Thread {
   /**
    * Creates the result dialog and shows it if it is ready.
    */
   @Override
   public final void run() {
      ViewerFrame dialog = new ViewerFrame(this.fileOwner, this.file, this.entries);
      if (dialog.loaded) {
         dialog.setVisible(true);
      }

   }

   /**
    * Creates a new properties thread.
    *
    * @param owner    File owner.
    * @param file     File passed to the dialog.
    * @param entries  List of entries passed to the dialog.
    */
   public PropertiesThread(ViewerEntry owner, FileEntry file, List entries) {
      this.file = null;
      this.entries = null;
      this.fileOwner = null;
      this.fileOwner = owner;
      this.file = file;
      this.entries = entries;
   }

   /// File on which to operate.
   private FileEntry file;

   /// List of entries passed to the dialog.
   private List entries;

   /// File owner.
   private ViewerEntry fileOwner;
}
