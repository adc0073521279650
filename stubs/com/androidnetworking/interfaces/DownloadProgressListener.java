/* Stand-in for Fast Android Networking (not served): download progress, on the main thread.
   totalBytes is -1 when the server does not say the length. */
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
