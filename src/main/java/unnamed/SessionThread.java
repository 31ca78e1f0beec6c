/*
 * Runs FtpSession.releaseSession for its one session on a separate thread once started.
 */
package unnamed;

public final class SessionThread extends Thread {
	private FtpSession session=null;
	private boolean rec;

    public SessionThread(FtpSession ftpSession,boolean r){
		session=ftpSession;
		rec=r;
	}

	@Override
	public void run() {
        FtpSession.releaseSession(session);
	}
}
