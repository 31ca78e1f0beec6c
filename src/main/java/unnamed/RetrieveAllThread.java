/*
 * Marks all six hash rows as being retrieved, computes the hashes of a local file with a new
 * HashCalculator, and then replaces the first table section with the results.
 */
package unnamed;

import java.util.Map;

import resources.bundle.StringUtil;

/**
 * Helper thread computing all hash values of a local file and showing
 * them in the properties table.
 */
final class RetrieveAllThread extends Thread {

    private FileEntry file = null;
    private PropertiesDialog panel;

    public RetrieveAllThread(PropertiesDialog panel, FileEntry file) {
        super();
        this.panel = panel;
        this.file = file;
    }

    @Override
    public final void run() {
        String value = StringUtil.tran("Retrieving") + "...";

        panel.displayedMetadata.put("MD5", value);
        panel.displayedMetadata.put("SHA-1", value);
        panel.displayedMetadata.put("SHA-256", value);
        panel.displayedMetadata.put("SHA-384", value);
        panel.displayedMetadata.put("SHA-512", value);
        panel.displayedMetadata.put("CRC32", value);
        panel.headerTableModel.fireTableDataChanged();

        // panel.changes is replaced by the calculator, so any MetadataSource stored there by a
        // load is no longer referenced from it.
        panel.changes = new HashCalculator(panel);

        Map temp = panel.changes.fetch(null, file);

        // The section is cleared before the results are added, so keys the calculator did not
        // return drop out of the table; an empty result leaves the section empty.
        panel.displayedMetadata.clear();
        panel.displayedMetadata.putAll(temp);
        panel.headerTableModel.fireTableDataChanged();
    }
}
