package unnamed;

public final class StatusMessage implements ListingListener {
    public StatusMessage() {
        message = "";
        status = "";
        previousMessage = "";
        previousDetails = "";

    }

    public final void reportInfo(String message) {
        ((StatusMessage)this).message = "";
        ((StatusMessage)this).details = "";
        if (message.startsWith("---> "))
            message = message.substring("---> ".length());
        ((StatusMessage)this).message = message;
    }

    public final void reportWarning(String message) {
        ((StatusMessage)this).previousMessage = ((StatusMessage)this).message;
        ((StatusMessage)this).previousDetails = ((StatusMessage)this).details;
        ((StatusMessage)this).status = message;
    }

    public final void reportError(String details) {
        if (((StatusMessage)this).details != null && !((StatusMessage)this).details.equals(""))
            ((StatusMessage)this).details += "\n" + details;
        else
            ((StatusMessage)this).details = details;
    }

    public final void reportDebug(String message) {
    }

    String message;
    String details = "";
    public String status;
    public String previousMessage;
    public String previousDetails;

}
