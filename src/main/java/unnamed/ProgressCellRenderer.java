/*
 * Renders each cell of the transfer queue table from a TransferItem row value, choosing an icon,
 * text, tooltip or a shared progress bar for each column. getTableCellRendererComponent first sets
 * alignment, colours and font, then branches on the column index. The status and action columns
 * show icons only, column 4 returns one reused JProgressBar, and the speed, elapsed and remaining
 * columns show text only while the item's state is 1. setValue fills in path-like values with file
 * icons, and setText copies each label into the tooltip.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.LogFactory;

import resources.bundle.StringUtil;

public class ProgressCellRenderer extends DefaultTableCellRenderer {
    /**
     * Created on the first column-4 render and reused for every row after that, so its value,
     * string and border are set again on each call.
     */
    private JProgressBar progressBar = null;

    static {
        // The returned log is not stored; the block only calls the logging factory when the class
        // loads.
        LogFactory.getLog(ProgressCellRenderer.class);
    }

    /**
     * The owner panel is not kept; only the border is cleared.
     */
    ProgressCellRenderer(QueuePanel owner) {
        this.setBorder(null);
    }

    @Override
    public void setText(String label) {
        super.setText(label);
        // Because every setText also sets the tooltip, a branch that wants a different tooltip
        // must call setToolTipText after setText, as the status and action columns do.
        this.setToolTipText(label);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object o,
                                                   boolean isSelected, boolean hasFocus, int row, int col) {
        try {
            // The cast comes before the null check; casting null succeeds, so blank rows still
            // reach the branch below.
            TransferItem item = (TransferItem) o;

            if (o == null) {
                // 处理空白行的情况 
                setIcon(null);
                setText("");
            } else {
                // 设置单元格的对齐方式
                if (col == 3) {
                    // The size column is right-aligned; the status, action, remaining, elapsed and
                    // retry columns are centred; all the others start at the leading edge.
                    this.setHorizontalAlignment(SwingConstants.TRAILING);
                } else if (col == 0 || col == 1 || col == 6 || col == 7 || col == 8) {
                    this.setHorizontalAlignment(SwingConstants.CENTER);
                } else {
                    this.setHorizontalAlignment(SwingConstants.LEADING);
                }

                // 设置单元格背景色
                if (!table.isRowSelected(row)) {
                    // On unselected rows the status cell takes the colour of the item's thread
                    // when the index is below the configured concurrency, e.g. index 2 with 3
                    // threads; other indexes and other columns use the table background.
                    if (col == 0) {
                        this.setForeground(table.getForeground());
                        short threadIndex = item.getThreadIndex();
                        if (threadIndex >= 0 && threadIndex < GlobalOption.getInstance().getConcurrentNum()) {
                            this.setBackground(GlobalOption.getInstance().getThreadColor(threadIndex));
                        } else {
                            this.setBackground(table.getBackground());
                        }
                    } else {
                        this.setForeground(table.getForeground());
                        this.setBackground(table.getBackground());
                    }
                } else if (col == 0) {
                    this.setForeground(table.getForeground());
                } else {
                    // 是否失去了焦点
                    if (!table.isFocusOwner() && AppContext.getInstance().getActivePanel() != null && !AppContext.getInstance().getActivePanel().isShowing()) {
                        // 失去焦点的底色和前景色
                        this.setForeground(table.getForeground());
                        // The unfocused selection colour applies only when the table lacks focus
                        // and an active panel exists but is not showing; otherwise the normal
                        // selection colours are used.
                        this.setBackground(AppContext.unfocusedSelectionBackground);
                    } else {
                        // 获取焦点的底色和前景色
                        this.setForeground(table.getSelectionForeground());
                        this.setBackground(table.getSelectionBackground());
                    }
                }
                this.setFont(GlobalOption.getInstance().getTableFont());

                if (col == 0) { // 状态			
                    // State 1 shows the running icon, and state 4 the completed icon. State 2
                    // shows the resumable icon when a schedule exists and the pending icon
                    // otherwise. Any other state sets no icon here.
                    switch (((TransferItem) o).getState()) {
                        case 1: // 状态为：正在传送
                            setIcon(AppContext.iconRunning); // 设置为：正在传送图标
                            break;
                        case 2:
                            if (((TransferItem) o).getSchedule() != null) {
                                setIcon(AppContext.iconResumable); // 设置为：可以续传图标			
                            } else {
                                setIcon(AppContext.iconPending); // 设置为：等待传送图标	
                            }
                            break;
                        case 4:
                            setIcon(AppContext.iconCompleted); // 设置为：已经完成图标
                            break;
                        default:
                            break;
                    }
                    setText("");

                    // Running items with a thread index get the action label in the tooltip and
                    // the thread's colour as background, replacing the background chosen earlier,
                    // even on selected rows.
                    if (((TransferItem) o).getState() == 1 && ((TransferItem) o).getThreadIndex() >= 0) {
                        setToolTipText(((TransferItem) o).getActionLabel() + "; " + ((TransferItem) o).getStatusText());
                        setBackground(GlobalOption.getInstance().getThreadColor(((TransferItem) o).getThreadIndex()));
                    } else {
                        setToolTipText(((TransferItem) o).getStatusText());
                        setBackground(table.getBackground());
                    }
                    return this;
                } else if (col == 2) { // 来源
                    // The source is rendered through setValue, which chooses text and icon by the
                    // value's type.
                    setValue(((TransferItem) o).getSourceSite());
                    return this;
                } else if (col == 1) { // 动作
                    // Transfer kinds 0 to 5 each have their own icon; any other kind gets one
                    // shared fallback icon.
                    switch (((TransferItem) o).getTransferKind()) {
                        case 0:
                            this.setIcon(AppContext.iconKind0);
                            break;
                        case 1:
                            this.setIcon(AppContext.iconKind1);
                            break;
                        case 2:
                            this.setIcon(AppContext.iconKind2);
                            break;
                        case 3:
                            this.setIcon(AppContext.iconKind3);
                            break;
                        case 4:
                            this.setIcon(AppContext.iconKind4);
                            break;
                        case 5:
                            this.setIcon(AppContext.iconKind5);
                            break;
                        default:
                            this.setIcon(AppContext.iconKindOther);
                            break;
                    }
                    setText("");
                    // Set after setText so the action label is not replaced by the empty-text
                    // tooltip.
                    this.setToolTipText(((TransferItem) o).getActionLabel());
                    return this;
                } else if (col == 9) { // 去向
                    this.setIcon(null); // 目的地无需置图标
                    // The destination stays blank when there is no target or the item is a delete.
                    if (((TransferItem) o).getTargetSite() == null || ((TransferItem) o).isDelete()) {
                        setText("");
                    } else {
                        setText(((TransferItem) o).getTargetSite().getAbsolutePath());
                    }
                    return this;
                } else if (col == 10) { // 操作		
                    this.setIcon(null);  // 操作无需置图标
                    setText(((TransferItem) o).getActionLabel());
                    return this;
                } else if (col == 4) {
                    // 设置为progressBar样式	
                    if (progressBar == null) {
                        progressBar = new JProgressBar();
                        progressBar.setStringPainted(true);
                        progressBar.setMinimum(0);
                        // The 0 to 100 range matches the whole percentages computed below.
                        progressBar.setMaximum(100);
                        progressBar.setBackground(table.getBackground());
                    }

                    short action = ((TransferItem) o).getTransferKind();
                    if (((TransferItem) o).getState() == 1 && action == 3) {
                        // The bar draws a border only on selected rows, standing in for the
                        // selection highlight.
                        if (!table.isRowSelected(row)) {
                            progressBar.setBorderPainted(false);
                        } else {
                            progressBar.setBorderPainted(true);
                        }

                        if (((TransferItem) o).getState() == 1) {
                            // 传送列表中某一条记录进度条显示传送的比例
                            int percent = (int) (((TransferItem) o).getProgress() * 100.0);
                            progressBar.setValue(percent);
                            progressBar.setString(progressBar.getValue() + "%->");
                        } else {
                            int percentCompleted = (int) (((TransferItem) o).getProgress() * 100.0);
                            progressBar.setValue(percentCompleted);
                            progressBar.setString(null);
                        }
                        return progressBar;
                    } else {
                        if (!table.isRowSelected(row)) {
                            progressBar.setBorderPainted(false);
                        } else {
                            progressBar.setBorderPainted(true);
                        }

                        // A running kind-1 item with no bytes sent, starting at offset 0 and going
                        // to an S3 target, shows a preparing label at 0%. A running kind-2 item
                        // with a linked target shows an archiving label.
                        if (((TransferItem) o).getState() == 1 && action == 1 && ((TransferItem) o).getTransferredBytes() == 0L
                                && ((TransferItem) o).getStartOffset() == 0L
                                && ((FtpSite) ((TransferItem) o).getTargetSite().getSite()).isS3()) {
                            progressBar.setString(StringUtil.tran("preparing"));
                            progressBar.setValue(0);
                        } else if (((TransferItem) o).getState() == 1 && action == 2
                                && ((TransferItem) o).getTargetSite().isLinked()) {
                            progressBar.setString(StringUtil.tran("archiving"));
                            progressBar.setValue(0);
                        } else {
                            int percentCompleted2 = (int) (((TransferItem) o).getProgress() * 100.0);
                            // A null string makes JProgressBar paint its default percentage text.
                            progressBar.setString(null);
                            progressBar.setValue(percentCompleted2);
                        }
                        return progressBar;
                    }
                }

                // 速度
                if (col == 5) {
                    setIcon(null);
                    // Speed shows only for running items; a negative average or kind 3 leaves the
                    // cell blank. Otherwise the average is rounded, e.g. 1536.4 to 1536, then
                    // formatted with "/s".
                    if (((TransferItem) o).getState() == 1) {
                        final double averageSpeed = ((TransferItem) o).getAverageSpeed();
                        if (averageSpeed < 0.0 || ((TransferItem) o).getTransferKind() == 3) {
                            setText("");
                        } else {
                            setText(DialogUtil.formatByteSize(Math.round(averageSpeed)) + "/s");
                        }
                        return this;
                    }
                    setText("");
                    return this;
                } else if (col == 7) { // 耗时
                    setIcon(null);
                    if (((TransferItem) o).getState() == 1) {
                        if (((TransferItem) o).getStartTime() == 0L) {
                            setText("");
                            return this;
                        }

                        long n = 0L;
                        // While no last time is recorded, elapsed time is now minus start;
                        // otherwise it is last minus start. For example, start 10000 and last
                        // 73000 give 63000 ms, passed as 63.0 seconds.
                        if (((TransferItem) o).getLastTime() <= 0L) {
                            n = System.currentTimeMillis() - ((TransferItem) o).getStartTime(); // 当前系统时刻
                        } else {
                            n = ((TransferItem) o).getLastTime() - ((TransferItem) o).getStartTime();
                        }

                        // A negative span, e.g. from clock changes or timestamps out of order, is
                        // shown blank rather than formatted.
                        if (n < 0L) {
                            setText("");
                        } else {
                            setText(DialogUtil.formatDuration(n / 1000.0));
                        }
                        return this;
                    }
                    setText("");
                    return this;
                } else if (col == 6) { // 剩余
                    setIcon(null);
                    if (((TransferItem) o).getState() == 1) {
                        final long reportedBytes = ((TransferItem) o).getReportedBytes();
                        // With no reported bytes there is no rate yet; returning here also avoids
                        // dividing by zero below.
                        if (reportedBytes == 0L) {
                            setText("");
                            return this;
                        }

                        long n2;
                        if ((n2 = ((TransferItem) o).getLastTime() - ((TransferItem) o).getStartTime()) < 0L) {
                            setText("");
                            return this;
                        }

                        final long n3 = ((TransferItem) o).getFileSize() - ((TransferItem) o).getTransferredBytes();
                        // Remaining time is bytes left times milliseconds per reported byte, in
                        // seconds. For example, 1,000,000 bytes left and 4000 ms for 500,000 bytes
                        // give 1000000 / 1000.0 * 4000 / 500000 = 8.0.
                        setText(DialogUtil.formatDuration(n3 / 1000.0 * n2 / reportedBytes));
                        return this;
                    } else {
                        setText("");
                        return this;
                    }
                } else if (col == 3) {
                    setIcon(null);
                    long fileSize = ((TransferItem) o).getFileSize();
                    // A size of -1 means unknown and is shown blank.
                    if (fileSize == -1L)
                        setText("");
                    else
                        setText(DialogUtil.formatByteSize(fileSize));
                    return this;
                } else if (col == 8) {
                    setIcon(null);
                    int retryTimes = ((TransferItem) o).getAttempts();
                    // Zero attempts shows blank rather than 0.
                    setText(retryTimes > 0 ? String.valueOf(retryTimes) : "");
                    return this;
                }
                // Only column indexes outside 0 to 10 reach here; the whole item goes to setValue.
                setValue(o);
            }
            return this;
        } catch (Exception e) {
            // Any failure, such as a value that is not a TransferItem, is printed, and the
            // renderer is returned with whatever state it already held.
            e.printStackTrace();
            return this;
        }
    }

    // 给出系统的图标
    @Override
    public void setValue(Object value) {
        // The icon is cleared first so a reused renderer does not carry it over to plain values.
        this.setIcon(null);
        if (value instanceof FtpFile) {
            FtpFile ftpFile = (FtpFile) value;
            String displayName = ftpFile.getAbsolutePath();
            String name = ftpFile.getName2();

            this.setText(displayName);

            Icon fileIcon = null;
            // Type 0 looks up an icon by the name's extension, directories get the directory icon,
            // and any other file asks the file view for its own icon.
            if (ftpFile.getType() == 0) {
                fileIcon = AppContext.getInstance().getFileView().getIconForExtension(ftpFile.getName2());
            } else if (ftpFile.isDirectory()) {
                fileIcon = AppContext.getInstance().getFileView().getDirectoryIcon();
            } else {
                fileIcon = AppContext.getInstance().getFileView().getFileIcon(ftpFile);
            }
            this.setIcon(fileIcon);
        } else if (value instanceof FileEntry) {
            FileEntry fileEntry = (FileEntry) value;
            // Local entries show their canonical path rather than the path as given.
            this.setText(fileEntry.getCanonicalPath());
            this.setIcon(AppContext.getInstance().getFileView().getFileIcon(fileEntry));
        } else {
            super.setValue(value);
        }
    }
}
