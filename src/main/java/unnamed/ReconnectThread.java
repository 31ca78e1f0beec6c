/*
 * Retries a site's connection up to the site's effective retry count, waiting the effective retry
 * delay in one-second steps between attempts. Each attempt opens a session for the tab and
 * connects. On success it moves the tab to the directory and marks the bookmark as home. The loop
 * also ends on cancel, app shutdown, a user cancel, an IllegalArgumentException, a failed connect
 * to a site that FtpSession.isProOnly flags, or an interrupt. At the end the thread clears itself
 * as the model's connect thread.
 */
package unnamed;

final class ReconnectThread extends Thread {
    private FileListModel owner;
    private FtpFile directory=null;
    FtpSession session=null; // reconnect to which
    BrowserTab tab=null; // on which tab
    /**
     * Checked before each attempt, after it, and in each one-second step of the wait, so a cancel
     * ends the loop within about a second.
     */
    boolean cancelled = false;
    private boolean autoReconnect = false; // reconnect for auto reconnect?

    public ReconnectThread(FileListModel owner, FtpFile parent, BrowserTab tab, boolean autoReconnect) {
	super();
	this.owner = owner;
	this.tab = tab;
	this.directory = parent;
	this.autoReconnect = autoReconnect;
    }

    /**
     * Waits on this thread's own monitor for up to one second. A retry delay of N seconds becomes
     * N such waits.
     */
    private synchronized void waitBriefly() throws InterruptedException {
	wait(1000); // 1 sec
    }

    @Override
    public final void run() {
	int counter=0;
	FtpSite site = (FtpSite) directory.getSite();

	boolean showError = true;
	LOOP:
	    while (AppContext.getInstance().isRunning() && !cancelled &&
		    ++counter <= site.getEffectiveRetryCount()) {
		session = owner.openSession(directory, tab);
		if (session == null) {
		    break LOOP;
		}

		try {
		    session.connect();
		    if (!session.isConnected() && FtpSession.isProOnly(site)) {
			showError = false; // the free edition's "Pro only" refusal is final, like a cancel
			break LOOP;
		    }

		    if (autoReconnect && session.isConnected()) {
			if (site.getPath().trim().equals("") &&
				directory.getCanonicalPath().equals(directory.getSeparator())) {
			    // no initial path set: follow the directory the server reports
			    directory = FtpFile.resolve(directory, session.getCurrentDirectory());
			}
		    }
		} catch (UserCanceledException e) {
		    showError = false;
		    if (session.getStatusListener() != null) {
			session.getStatusListener().reportError(e.getMessage());
		    }
		    FileListModel.log.info(e.getMessage());
		    break LOOP;
		} catch (FtpException fe1) {
		    if (session.getStatusListener() != null) {
			session.getStatusListener().reportError(fe1.getMessage());
		    }
		    FileListModel.log.error(fe1);
		} catch (IllegalArgumentException iae1) {
		    if(session.getStatusListener() !=null) {
			session.getStatusListener().reportError(iae1.getMessage());
		    }
		    FileListModel.log.error(iae1);
		    break LOOP;
		} finally {
		    // After a failed attempt that should be shown, the status line announces the next
		    // retry, for example 'Reconnect #1 to host in 5 seconds.'
		    if(!cancelled && !session.isConnected() && showError && session.getStatusListener() !=null) {
			session.getStatusListener().reportInfo("Reconnect #"+counter +" to "+site.getHost() + " in "+ site.getEffectiveRetryDelay()+" seconds.");
		    }
		    owner.closeSession();

		    if(cancelled) {
			FtpSession.disconnectInBackground(session, false);
			break LOOP;
		    }
		}
		if(session.isConnected()) {
		    if(!cancelled) {
			((FileBrowserPanel) tab).setCurrentDirectory(directory);
			((FileBrowserPanel) tab).setBookmarkAsHome(true);
		    }
		    break LOOP;
		}
		try {
		    if(cancelled) {
			break LOOP;
		    }
		    for (int i = 0; i < site.getEffectiveRetryDelay() &&
			    !cancelled; i++) {
			waitBriefly();
		    }
		}
		catch (InterruptedException ie) {
		    FileListModel.log.info("Reconnect interrupted");
		    break LOOP;
		}
	    } // end of while

	if (owner.getConnectThread() == this) {
	    owner.setConnectThread(null);
	}
    }

}
