/*
 * Keeps one shared downloader. addToDownloadQueue wraps its arguments in a DownloadItem and hands
 * it to a single daemon thread, so downloads run one at a time in the order they were submitted.
 * download streams an HTTP 200 body into "<path>.tmp", checks its MD5 and replaces the target by
 * renaming. Listeners are called on that same worker thread once each item finishes.
 */
package com.tencent.ysdk.shell.libware.download;

import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads files one after another on its own thread. A file is written next to its target, its
 * md5 is compared with the expected one, and only a match is moved into place; every listener then
 * gets onSuccess, or onErr when the download or the check failed.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    /**
     * The same 30-second limit applies to connecting and to each read.
     */
    private static final int TIMEOUT_MS = 30000;

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile DownloadManager instance;

    /**
     * A copy-on-write list lets listeners be added or removed while a notification loop runs; each
     * loop sees a snapshot of the list.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    /**
     * One worker thread serializes the downloads; being a daemon, it does not keep the process's
     * JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "DownloadManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    public void addListener(DownloadListener listener) {
        // The contains check uses equals, so a listener registered twice is still called only once
        // per item.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addToDownloadQueue(final URL url, String localFilePath, String md5) {
        final DownloadItem item = new DownloadItem();
        item.mUrl = url;
        item.mLocalFilePath = localFilePath;
        item.mHashValue = md5;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Callbacks run on the download thread, so listeners must post any UI work
                // themselves.
                boolean ok = download(item);
                for (DownloadListener listener : listeners) {
                    if (ok) {
                        listener.onSuccess(item);
                    } else {
                        listener.onErr(item);
                    }
                }
            }
        });
    }

    private boolean download(DownloadItem item) {
        File target = new File(item.mLocalFilePath);
        // For example "/x/a.zip" downloads into "/x/a.zip.tmp" and replaces "/x/a.zip" only after
        // the check passes.
        File temp = new File(item.mLocalFilePath + ".tmp");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            // The result of mkdirs is not checked; a missing directory shows up when the output
            // stream opens, and the catch below handles it.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            connection = (HttpURLConnection) item.mUrl.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Any status other than 200 fails before a temp file has been created.
            if (status != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "download " + item.mUrl + " status " + status);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            String md5 = MD5.getFileMD5(temp);
            // getFileMD5 returns lower case, so the comparison ignores case; a null expected hash
            // makes every download fail.
            if (item.mHashValue == null || !item.mHashValue.equalsIgnoreCase(md5)) {
                Logger.e(TAG, "md5 mismatch for " + item.mUrl + ": " + md5);
                temp.delete();
                return false;
            }
            // The old target is deleted first because File.renameTo may fail when the destination
            // exists; if that delete fails, the new data is discarded.
            if (target.exists() && !target.delete()) {
                temp.delete();
                return false;
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            Logger.e(TAG, e);
            // Removes a partial temp file left by a broken stream or a failed open.
            temp.delete();
            return false;
        } finally {
            // Disconnects on every path, including the non-200 return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The URL to fetch, the expected MD5 in hex, and the final file path.
     */
    public static class DownloadItem {
        public URL mUrl;
        public String mHashValue;
        public String mLocalFilePath;
    }

    public interface DownloadListener {
        void onSuccess(DownloadItem downloadItem);

        void onErr(DownloadItem downloadItem);
    }
}
