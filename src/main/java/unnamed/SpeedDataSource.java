package unnamed;

/**
 * Transfer speed in Kb/s: the download limit (0 when not obeyed) and the current speed.
 */
public final class SpeedDataSource implements MonitorSource {

    public final long getFirstValue() {
        GlobalOption options = GlobalOption.getInstance();
        return options.isObeyDownloadSpeedLimit() ? options.getDownloadSpeedLimit() : 0;
    }

    public final long getSecondValue() {
        TransferStatusPanel status = AppContext.getInstance().getTransferStatusPanel();
        return status == null ? 0 : (long) (status.getSpeed() / 1024);
    }
}
