/*
 * Collects status text from listing callbacks. An info call clears the details and stores the
 * message, without a leading "---> " marker. Error text piles up in details one line at a time. A
 * warning first copies the current message and details into the previous fields and then becomes
 * the status. Debug calls are ignored.
 */
package unnamed;

public final class StatusMessage implements ListingListener {
    public StatusMessage() {
        message = "";
        status = "";
        previousMessage = "";
        previousDetails = "";

    }

    public final void reportInfo(String message) {
        this.message = "";
        this.details = "";
        if (message.startsWith("---> "))
            message = message.substring("---> ".length());
        this.message = message;
    }

    public final void reportWarning(String message) {
        this.previousMessage = this.message;
        this.previousDetails = this.details;
        this.status = message;
    }

    public final void reportError(String details) {
        if (this.details != null && !this.details.equals(""))
            this.details += "\n" + details;
        else
            this.details = details;
    }

    public final void reportDebug(String message) {
    }

    String message;
    String details = "";
    public String status;
    public String previousMessage;
    public String previousDetails;

}
