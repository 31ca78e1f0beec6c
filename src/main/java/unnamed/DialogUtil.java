package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * General utility methods and some static constants
 */
public class DialogUtil {

	private static Log log = LogFactory.getLog(DialogUtil.class);

	/** list of playing or played sound entries */
	private static List sounds = Collections.synchronizedList(new Vector());
	
	/** constant margin with no space around (used to flatten buttons)*/
	private static Insets noMargin = new Insets(0, 0, 0, 0);

	/** default google search url */
	private static String searchUrl = "http://www.google.com/custom?sa=Search&client=YOUR_ADSENSE_CLIENT_ID&forid=1&ie=UTF-8&oe=UTF-8&cof=GALT%3A%23008000%3BGL%3A1%3BDIV%3A%23336699%3BVLC%3A663399%3BAH%3Acenter%3BBGC%3AFFFFFF%3BLBGC%3A336699%3BALC%3A0000FF%3BLC%3A0000FF%3BT%3A000000%3BGFNT%3A0000FF%3BGIMP%3A0000FF%3BLH%3A32%3BLW%3A75%3BL%3Ahttp%3A%2F%2Fwww.google.com%2Flogos%2FLogo_25wht.gif%3BS%3Ahttp%3A%2F%2Fwww.google.com%3BLP%3A1%3BFORID%3A1&q=";
	/** encoding character set name */
	private static String charsetName = "UTF-8";
	/** number format for file sizes */
	private static java.text.DecimalFormat sizeFormat = new java.text.DecimalFormat(".0");

	/**
	 * cleanup held audio stream data, closing clips that are no longer active
	 *
	 */
	public static void releaseFinishedSounds() {

		if (DesktopOpener.isMac()) {
			return;
		}
		
		SoundEntry currentEntry = null;
		synchronized (sounds) {
			for (int i = 0; i < sounds.size(); i++) {
				currentEntry = (SoundEntry) sounds.get(i);
				try {
					if (currentEntry.clip != null && currentEntry.clip.isActive()) {
						continue;
					}
					if (currentEntry.clip != null) {
						currentEntry.clip.close();
						currentEntry.clip = null;
					}
					if (currentEntry.stream != null) {
						currentEntry.stream.close();
						currentEntry.stream = null;
					}
					sounds.remove(i--);
					log.debug("sound freed.");
				}
				catch (IOException e) {
					log.error(e);
				}
			}
		}
	}

	/**
	 * Play a wave / audio file
	 * 
	 * @param fileName - full path to audio file
	 */
	public static boolean playSound(String fileName) {

		if (DesktopOpener.isMac()) {
			return false;
		}
		
		boolean error = false;
		AudioInputStream stream = null;
		Clip clip = null;

		try {
			stream = AudioSystem.getAudioInputStream(new File(fileName));

			AudioFormat format = stream.getFormat();

			DataLine.Info info = new DataLine.Info(Clip.class, format);
			clip = (Clip) AudioSystem.getLine(info);
			clip.open(stream);

			clip.start();

			SoundEntry entry = new SoundEntry(stream, clip);
			synchronized (sounds) {
				sounds.add(entry);
			}

			return true;
		}
		catch (MalformedURLException e) {
			error = true;
			log.error(e);
		}
		catch (IOException e) {
			error = true;
			log.error(e);
		}
		catch (LineUnavailableException e) {
			error = true;
			log.error(e);
		}
		catch (UnsupportedAudioFileException e) {
			error = true;
			log.error(e);
		}
		catch (Exception e) {
			error = true;
			log.error(e);
		}
		finally {
			if (error) {
				if (clip != null) {
					clip.close();
				}
				if (stream != null) {
					try {
						stream.close();
					}
					catch (IOException e1) {
						log.error("Sound stream free error in sound()");
					}
				}
			}
		}
		return false;
	}

	/**
	 * Centers dialog on screen
	 * 
	 * @param dialog - dialog to center
	 */
	public static void centerDialog(JDialog dialog) {
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension d = dialog.getSize();

		if (d.height > s.height) {
			d.height = s.height;
		}

		if (d.width > s.width) {
			d.width = s.width;
		}

		dialog.setLocation(
			(s.width - d.width) / 2, (s.height - d.height) / 2);
	}
	
	/**
	 * Centers dialog relative to specified window. If window is null dialog
	 * will be centered on the screen; if dialog is bigger than window it is
	 * placed at the window's location.
	 * 
	 * @param window window to center on 
	 * @param dialog dialog to center
	 */
	public static void centerDialogOn(Window window, JDialog dialog) {

		if (window == null) {
			centerDialog(dialog);
			return;
		}
		
		Point windowLocation = window.getLocation();
		Dimension windowDim = window.getSize();
		Dimension s = Toolkit.getDefaultToolkit().getScreenSize();

		Dimension d = dialog.getSize();

		if (d.height > s.height) {
			d.height = s.height;
		}

		if (d.width > s.width) {
			d.width = s.width;
		}
		
		
		if (d.width > windowDim.width || d.height > windowDim.height) {
			dialog.setLocation(windowLocation);	
		}
		else {
			dialog.setLocation(
				windowLocation.x + (windowDim.width - d.width) / 2,
				windowLocation.y + (windowDim.height - d.height) / 2);
		}

	}

	// ----------------------------------------------------------------------------

	/**
	 * Flattens button: 
	 * no margins, no background, flat border, rollover mouse handler
	 * 
	 * @param button - button to flatten
	 */
	public static void flattenButton(AbstractButton button) {
		if (button.getIcon() != null) {
			button.setText(null);
		}
		button.setBorder(ButtonBorders.BORDER);
		button.addMouseListener(ButtonMouseHandler.getInstance());
		button.setMargin(noMargin);
		button.setRequestFocusEnabled(false);
		button.setContentAreaFilled(false);
	}

	// ----------------------------------------------------------------------------

	/**
	 * Joins a 2 dim array of digits into a single string
	 * 
	 * @param digits array of digits to join
	 * @return String representing the whole input
	 */
	public static String joinDigits(int[][] digits) {
		String result = "";

		for (int i = 0; i < digits.length; i++) {
			for (int j = 0; j < digits[0].length; j++) {
				result += digits[i][j];
			}
		}
		return result;
	}

	// ----------------------------------------------------------------------------

	/**
	 * Splits string to array of digits, four digits per row
	 * 
	 * @param in string to be converted to array of digits
	 * @param width ignored
	 * @return array of digits
	 */
	public static int[][] splitDigits(String in, int width) {
		int[][] result;
		int size = in.length() / 4;

		result = new int[size][4];
		try {
			for (int i = 0; i < size; i++) {
				for (int j = 0; j < 4; j++) {
					result[i][j] = Integer.valueOf(String.valueOf(in.charAt((i) * 4 + j)));
				}
			}
		}
		catch (Exception e) {
			log.error(e);
		}
		return result;
	}

	/**
	 * Asks user whether to overwrite exising file - if yes returns true,
	 * if not false so if file does not exists it returns true. If file
	 * is folder shows message dialog and returns false.
	 * 
	 * @param parent - parent frame
	 * @param fileName - full path name of file that could be ovewritten
	 * @return true if file does not exist or overwrite permission granted
	 */
	public static boolean confirmOverwrite(Frame parent, String fileName) {
		File f = new File(fileName);

		if (f.isDirectory()) {
			JOptionPane.showMessageDialog(parent, fileName + " is a directory.", "Error!", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (f.exists()) {
			int result =
				JOptionPane.showConfirmDialog(
					parent, "File " + fileName + " already exists.\n" + "Do you want to overwrite?", "Question", JOptionPane.OK_CANCEL_OPTION);
		
			return (result == JOptionPane.OK_OPTION);
		}
		else {
			return true;
		}
	}

	/**
	 * @param child
	 * @return nearest parent frame of the component, or the main frame if there is none
	 */
	public static Frame findOwnerFrame(Component child) {

		Component result = null;
		Component comp = child;

		if (comp != null) {
			comp = comp.getParent();
			while (!(comp instanceof Frame) && comp != null) {
				comp = comp.getParent();
			}
		}

		if (comp == null) {
			result = AppContext.getInstance().getFrame();
		}
		else {
			result = (Frame) comp;
		}

		return (Frame) result;
	}

	/**
	 * Display error message show as many details as possible
	 * 
	 * @param msg - what is the problem
	 * @param e - exception related to the problem
	 * @return false for callers convenience
	 */
	public static boolean showError(String msg, Exception e) {
		return showErrorIn(null, msg, e);
	}

	/**
	 * Display error message show as many details as possible
	 * 
	 * @param parent - owner of error dialog (can be null)
	 * @param msg - what is the problem
	 * @param e - exception related to the problem
	 * @return false for callers convenience
	 */
	public static boolean showErrorIn(Frame parent, String msg, Exception e) {

		Frame ownerFrame = parent;
		
		if (ownerFrame == null) {
			ownerFrame = AppContext.getInstance().getFrame();
			if (ownerFrame == null) {
				log.warn("error display not initialised! (error was: " + msg + ")");
				JOptionPane.showMessageDialog(null, msg, "Error Message", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		JOptionPane.showMessageDialog(ownerFrame, msg, "Error Message", JOptionPane.ERROR_MESSAGE);

		log.warn("error displayed to user: " + msg, e);
		return false;
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Searches internet for given key word
	 * 
	 * @param keyWord - key word(s) to search for
	 */
	public static boolean searchGoogle(String keyWord) {
		String url = null;
		try {
			url = searchUrl + URLEncoder.encode(keyWord, charsetName);
		}
		catch (UnsupportedEncodingException e) {
			log.error(e);
			return false;
		}
		return openUrl(url);
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Opens given url in the default browser
	 * 
	 * @param url to be opened
	 */
	public static boolean openUrl(String url) {
		javax.jnlp.BasicService bs = null;
		try {
			bs = (javax.jnlp.BasicService) javax.jnlp.ServiceManager.lookup("javax.jnlp.BasicService");
			return bs.showDocument(new java.net.URL(url));
		}
		catch (MalformedURLException e) {
			log.error(e);
			return false;
		}
		catch (javax.jnlp.UnavailableServiceException e) {
			DesktopOpener.openUrl(url);
			return true;
		}
	}

	// ----------------------------------------------------------------------------------

	public static String applyCaseMode(String path, FileEntry entry1, FileEntry entry2) {

		int caseMode = 1;
		FtpSite site = null;

		if (entry1.isRemote() == false && entry2.isRemote() == true) {
			site = (FtpSite) entry2.getSite();
			caseMode = site.getEffectiveUploadLimit();
		}
		else if (entry1.isRemote() == true && entry2.isRemote() == false) {
			site = (FtpSite) entry1.getSite();
			caseMode = site.getEffectiveDownloadLimit();
		}
		else if (entry1.isRemote() == true && entry2.isRemote() == true) {
			site = (FtpSite) entry1.getSite();
			caseMode = site.getEffectiveDownloadLimit();
		}

		if (site != null) {
			if (site.getEffectiveDownloadLimit() != 1 || site.getEffectiveUploadLimit() != 1) {
				if (Customizations.isSkipped(path)) {
					return null;
				}
				if (!entry1.isDirectory() && Customizations.matchesSfpPattern(path)) {
					return null;
				}
				else if (entry1.isDirectory() && Customizations.matchesSdpPattern(path)) {
					return null;
				}
			}
		}
		String result = null;
		switch (caseMode) {
			case 2 :
				result = path.toLowerCase();
				break;
			case 3 :
				result = path.toUpperCase();
				break;
			case 4 :
				if (path.length() > 0) {
					result = path.substring(0, 1).toUpperCase() + path.substring(1);
					break;
				}
			default : // same as original
				result = path;
		}

		return result;
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Abbreviates a string longer than size
	 * 
	 * ...string
	 * interesting...
	 * 
	 * strings shorter than size are padded with spaces
	 * on the left or on the right respectively
	 * 
	 */
	public static String abbreviate(String s, int size, boolean left) {

		if (s == null || size <= 0){
			return s;
		}
		
		if (s.length() > size) {

			if (left) {
				s = "..." + s.substring(s.length() - size + 3);
			}
			else {
				s = s.substring(0, size - 3) + "...";
			}
		}
		else if (s.length() < size) {
			while (s.length() < size) {
				if (left) {
					s = " " + s;
				}
				else {
					s = s + " ";
				}
			}				
		}
		return s;			
	}

	/**
	 * @param duration - in seconds
	 * @return duration in correct format hh:mm:ss
	 */
	public static String formatDuration(double duration) {

		long duration_all = Math.round(duration);
		long hours = duration_all / 3600;
		long minutes = (duration_all % 3600) / 60;
		long seconds = (duration_all % 3600) % 60;

		String result = "";

		if (hours > 1000) {
			return "??:??:??";
		}
		if (hours < 10) {
			result += "0";
		}
		result += (hours + ":");
		if (minutes < 10) {
			result += "0";
		}
		result += (minutes + ":");
		if (seconds < 10) {
			result += "0";
		}
		result += seconds;
		return result;
	}
	
	
	// ----------------------------------------------------------------------------------
	/**
	 * Run an executable with appropriate command line arguments
	 * 
	 * @param commandLine command line (space separated arguments, double quotes group arguments)
	 * @param baseDirectory working directory of the process (can be null)
	 * @param files files substituted for %filename, %file, %file1 and %file2
	 * @return program execution result (true - success)
	 */
	public static boolean runCommand(String commandLine, File baseDirectory, FileEntry [] files) {

		String [] args = null;
		String token = "";
		boolean inTokenChain = false;
		List list = new ArrayList();
		int state = 0;

		// parse the command line
		for (int i = 0; i < commandLine.length(); i++) {

			char c = commandLine.charAt(i);

			if (c == ' ') {
				if (!inTokenChain) {
					// separate the tokens
					if (!token.trim().equals("")) {
						list.add(token);
					}
					token = "";
				}
				else {
					// it's a space inside token chain
					token += c;
				}
			}
			else if (c == '"') {
				if (i < commandLine.length() - 1) {
					if (commandLine.charAt(i + 1) == '"') {
						// doubled quote stands for a literal quote
						token += "\"";
						i++;
					}
					else if (inTokenChain) {
						// adding token from quoted stuff to result set
						if (!token.trim().equals("")) {
							list.add(token);
						}
						token = "";
						inTokenChain = false;
					}
					else {
						// entering token chain
						inTokenChain = true;
					}
				}
				else if (i == commandLine.length() - 1 && !inTokenChain) {
					System.out.println("Error in command ending: " + commandLine);
				}
			}
			else {
				token += c;
			}
		}

		if (!token.trim().equals("")) {
			list.add(token);
		}

		args = (String[]) list.toArray(new String[list.size()]);
		for (int i = 0; i < args.length; i++) {

			if (files != null && files.length > 0) {
				
				FileEntry file1 = null;
				FileEntry file2 = null;

				if (files.length > 0) {
					file1 = files[0];
				}
				if (files.length >= 2) {
					file2 = files[1];
				}
				
				if (file2!=null) {
					args[i] = replaceAll(args[i], "%file2", file2.getCanonicalPath());
				}
				if (files.length > 0 && file1!=null) {
					args[i] = replaceAll(args[i], "%filename", file1.getName2());
					
					args[i] = replaceAll(args[i], "%file1", file1.getCanonicalPath());
					args[i] = replaceAll(args[i], "%file", file1.getCanonicalPath());
				}
			}
		}
		
		boolean result = true;
		try {
			AppContext.getInstance();

			if (baseDirectory == null) {
				Runtime.getRuntime().exec(args, null);
			}
			else {
				Runtime.getRuntime().exec(args, null, baseDirectory);
			}
		}
		catch (IOException e) {
			log.error(e);
			ListingListener bt = AppContext.getInstance().getLogger((BrowserTab) null);
			if (bt != null) {
				bt.reportWarning(e.getMessage());
			}
			result = false;
		}

		return result;
	}

	public static boolean runProcess(String processCommand, String inputParametersLine, File baseDirectory, FileEntry[] files) {

		String [] args = null;
		FileEntry file1 = null;
		FileEntry file2 = null;

		if (files != null) {
			if (files.length > 0) {
				file1 = files[0];
			}
			if (files.length >= 2) {
				file2 = files[1];
			}
		}

		if (processCommand.equals("%file")) {
			if (file1 == null) {
				String message = "Failed to execute: " + ((baseDirectory == null) ? "" : baseDirectory.getName()) + ">" + processCommand;
				log.error(message);
				ListingListener bt = AppContext.getInstance().getLogger((BrowserTab) null);
				bt.reportDebug(message);
			}
			else {
				try {
					processCommand = file1.getPath();
				}
				catch (IOException e) {
					processCommand = file1.getAbsolutePath();
				}
			}
		}
		
		log.debug("Run process: " + processCommand + " " + inputParametersLine);

		if (inputParametersLine != null && !inputParametersLine.trim().equals("")) {

			// parse input parameters line
			
			StringTokenizer st = new StringTokenizer(inputParametersLine, " ");
			Vector tokens = new Vector();
			while (st.hasMoreTokens()) {
				tokens.add(st.nextToken());
			}

			args = new String[1 + tokens.size()];
			args[0] = processCommand;

			int i = 1;
			for (Iterator it = tokens.iterator(); it.hasNext(); ) {

				String token = (String) it.next();
				if (files != null && files.length > 0) {

					// replace symbolic parameters values with real ones

					if (file2!=null) {
						token = replaceAll(token, "%file2", file2.getCanonicalPath());
					}
					if (files.length > 0 && file1!=null) {
						token = replaceAll(token, "%filename", file1.getName2());
						token = replaceAll(token, "%file1", file1.getCanonicalPath());
						token = replaceAll(token, "%file", file1.getCanonicalPath());
					}
				}
				args[i++] = token;
			}

		}
		else {
			args = new String[1];
			args[0] = processCommand;
		}

		boolean result = true;
		try {
			AppContext.getInstance();

			if (baseDirectory == null) {
				Runtime.getRuntime().exec(args, null);
			}
			else {
				Runtime.getRuntime().exec(args, null, baseDirectory);
			}
		}
		catch (IOException e) {
			log.error(e);
			ListingListener bt = AppContext.getInstance().getLogger((BrowserTab) null);
			if (bt != null) {
				bt.reportWarning(e.getMessage());
			}
			result = false;
		}

		return result;
	}

	/**
	 * Replaces every literal occurrence of searchString with replaceString
	 */
	public static String replaceAll(String wholeString, String searchString, String replaceString) {
		int startIndex = 0;
		int foundIndex = 0;
		StringBuffer result = new StringBuffer();
		
		while ((foundIndex = wholeString.indexOf(searchString, startIndex)) >= 0) {
			result.append(wholeString.substring(startIndex, foundIndex));
			result.append(replaceString);
			startIndex = foundIndex + searchString.length();
		}
		result.append(wholeString.substring(startIndex));

		return result.toString();
	}

	/**
	 * @param number - integer to output
	 * @param maxNumber - number of digits equals number of digits in maxNumber
	 * @return string representation of padded number
	 */
	public static String padNumber(int number, int maxNumber){

		int number2 = number;
		
		if (number < 0 || maxNumber < 0) {
			ErrorLog.warn("Wrong input number");
			return "";
		}

		int digitCount = 0;
		while (maxNumber>0) {
			maxNumber /= 10;
			digitCount++;
		}
		int maxDigitCount = digitCount;
		digitCount=0;

		while (number2>0) {
			number2 /= 10;
			digitCount++;
		}
		
		if (digitCount > maxDigitCount) {
			return String.valueOf(number);
		}

		String result = "";
		for (int i=digitCount; i<maxDigitCount; i++) {
			result += "0";
		}
		result += (number > 0 ? String.valueOf(number) : "");
		
		return result;
	}

	public static final String formatByteSize(long s) {

		String result = "";
		if (s>=1073741824) {
			result = sizeFormat.format(s / 1073741824D) + "G";
		}
		else if (s>=1048576) {
			result = sizeFormat.format(s / 1048576D) + "M";
		}
		else if (s>=1024) {
			result = sizeFormat.format(s / 1024D) + "k";
		}
		else {
			result = s + "b";
		}
		return result;
	}

	
	public final static String toHex(byte[] b) {

        StringBuffer result = new StringBuffer(b.length << 1);
        for (int i = 0; i < b.length; i++) {

            String s = Integer.toHexString(0xFF & b[i]);
            if (s.length() == 1) {
                s = '0' + s;
            }
            result.append(s);
        }
        return result.toString().toUpperCase();
    }

    public final static byte[] fromHex(String h) {
    	
    	int resultSize = h.length() >> 1;
        byte[] result = new byte[resultSize];

        for (int i = 0; i < resultSize; i++) {
        	
            result[i] = (byte) Integer.parseInt(h.substring(i << 1, (i << 1) + 2), 16);
        }
        return result;
    }
    
	// ----------------------------------------------------------------------------------

	public static void refreshLocalPanels() {
		BrowserTab source = AppContext.getInstance().getActivePanel();
		BrowserTab target = AppContext.getInstance().getOtherPanel();
		
		if (source != null && source instanceof FileChooserPanel){
			((FileChooserPanel) source).updateSelectedFiles();
		}
		if (target != null && target instanceof FileChooserPanel){
			((FileChooserPanel) target).updateSelectedFiles();
		}
	}

	// ----------------------------------------------------------------------------------

	/**
	 * Adds recent entry to combo boxes like location/filter
	 */
	public static void addRecentEntry(JComboBox aComboBox, String aValue) {
		if (aValue == null || aValue.equals("")) {
			return;
		}

		aComboBox.removeItem(aValue);
		aComboBox.insertItemAt(aValue, 0);


		aComboBox.getEditor().setItem(aValue);
	}

	// ----------------------------------------------------------------------------------

	public static void scrollToRow(JTable aTable, int aRowIndex) {
		
		if (aTable == null || aRowIndex >= aTable.getRowCount()) {
			return;
		}

		aTable.getSelectionModel().setSelectionInterval(aRowIndex, aRowIndex);

		Rectangle visibleRect = aTable.getVisibleRect();
		int centerYpoint = visibleRect.y + (visibleRect.height / 2);
		Rectangle cellRect = aTable.getCellRect(aRowIndex, 0, true);					

		if (!visibleRect.contains(cellRect)) {
			if (centerYpoint < cellRect.y) {
				cellRect.y = cellRect.y - visibleRect.y + centerYpoint;
			}
			else {
				cellRect.y = cellRect.y + visibleRect.y - centerYpoint;
			}
			aTable.scrollRectToVisible(cellRect);
		}
	}

}
