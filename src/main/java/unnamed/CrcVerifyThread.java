/*
 * Verifies files against CRC checksum listings on a background thread and reports each result in a
 * progress dialog. Every entry in the given list is read as a text listing in the configured view
 * encoding. Each non-comment line of a listing names a file relative to the listing's own folder,
 * followed by its expected checksum. One calculator and one dialog are shared across all listings.
 * For each listing the code counts matches, mismatches, I/O failures and missing files, and logs a
 * summary line when that listing ends.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.List;

import resources.bundle.StringUtil;

 final class CrcVerifyThread extends Thread {
    private List         files         = null;

    public CrcVerifyThread(FileSearchModel model, List files) {
        this.files = files;
    }

    @Override
    public final void run() {
        ChecksumCalculator cc = null;
        // A single calculator is reused for every file, and its output in the "hexup" format is
        // what each listed checksum is compared against.
        cc = new CrcChecksumCalculator();
        cc.setFormat("hexup");
        ProgressDialog progress = new ProgressDialog(AppContext.getInstance().getFrame(), StringUtil.tran("Verify CRC Checksums"),
            StringUtil.tran("Verifying CRC for"));
        progress.setDetailsVisible(true,true);
        progress.setVisible(true);
        for (int i = 0; i < files.size(); i++) {
            LineNumberReader in = null;
            try {
                // Each list element must be a FileEntry for a checksum listing, and the names
                // inside it resolve against that listing's parent folder.
                FileEntry crcFile = (FileEntry) files.get(i);
                FileEntry dir = crcFile.getParentFile();
                if (dir == null) {
                    AppContext.getInstance().getLogger(null).reportInfo("Cannot find the parent dir for " + crcFile.getCanonicalPath());
                    continue;
                }
                try {
                    in = new LineNumberReader(new InputStreamReader(crcFile.openInputStream(), GlobalOption.getInstance().getViewEncoding()));
                    String line = null;
                    FileEntry f = null;
                    int checking = 0, ok = 0, error = 0, ioerror = 0, fileNotExists = 0;
                    while ((line = in.readLine()) != null) {
                        line = line.trim();
                        // Lines starting with a semicolon are comment lines and are skipped; a
                        // blank line has no space and is dropped by the index check below.
                        if (line.startsWith(";"))
                            continue;
                        try {
                            // Splitting at the last space lets file names contain spaces: "sub
                            // dir/a b.bin 1A2B3C4D" gives path "sub dir/a b.bin" and checksum
                            // "1A2B3C4D". A line with no space yields -1 and is skipped.
                            int index = line.lastIndexOf(' ');
                            if (index <= 0)
                                continue;
                            String filePath = line.substring(0, index);
                            String crc = line.substring(index + 1);
                            f = FileEntry.child(dir, filePath);
                            // Missing files count only toward fileNotExists and not toward
                            // checking, so the "ok x/y" ratio covers only files that were actually
                            // hashed.
                            if (f == null || !f.exists2()) {
                                fileNotExists++;
                                continue;
                            }
                            checking++;
                            // Attaches the dialog as the entry's monitor before hashing starts.
                            f.setMonitor(progress);
                            cc.compute(f, true);
                            String crc2 = cc.getResult();
                            // The comparison ignores case, so the letter case of the listing's
                            // checksum does not matter.
                            if (crc2.equalsIgnoreCase(crc)) {
                                ok++;
                                progress.log(StringUtil.tran("ok") + " " + f.getName2());
                            } else {
                                error++;
                                progress.log(StringUtil.tran("Error") + " " + f.getName2());
                            }
                        } catch (IOException e) {
                            ioerror++;
                            if (f != null)
                                progress.log(StringUtil.tran("Error") + " " + f.getName2());
                        } catch (UserCanceledException e) {
                            AppContext.getInstance().getLogger(null).reportInfo(StringUtil.tran("User canceled"));
                            // Cancelling stops only the current listing; its summary is still
                            // logged and the outer loop moves on to the next listing.
                            break;
                        }
                    }
                    progress.log(" ");
                    // The error total adds the three counters. For example, 3 matches out of 4
                    // hashed files plus 2 missing files gives "ok 3/4, Error 3 (CRC Error 1, IO
                    // Error 0, File Not Exist Error 2)".
                    progress.log(StringUtil.tran("ok") + " " + ok + "/" + checking + ", " + StringUtil.tran("Error") + " "
                        + (error + ioerror + fileNotExists) + " (" + StringUtil.tran("CRC Error") + " " + error + ", " + StringUtil.tran("IO Error")
                        + " " + ioerror + ", " + StringUtil.tran("File Not Exist Error") + " " + fileNotExists + ")");
                    if (error + ioerror + fileNotExists > 0) {
                        progress.markFinished();
                    } else {
                        progress.markFinished();
                    }
                } catch (FileNotFoundException e) {
                }
            } catch (IOException fe1) {
                // I/O failures outside a single line's check, such as reading the listing itself,
                // are logged, and the loop continues with the next listing.
                AppContext.getInstance().getLogger(null).reportInfo(fe1.getMessage());
                FileSearchModel.log.error(fe1.getMessage());
            } finally {
                // Each listing's reader is closed in every iteration, whether that listing
                // finished, was skipped or failed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
