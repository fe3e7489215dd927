package com.cyvolia.download.file;

import com.cyvolia.host.GameHost;
import com.cyvolia.host.Logger;
import com.cyvolia.host.StorageUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Resource and update downloader. Files go over HTTP into the SD card data folder and resume from
 * the recorded write position (断点续传). Each file has a DownloadFile record; the records are kept
 * in RECORD_FILE on the card, one serialize() line per file. A server that cannot be reached makes
 * requestLoad answer 2, and the game goes on with the files it has.
 */
public class PageCache {
    static final String RECORD_FILE = "download_record.txt";
    static final int TIMEOUT = 15000;

    private static DownloadListener listener;
    private static final Map<String, DownloadFile> records = new LinkedHashMap<String, DownloadFile>();
    /** Files requested by requestLoad and not yet processed. */
    private static final List<DownloadFile> tasks = new ArrayList<DownloadFile>();
    private static boolean recordsLoaded = false;

    public static void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public static DownloadListener getListener() {
        return listener;
    }

    /**
     * True when the file is recorded as completely downloaded and is on the card.
     */
    public static synchronized boolean isReady(String fileKey) {
        loadRecords();
        DownloadFile file = records.get(fileKey);
        return file != null && file.state == 1 && StorageUtil.findExistingFile(fileKey, 1) != null;
    }

    /**
     * Checks the file at url against its record. code 0: a download is needed, text tells the
     * progress kept so far; 1: the download was already started or is complete, processTasks(1)
     * goes on with it; -1: a complete installer was handed to the system; 2: nothing to do (no
     * record can be made, or the server cannot be reached).
     */
    public static synchronized IndexedLabel requestLoad(String url) {
        loadRecords();
        try {
            DownloadFile file = new DownloadFile();
            if (url == null || !file.setPath(url)) {
                return new IndexedLabel(2, "");
            }
            DownloadFile known = records.get(file.getFileKey());
            if (known != null) {
                known.setPath(url);
                file = known;
            }

            HttpURLConnection connection = open(url);
            connection.setRequestMethod("HEAD");
            int length = connection.getContentLength();
            long time = connection.getLastModified();
            connection.disconnect();
            if (length <= 0) {
                return new IndexedLabel(2, "");
            }
            file.setTarget(length, time);
            file.resolveState();
            records.put(file.getFileKey(), file);
            saveRecords();

            if (!file.needsRestart() && file.isApk()) {
                install(file);
                return new IndexedLabel(-1, "");
            }
            if (!tasks.contains(file)) {
                tasks.add(file);
            }
            return new IndexedLabel(file.needsRestart() && !file.isStarted() ? 0 : 1, file.describeProgress());
        } catch (Exception e) {
            Logger.log("request " + url + " failed: " + e);
            return new IndexedLabel(2, "");
        }
    }

    /**
     * Works through the requested files: with download non-zero, missing parts are fetched first.
     * A complete zip is unpacked into the data folder, a complete apk goes to the installer. A
     * failed download keeps its record, to be resumed on the next request.
     */
    public static synchronized void processTasks(int download) {
        loadRecords();
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            DownloadFile file = tasks.get(0);
            if (download != 0 && file.needsRestart()) {
                file.start();
                if (!fetch(file)) {
                    file.pause();
                    saveRecords();
                    tasks.remove(0);
                    continue;
                }
            }
            if (!file.needsRestart()) {
                if (file.isZip()) {
                    unpack(file);
                } else if (file.isApk()) {
                    install(file);
                }
            }
            tasks.remove(0);
            if (listener != null) {
                listener.onComplete(i + 1, count);
            }
        }
    }

    /**
     * Copies the head image packs that come with the application (assets head_imgs/) to the card,
     * where the sprite loader reads them. Packs already on the card are kept.
     */
    public static void loadHeadImages() {
        try {
            String[] names = GameHost.getActivity().getAssets().list("head_imgs");
            if (names == null) {
                return;
            }
            for (int i = 0; i < names.length; i++) {
                String key = "head_imgs" + File.separator + names[i];
                if (StorageUtil.findExistingFile(key, 1) == null) {
                    InputStream in = StorageUtil.openResource("head_imgs/" + names[i], 0);
                    if (in != null) {
                        copy(in, new FileOutputStream(new File(StorageUtil.getSdCardDataPath(), key)));
                    }
                }
                if (listener != null) {
                    // The loading screen shows this callback as the copy progress.
                    listener.onError(i + 1, names.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Downloads from writeIndex to the end, asking the server for the remaining range. A server
     * that sends the whole file restarts it from 0.
     */
    private static boolean fetch(DownloadFile file) {
        RandomAccessFile out = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            File target = new File(StorageUtil.getSdCardDataPath(), file.getFileKey());
            connection = open(file.downUrl);
            if (file.writeIndex > 0) {
                connection.setRequestProperty("Range", "bytes=" + file.writeIndex + "-");
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK && file.writeIndex > 0) {
                file.reset();
            } else if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                connection.disconnect();
                return false;
            }
            in = connection.getInputStream();
            out = new RandomAccessFile(target, "rw");
            out.seek(file.writeIndex);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                file.writeIndex += n;
                if (listener != null) {
                    listener.onUpdateProgress(file, (int) file.writeIndex, (int) file.targetFileLength);
                }
            }
            in.close();
            connection.disconnect();
            file.resolveState();
            saveRecords();
            return !file.needsRestart();
        } catch (Exception e) {
            Logger.log("download " + file + " failed: " + e);
            saveRecords();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void unpack(DownloadFile file) {
        ZipFile zip = null;
        try {
            String folder = StorageUtil.getSdCardDataPath();
            zip = new ZipFile(new File(folder, file.getFileKey()));
            int total = zip.size();
            int done = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(new File(folder).getCanonicalPath() + File.separator)) {
                    throw new Exception("entry outside data folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    copy(zip.getInputStream(entry), new FileOutputStream(target));
                }
                done++;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void install(DownloadFile file) {
        File apk = StorageUtil.findExistingFile(file.getFileKey(), 1);
        if (apk != null && GameHost.getActivity() != null) {
            GameHost.getActivity().installApk(apk.getPath());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static void loadRecords() {
        if (recordsLoaded) {
            return;
        }
        recordsLoaded = true;
        File recordFile = StorageUtil.findExistingFile(RECORD_FILE, 1);
        if (recordFile == null) {
            return;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(recordFile));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split(" ");
                if (fields.length < 7) {
                    continue;
                }
                DownloadFile file = new DownloadFile();
                file.load(fields);
                file.resolveState();
                records.put(file.getFileKey(), file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void saveRecords() {
        String folder = StorageUtil.getSdCardDataPath();
        if (folder == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(folder, RECORD_FILE));
            for (DownloadFile file : records.values()) {
                writer.write(file.serialize());
                writer.write('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
