package io.aldalio.autoupdate;

/**
 * How far a download is: bytes received of the expected total.
 */
public class DownloadProgress {
    /**
     * Received against total gives the fraction done. For example, 512 of 2048 bytes is 25%.
     */
    private final long totalBytes;
    private final long receivedBytes;

    public DownloadProgress(long totalBytes, long receivedBytes) {
        this.totalBytes = totalBytes;
        this.receivedBytes = receivedBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }
}
