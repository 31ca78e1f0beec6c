/*
 * Applies the overwrite-rules dialog when OK is pressed: first the site settings when a site is
 * set, then the global settings, and finally it disposes the dialog. For each side it commits any
 * cell still being edited and compares the table names and metadata combo against the stored
 * option indices. Only when they differ does it convert every table name back to its index in
 * AppContext.optionNames and write the whole 3×4 array and the metadata index. Site changes only
 * mark the dialog modified, while global changes are saved through GlobalOption.saveSettings.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OverwriteRulesOkListener implements ActionListener {
    private OverwriteRulesDialog owner;

    OverwriteRulesOkListener(OverwriteRulesDialog owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent evt) {
        /*
         * Site tab에 내용이 전혀 없는 경우도 존재한다. 아래와 같은 issue를 점검한다.
         * 
         * 1. Use Global Setting이 변했는가?
         * 2. Site edit table에 변화가 발생했는가?
         * 3. Site Custom Metadata Rules에 어떤게 선택됬는가?
         */
        if(owner.site != null) {
            boolean siteModified = false;
            FtpSite site = owner.site;

            /*
             * Site edit table에 어떤 액션이 있었다면 그 에디팅이 적용되도록
             */
            if(owner.siteTable.isEditing()) {
                // Commits an open combo edit into the model; otherwise the value being edited
                // would be missing from the comparison and conversion below.
                owner.siteTable.getCellEditor().stopCellEditing();
            }

            // A changed use-global flag counts as a change by itself; only when it is unchanged
            // are the table and the metadata combo compared.
            if(owner.siteUseCheckBox.isSelected() == site.isUseGlobalFileExists()) {
                /*
                 * No change at the first level
                 */
                /*
                 * Check the second question now.
                 */
                OverwriteTableModel model = (OverwriteTableModel)owner.siteTable.getModel();
                String[][] entries = model.values;
                boolean tableChanged = false;

                rows:
                for(int downloadSize=0; downloadSize < entries.length; downloadSize++) {
                    for(int direction=0; direction < entries[0].length; direction++) {
                        if(direction != 2 && // the site table shows this column from the global settings
                           !entries[downloadSize][direction].equals(
                               AppContext.optionNames[site.getFileExistsOptions()[downloadSize][direction]])) {
                            tableChanged = true;

                            break rows;
                        }
                    }
                }

                if(tableChanged) {
                    siteModified = true;
                } else {
                    // With an unchanged table, the site still counts as modified when the metadata
                    // combo names a different option than the stored override.
                    siteModified = !AppContext.optionNames[site.getFileExistsOverride()].equals(
                                        owner.siteMetadataCombo.getSelectedItem());
                }
            } else {
                siteModified = true;
            }

            if(siteModified) {
                owner.modified = true;

                site.setUseGlobalFileExists(owner.siteUseCheckBox.isSelected());

                // Rebuilt from all cells, including the Local to Local column the site table never
                // edits, which still holds the site's own value from the model.
                int[][] overwriteOptions = new int[3][4];
                OverwriteTableModel model = (OverwriteTableModel)owner.siteTable.getModel();
                String[][] entries = model.values;

                for(int downloadSize=0; downloadSize < entries.length; downloadSize++) {
                    for(int direction=0; direction < entries[0].length; direction++) {
                        // Maps each name back to its index by linear search; a name that is not
                        // found leaves the cell at the default 0.
                        for(int u=0; u < AppContext.optionNames.length; u++) {
                            if(AppContext.optionNames[u].equals(entries[downloadSize][direction])) {
                                overwriteOptions[downloadSize][direction] = u;

                                break;
                            }
                        }
                    }
                }

                site.setFileExistsOptions(overwriteOptions);

                // Same name-to-index search for the metadata combo; when nothing matches, the
                // site's override stays as it was.
                String stateQ = (String)owner.siteMetadataCombo.getSelectedItem();

                for(int u=0; u < AppContext.optionNames.length; u++) {
                    if(AppContext.optionNames[u].equals(stateQ)) {
                        site.setFileExistsOverride(u);

                        break;
                    }
                }
            }
        }

        /*
         * Global edit table에 어떤 액션이 있었다면 그 에디팅이 적용되도록
         */
        if(owner.globalTable.isEditing()) {
            // Committed separately because the global table can hold its own open edit.
            owner.globalTable.getCellEditor().stopCellEditing();
        }

        OverwriteTableModel model = (OverwriteTableModel)owner.globalTable.getModel();
        String[][] entries = model.values;
        boolean tableChanged = false;

        rows:
        for(int downloadSize=0; downloadSize < entries.length; downloadSize++) {
            for(int direction=0; direction < entries[0].length; direction++) {
                // Unlike the site check, all four directions are compared here, since the global
                // table edits every column.
                if(!entries[downloadSize][direction].equals(
                       AppContext.optionNames[GlobalOption.getInstance().getFileExistsOptions()[downloadSize][direction]])) {
                    tableChanged = true;

                    break rows;
                }
            }
        }

        // Global changes are tracked in this local flag only; owner.modified stays as the site
        // block left it.
        boolean modified = tableChanged ||
                           !AppContext.optionNames[GlobalOption.getInstance().getStateQ()].equals(
                               owner.globalMetadataCombo.getSelectedItem());

        /*
         * Global 설정을 변경 후 저장한다.
         */
        if(modified) {
            int[][] overwriteOptions = new int[3][4];
            model = (OverwriteTableModel)owner.globalTable.getModel();
            entries = model.values;

            for(int downloadSize=0; downloadSize < entries.length; downloadSize++) {
                for(int direction=0; direction < entries[0].length; direction++) {
                    for(int u=0; u < AppContext.optionNames.length; u++) {
                        if(AppContext.optionNames[u].equals(entries[downloadSize][direction])) {
                            overwriteOptions[downloadSize][direction] = u;

                            break;
                        }
                    }
                }
            }

            GlobalOption.getInstance().setFileExistsOptions(overwriteOptions);

            String stateQ = (String)owner.globalMetadataCombo.getSelectedItem();

            for(int u=0; u < AppContext.optionNames.length; u++) {
                if(AppContext.optionNames[u].equals(stateQ)) {
                    GlobalOption.getInstance().setStateQ(u);

                    break;
                }
            }

            // Only global changes are saved here; site changes are only written into the FtpSite
            // object and flagged through owner.modified.
            GlobalOption.getInstance().saveSettings();
        } // end of if modified

        // Disposes in every case, including when nothing changed.
        owner.dispose();
    } // end of actionPerformed

}
