package unnamed;

import java.util.List;

/**
 * Opens a file in a viewer window (text or image viewer).
 */
public class RuleRunner implements Runnable {
	private ViewerEntry entry;
	private FileEntry file;
	private List siblings;

	/** @param siblings the other files the viewer can step through (image viewer) */
	public RuleRunner(ViewerEntry entry, FileEntry file, List siblings) {
		this.entry = entry;
		this.file = file;
		this.siblings = siblings;
	}

	public void run() {
		ViewerFrame frame = new ViewerFrame(entry, file, siblings);
		if (frame.loaded)
			frame.setVisible(true);
	}
}
