/*
 * Callback that receives a DownloadProgress value through call().
 */
package io.aldalio.autoupdate;

public interface DownloadProgressCallback {
    public void call(DownloadProgress data);
}
