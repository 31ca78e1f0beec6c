/*
 * Reads a whole file into a read-only monospaced text area in the chosen encoding and searches it
 * with settings taken from a FindDialog. searchPosition carries where the next search starts: the
 * caret when the dialog is confirmed, then the end of each match, so repeated findNext calls step
 * through matches. The info panel shows the search status in label 0 and the file size in label 2,
 * and deactivating the tab empties the text.
 */
package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

/**
 * The built-in text viewer: shows a file read in the chosen encoding, with find
 * and line wrapping.
 */
public class TextViewerPanel extends ViewerBase {
    private static Log log = LogFactory.getLog(TextViewerPanel.class);

    JTextArea textArea = new JTextArea();
    ContentPanel panel = new ContentPanel();
    FindDialog findDialog;
    int searchPosition = 0;

    private JScrollPane scrollPane = new JScrollPane(textArea);

    public TextViewerPanel() {
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    }

    public ViewerTab createInstance() {
        return new TextViewerPanel();
    }

    /**
     * On a read error the failure is logged and false returned with the text area unchanged; on
     * success the caret moves to the top and title and size are updated.
     */
    public boolean openFile(FileEntry file, List files, String encoding) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(file.openInputStream(), encoding));
            try {
                char[] buf = new char[8192];
                int n;
                // A Reader returns at least one char or -1 for a non-empty buffer, so the loop
                // ends only at the end of the stream.
                while ((n = reader.read(buf)) > 0) {
                    text.append(buf, 0, n);
                }
            } finally {
                // Closing the reader also closes the file's stream, even when reading throws.
                reader.close();
            }
        } catch (IOException e) {
            log.warn("Cannot read " + file, e);
            return false;
        }
        textArea.setText(text.toString());
        textArea.setCaretPosition(0);
        titleSetter.setTitle(file.getName2());
        panel.setLabelText(2, DialogUtil.formatByteSize(file.getLength()));
        return true;
    }

    public void showFindDialog() {
        findDialog = new FindDialog(window);
        DialogUtil.centerDialogOn(window, findDialog);
        findDialog.setVisible(true);
        // A cancelled dialog searches nothing and keeps the previous position.
        if (findDialog.confirmed) {
            searchPosition = textArea.getCaretPosition();
            findNext(false);
        }
    }

    public void findNext(boolean reverse) {
        // Without a dialog shown or a search text, find next does nothing.
        if (findDialog == null || findDialog.findText == null) {
            return;
        }
        String text = textArea.getText();
        String what = findDialog.findText;
        if (!findDialog.caseSensitive) {
            text = text.toLowerCase();
            what = what.toLowerCase();
        }
        int found;
        // The XOR lets reverse flip the dialog's direction: forwards with reverse true searches
        // backwards.
        if (findDialog.searchForwards ^ reverse) {
            found = text.indexOf(what, searchPosition);
        } else {
            // Backward start skips the match just selected: after "ab" matched at 10,
            // searchPosition is 12, so the search starts at 12-2-1=9 and finds only matches
            // beginning at 9 or earlier.
            found = text.lastIndexOf(what, searchPosition - what.length() - 1);
        }
        if (found < 0) {
            panel.setLabelText(0, StringUtil.tran("Not found"));
            return;
        }
        panel.setLabelText(0, "");
        textArea.select(found, found + what.length());
        // Both directions store the match end, which the backward formula above relies on.
        searchPosition = found + what.length();
    }

    public void toggleLineWrap() {
        textArea.setLineWrap(!textArea.getLineWrap());
        // Word wrapping is switched on and off together with line wrapping.
        textArea.setWrapStyleWord(textArea.getLineWrap());
    }

    public void onActivated() {
        textArea.requestFocusInWindow();
    }

    public void onDeactivated() {
        // The text is dropped on deactivation, so the file must be opened again to show it.
        textArea.setText("");
    }

    public JMenu[] createMenus() {
        JMenu menu = new JMenu(StringUtil.tran("Edit"));
        menu.add(new FindAction(this));
        menu.add(new FindNextAction(this));
        menu.add(new ReverseFindNextAction(this));
        menu.addSeparator();
        menu.add(new WrapLinesAction(this));
        return new JMenu[] {menu};
    }

    public Component getComponent() {
        return scrollPane;
    }

    public JPanel getInfoPanel() {
        return panel;
    }
}
