/*
 * Decides whether a loader must fetch its file again: yes when the cache file is missing or older
 * than maxAge milliseconds, counted from its last-modified time. A copy exactly maxAge old still
 * counts as fresh.
 */
package common.data;

import java.io.File;

public enum DownloadPolicy {
    /** Downloads only when the cached copy is missing or older than the loader allows. */
    DOWNLOAD_IF_MUST;

    public boolean mustDownload(File cache, long maxAge) {
        return !cache.exists() || System.currentTimeMillis() - cache.lastModified() > maxAge;
    }
}
