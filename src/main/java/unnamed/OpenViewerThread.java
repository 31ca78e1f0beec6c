package unnamed;

import java.util.List;

public final class OpenViewerThread extends Thread {
   /**
    * Creates the result dialog and shows it if it is ready.
    */
   @Override
   public final void run() {
      // The viewer is built on this thread rather than the caller's. It is shown only when it
      // reports loaded, and otherwise nothing appears.
      ViewerFrame dialog = new ViewerFrame(this.viewerEntry, this.file, this.entries);
      if (dialog.loaded) {
         dialog.setVisible(true);
      }

   }

   /**
    * Creates a new open viewer thread.
    *
    * @param viewerEntry  Viewer to open the file in.
    * @param file     File passed to the dialog.
    * @param entries  List of entries passed to the dialog.
    */
   public OpenViewerThread(ViewerEntry viewerEntry, FileEntry file, List entries) {
      this.file = null;
      this.entries = null;
      this.viewerEntry = null;
      this.viewerEntry = viewerEntry;
      this.file = file;
      this.entries = entries;
   }

   /// File on which to operate.
   private FileEntry file;

   /// List of entries passed to the dialog.
   private List entries;

   /// Viewer to open the file in.
   private ViewerEntry viewerEntry;
}
