/*
 * Callbacks a download reports through: progress, per-file updates, errors and completion.
 */
package com.cyvolia.download.file;

public interface DownloadListener {
    void onProgress(int index, int progress);

    void onUpdateProgress(DownloadFile downloadFile, int count, int length);

    void onError(int errorMsg, int descMsg);

    void onComplete(int j, int i);
}
