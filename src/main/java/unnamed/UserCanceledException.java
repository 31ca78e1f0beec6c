/*
 * FtpException for an operation the user cancelled; the no-argument form takes its message from
 * StringUtil.tran("User Canceled").
 */
package unnamed;

import resources.bundle.StringUtil;

public final class UserCanceledException extends FtpException {
    public UserCanceledException(String message) {
        super(message);
    }

    public UserCanceledException() {
        super(StringUtil.tran("User Canceled"));
    }
}
