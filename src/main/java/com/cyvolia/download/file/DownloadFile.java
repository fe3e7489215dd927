/*
 * Tracks one download's target length and stamp, the local copy's saved length and stamp, and a
 * resume offset (writeIndex), and decides whether the download is complete or must continue.
 * Values arrive through load for a saved line, restoreFromRecord for a remote listing, or setPath
 * for a local path, and setTarget updates the target afterwards. resolveState then compares the
 * local values with the target and sets state, which needsRestart reads. load takes fields 2 and 3
 * of a serialize line as the local values, while serialize writes the target values there.
 */
package com.cyvolia.download.file;

import com.cyvolia.host.StorageUtil;

import java.io.File;

public class DownloadFile {
    private String fileName;
    private String fileExtension;
    long sdFileLength;
    long targetFileLength;
    long sdFileStamp;
    long targetFileStamp;
    /**
     * 2 for apk, 1 for zip, 0 otherwise; set only by updateFileType.
     */
    byte fileType;
    long writeIndex;
    /**
     * 2 means the download still has to run from writeIndex; 1 means the local copy is complete.
     */
    byte state;
    String downUrl;
    /**
     * 0 not started, 1 started, 2 paused.
     */
    byte taskStatus = 0;
    /**
     * 0 marks a remote file (isRemote); setPath sets 1.
     */
    byte sourceKind = 0;

    public String serialize() {
        return fileName + " " + fileExtension + " " + targetFileLength + " " + targetFileStamp + " " + writeIndex + " " + taskStatus + " " + sourceKind;
    }

    //记录目标文件的长度和时间
    void setTarget(int l, long time) {
        // A zero length means no earlier target, so nothing is discarded; otherwise a change in
        // length or stamp, e.g. 100 to 120, deletes the local copy and restarts at offset 0.
        if ((targetFileLength != 0) && ((targetFileLength != l) || (time != targetFileStamp))) {
            //文件发生变化，删除旧文件
            File f = StorageUtil.findExistingFile(getFileKey(), 1);
            if (f != null)
                f.delete();
            //重新下载目标文件
            writeIndex = 0;
        }

        targetFileLength = l;
        targetFileStamp = time;
    }

    void load(String[] s) {
        fileName = s[0];
        fileExtension = s[1];
        updateFileType();

        sdFileLength = Long.parseLong(s[2]);
        sdFileStamp = Long.parseLong(s[3]);

        writeIndex = Long.parseLong(s[4]);
        taskStatus = Byte.parseByte(s[5]);
        sourceKind = Byte.parseByte(s[6]);
        // A non-remote file gets no separate target, so its saved values serve as the target.
        if (sourceKind != 0) {
            targetFileLength = sdFileLength;
            targetFileStamp = sdFileStamp;
        }
    }

    boolean setPath(String path) {
        boolean success = true;

        // Set before parsing, so a path with no separator still leaves sourceKind 1 and downUrl
        // stored.
        this.sourceKind = 1;
        this.downUrl = path;
        // Backslash is tried before slash; e.g. "/a/b.tar.gz" gives name "b.tar" and extension
        // "gz". The last '.' must come after the separator for the substrings to be valid.
        int idx = path.lastIndexOf("\\");
        if (idx == -1) {
            idx = path.lastIndexOf("/");
        }
        if (idx == -1) {
            success = false;
        } else {
            fileName = path.substring(idx + 1, path.lastIndexOf("."));
            fileExtension = path.substring(path.lastIndexOf(".") + 1, path.length());
            updateFileType();
        }
        return success;
    }

    void updateFileType() {
        // The comparison is case-sensitive, so "APK" yields 0.
        if (fileExtension.equals("apk")) {
            fileType = 2;
        } else if (fileExtension.equals("zip")) {
            fileType = 1;
        } else {
            fileType = 0;
        }
    }

    void restoreFromRecord(String[] s) {
        sourceKind = 0;

        fileName = s[0];
        fileExtension = s[1];
        updateFileType();

        targetFileLength = Long.parseLong(s[2]);
        targetFileStamp = Long.parseLong(s[3]);
    }

    String describeProgress() {
        if (writeIndex > 0) {
            // Integer division truncates: writeIndex 5,500,000 shows 5M, and anything under 1 MiB
            // shows 0M.
            return "(已下载" + writeIndex / 1024 / 1024 + "M, 支持断点续传)";
        } else {
            return "(支持断点续传)";
        }
    }

    void reset() {
        sdFileLength = 0;
        sdFileStamp = 0;
        targetFileStamp = 0;
        writeIndex = 0;
        state = 2;
    }

    void resolveState() {
        // With no target length there is nothing to compare against, so everything resets.
        if (targetFileLength == 0) {
            reset();
            return;
        }
        // Zero local values mean none were saved, so the target is assumed and only the file's
        // presence and writeIndex decide.
        if (sdFileLength == 0) {
            sdFileLength = targetFileLength;
        }

        if (sdFileStamp == 0) {
            sdFileStamp = targetFileStamp;
        }

        //文件存在，并且目标文件未被修改
        File f = StorageUtil.findExistingFile(getFileKey(), 1);
        if (((f != null))
                && (sdFileLength == targetFileLength)
                && (sdFileStamp == targetFileStamp)) {
            // With length 100, a writeIndex of 120 restarts at 0, 60 resumes, and 100 means
            // complete (state 1).
            if (writeIndex > sdFileLength) {
                //写入位置超出文件总长度，从头开始下载
                writeIndex = 0;
                state = 2;
            } else if (writeIndex < sdFileLength) {
                //未下载完成，文件存在,继续下载
                state = 2;
            } else {
                //下载完毕，文件存在，本地数据已经存在
                state = 1;
            }
        } else {
            //文件不存在或已变化，从头开始下载
            sdFileStamp = targetFileStamp;
            sdFileLength = targetFileLength;
            writeIndex = 0;
            state = 2;
        }
    }

    public boolean needsRestart() {
        return state == 2;
    }

    public boolean isRemote() {
        return sourceKind == 0;
    }

    public boolean isApk() {
        return fileType == 2;
    }

    public boolean isZip() {
        return fileType == 1;
    }

    public String getFileKey() {
        return fileName + "." + fileExtension;
    }

    public boolean isStarted() {
        return taskStatus != 0;
    }

    public boolean isPaused() {
        return taskStatus == 2;
    }

    public void pause() {
        taskStatus = 2;
    }

    public void start() {
        taskStatus = 1;
    }

    @Override
    public String toString() {
        return "KFile{" +
                "sd_fileLength=" + sdFileLength +
                ", target_fileLength=" + targetFileLength +
                ", downUrl=" + downUrl +
                ", fileName=" + fileName +
                ", state=" + state +
                ", writeIndex=" + writeIndex + '}';
    }
}
