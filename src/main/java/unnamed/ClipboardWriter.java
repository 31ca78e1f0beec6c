/*
 * Puts plain text on the system clipboard and registers itself as the clipboard owner. When
 * another program replaces the contents, the ownership-lost notice is ignored.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ClipboardWriter
	implements ClipboardOwner
{

    private static Log log = LogFactory.getLog(ClipboardWriter.class);
    
	public final void lostOwnership(Clipboard aClipboard, Transferable aContents)
	{}

	public final void setClipboardText(String s)
	{
		StringSelection aStringSelection = new StringSelection(s);
		Clipboard aClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Because this object is passed as owner, lostOwnership is called here once other contents
		// take the clipboard, and that method does nothing.
		aClipboard.setContents(aStringSelection, this);
	}

	public ClipboardWriter()
	{}

}
