package unnamed;

import com.apple.eawt.Application;

public final class MacApplicationHandler extends Application {
	MainFrame mainFrame = null;

	
	/**
	 * @param mFrame
	 * 		the application's main frame
	 */
	public MacApplicationHandler(final MainFrame mFrame) {
		// The frame is stored before the menus and the application listener are registered.
		this.mainFrame = mFrame;

		this.setEnabledAboutMenu(true);
		this.addAboutMenuItem();
		
		this.setEnabledPreferencesMenu(true);
		this.addPreferencesMenuItem();
		
		// register the mac handler
		this.addApplicationListener(new MacAppHandler(this));
	}
}
