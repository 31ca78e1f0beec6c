/*
 * Wraps an EntryList for drag-and-drop and clipboard transfers and offers it in four forms: a
 * JVM-local object, a list of Files, newline-separated path text and a text/uri-list string.
 * readEntries works the other way for an incoming Transferable. It tries the local object first,
 * then a file list, then plain text, and returns null when none fits or reading fails. The
 * constructor sets all four enabled flags to true, and those flags decide both the advertised
 * flavors and which branches getTransferData serves.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EntryTransferable
	implements Transferable
{
    private static Log log = LogFactory.getLog(EntryTransferable.class);
    
    /**
     * The entries behind every flavor; the local-object flavor returns this same list reference.
     */
    private EntryList entries;
    private boolean localFlavorEnabled;
    private boolean fileListEnabled;
    private boolean textEnabled;
    private boolean uriListEnabled;
    private boolean unusedFlag;
    public static DataFlavor localObjectFlavor;
    public static DataFlavor uriListFlavor;
	
    /**
     * Builds the two custom flavors once. If the class lookup fails, the error is logged and that
     * flavor field stays null.
     */
    static
	{
		try
		{
			localObjectFlavor = new DataFlavor((new StringBuilder()).append("application/x-java-jvm-local-objectref;class=").append(unnamed.EntryList.class.getName()).toString());
			uriListFlavor = new DataFlavor((new StringBuilder()).append("text/uri-list;class=").append(java.lang.String.class.getName()).toString());
		}
		catch(ClassNotFoundException cnfe)
		{
            log.error(cnfe);
        }
	}

	public EntryTransferable(EntryList entries)
	{
		localFlavorEnabled = true;
		fileListEnabled = true;
		textEnabled = true;
		uriListEnabled = true;
		unusedFlag = false;
		this.entries = entries;
	}

	// This method is used externally, to read from a transferable.
	public static EntryList readEntries(Transferable tr)
	{
		// Declared outside the try so the finally block can close it.
		BufferedReader br = null;
		try
		{
			// Flavors are tried in order of preference, and a local object is returned as is.
			if(tr.isDataFlavorSupported(localObjectFlavor))
				return (EntryList)tr.getTransferData(localObjectFlavor);
			
			if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				List files = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
				int size = files.size();
				EntryList entries = new EntryList();
				for(int i = 0; i < size; i++)
				{
					File f = (File)files.get(i);
					// Null files are skipped, and every other File becomes a FileEntry through
					// FileEntry.fromFile.
					if(f != null)
						entries.add(FileEntry.fromFile(f));
				}

				return entries;
			}
			
			if(tr.isDataFlavorSupported(DataFlavor.stringFlavor))
			{
				br = new BufferedReader(DataFlavor.stringFlavor.getReaderForText(tr));
				EntryList entries = new EntryList();
				for(String s = null; (s = br.readLine()) != null;)
				{
					// Each line is one entry. A single line that fromUserString rejects makes the
					// whole read return null instead of a partial list.
					FileEntry tmp = FileEntry.fromUserString(s);
					if(tmp == null)
						return null;
					entries.add(tmp);
				}

				return entries;
			} else
			{
				return null;
			}
		}
		catch(Exception e)
		{
            // Any failure, such as a cast or IO error, is logged and reported as null, which is
            // the same result as an unsupported transfer.
            log.error(e);
			return null;
		}
		
		finally
		{
			if(br != null)
				try
				{
					br.close();
				}
				catch(IOException ioe) { }
		}
	}

	/**
	 * Lists only the enabled flavors, in the order local object, file list, text, URI list. With
	 * the constructor's settings all four are returned.
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		Vector flavors = new Vector();
		if(localFlavorEnabled)
			flavors.add(localObjectFlavor);
		if(fileListEnabled)
			flavors.add(DataFlavor.javaFileListFlavor);
		if(textEnabled)
			flavors.add(DataFlavor.stringFlavor);
		if(uriListEnabled)
			flavors.add(uriListFlavor);
		DataFlavor flavors2[] = new DataFlavor[flavors.size()];
		flavors.toArray(flavors2);
		return flavors2;
	}

	/**
	 * Answers with the flag of the matching flavor, so a disabled flavor counts as unsupported;
	 * any other flavor is false.
	 */
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		if(flavor.equals(localObjectFlavor))
			return localFlavorEnabled;
		if(flavor.equals(DataFlavor.javaFileListFlavor))
			return fileListEnabled;
		if(flavor.equals(DataFlavor.stringFlavor))
			return textEnabled;
		if(flavor.equals(uriListFlavor))
			return uriListEnabled;
		else
			return false;
	}

	/**
	 * Each call builds the file list or string fresh from the entries, except the local flavor,
	 * which hands back the list itself.
	 */
	public Object getTransferData(DataFlavor flavor)
		throws UnsupportedFlavorException
	{
		int size = entries.size();
		if(flavor.equals(localObjectFlavor) && localFlavorEnabled)
			return entries;
		if(flavor.equals(DataFlavor.javaFileListFlavor) && fileListEnabled)
		{
			Vector files = new Vector(size);
			for(int i = 0; i < size; i++)
			{
				FileEntry entry = (FileEntry)entries.get(i);
				if(entry != null)
				{
					// Linked entries and entries without a local file are left out, so the file
					// list can be shorter than the entry list.
					if(!entry.isLinked())
					{
						File file = entry.getLocalFile();
						if(file != null)
							files.add(file);
					}
				}
			}

			return files;
		}
		if(flavor.equals(DataFlavor.stringFlavor) && textEnabled)
		{
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < size; i++)
			{
				// Paths are joined with '\n' and no trailing newline; for example, two entries
				// give "pathA\npathB".
				sb.append(((FileEntry)entries.get(i)).getAbsolutePath());
				if(i != size - 1)
					sb.append('\n');
			}

			return sb.toString();
		}
		if(flavor.equals(uriListFlavor) && uriListEnabled)
		{
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < size; i++)
			{
				FileEntry entry = (FileEntry)entries.get(i);
				if(entry != null)
				{
					String uri;
					// Local entries become file: URIs built from their absolute path, and other
					// entries use toUri(false, true).
					if(entry.isLocal())
						uri = (new File(entry.getAbsolutePath())).toURI().toString();
					else
						uri = entry.toUri(false, true);
					sb.append(uri);
					// Lines are separated by CRLF as text/uri-list uses, and no separator is added
					// after the last index.
					if(i != size - 1)
						sb.append("\r\n");
				}
			}

			return sb.toString();
		} else
		{
			// Also reached for a known flavor whose flag is off.
			throw new UnsupportedFlavorException(flavor);
		}
	}

}
