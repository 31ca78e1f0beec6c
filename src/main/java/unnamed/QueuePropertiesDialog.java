/*
 * Builds a modal dialog that shows per-type queue statistics in a span table, with an OK button
 * below it. The constructor adds the button, packs, builds the table through initTable, and then
 * fixes the size at 350 by 280. The table model, the row span model and the renderer each receive
 * this dialog, and they read the queue panel and the OK button through its package fields.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class QueuePropertiesDialog extends JDialog {
    static Log log = LogFactory.getLog(QueuePropertiesDialog.class);

    /**
     * Header labels for the four table columns; their count drives both loops in initTable.
     */
    public static final String[] columnNames = {
        StringUtil.tran("Types"),
        StringUtil.tran("Files"),
        StringUtil.tran("Folders"),
        StringUtil.tran("Size")
    };

    /**
     * Preferred widths, matched by index to columnNames, that give the type column the most room.
     */
    private static int[] columnWidths = new int[] {
        100, 30, 30, 30
    };

    QueuePanel queue = null;

    private JTable    table   = null;

    private QueuePropertiesCloseAction closeAction = new QueuePropertiesCloseAction(this);

    /**
     * Package-visible so the cell renderer can reuse this button's background for header rows.
     */
    JButton okButton = new JButton();

    public QueuePropertiesDialog(Frame frame, boolean modelFlag, QueuePanel queue) {
        super(frame, StringUtil.tran("Queue Properties"), true);

        this.queue = queue;

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("resources/bundle/strings");
        okButton.setText(bundle.getString("ok"));
        okButton.addActionListener(new CloseListener(this));
        getContentPane().add(okButton, BorderLayout.SOUTH);
        pack();
        this.initTable();
        okButton.requestFocus();
  
        // This explicit size replaces the size that pack computed earlier.
        this.setSize(350, 280);
    }

    private void initTable() {
        QueuePropertiesTableModel model =
            new QueuePropertiesTableModel(this);
        table = new SpanTable(new QueuePropertiesRowSpanModel(this), model);

        JScrollPane sp = new JScrollPane(table);

        // The close action is bound on both the table and the root pane, so it applies whether
        // focus is in the table or elsewhere in the dialog.
        NamedAction.bind(table, closeAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        NamedAction.bind(getRootPane(), closeAction, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        sp.getViewport().setBackground(GlobalOption.getInstance().getTableBackgroundColor());
        table.setBackground(GlobalOption.getInstance().getTableBackgroundColor());

        TableColumnModel tcm = table.getColumnModel();
        tcm.setColumnMargin(0);

        TableColumn[] tc = new TableColumn[columnNames.length];

        for (int i = 0; i < columnNames.length; i++) {
            tc[i] = tcm.getColumn(i);
            tc[i].setPreferredWidth(columnWidths[i]);
        }

        QueuePropertiesCellRenderer renderer = new QueuePropertiesCellRenderer(this);
        for (int i = 0; i < columnNames.length; i++) {
            // Every column reports String.class, so each pass registers the same renderer for
            // String cells.
            table.setDefaultRenderer(model.getColumnClass(i), renderer);
        }

        getContentPane().add(sp, BorderLayout.CENTER);
    }
}
