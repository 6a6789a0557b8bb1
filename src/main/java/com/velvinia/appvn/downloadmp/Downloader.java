package com.velvinia.appvn.downloadmp;

import com.velvinia.appvn.model.DownloadTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches one file in parts, each on its own background thread with an HTTP Range request, written in place into
 * the output file. A part's mStartByte moves on as its bytes arrive, so a paused or failed download goes on from
 * the parts saved in its DownloadTask. The state is one of DownloadState.
 */
public class Downloader implements Runnable {
    /**
     * Milliseconds, used for both connect and read.
     */
    private static final int TIMEOUT = 10000;
    private static final int BUFFER_SIZE = 8192;

    private final URL mUrl;
    private final String mOutputFolder;
    private final int mNumConnections;
    private final String mFileName;
    /**
     * -1 until the size is known, either from a saved task or from the first request in run().
     */
    private volatile int mFileSize = -1;
    private volatile int mState = DownloadState.NEW;
    private volatile boolean mCancelled;
    /**
     * Bytes already in the file; parts add to it from their own threads.
     */
    public volatile int mDownloaded;
    /**
     * Replaced as a whole in run(), never filled in place, so readers see either the old list or
     * the new one.
     */
    public volatile ArrayList<DownloadThread> mListDownloadThread = new ArrayList<>();
    private Thread mThread;

    Downloader(DownloadTask task, URL url, String outputFolder, int numConnections) {
        mUrl = url;
        mOutputFolder = outputFolder;
        mNumConnections = numConnections;
        mFileName = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
        // Resuming needs the saved size and a saved end for the fourth part; a resumed download
        // always has exactly four parts, whatever numConnections is.
        if (task.getTotalSize() > 0 && task.getTotalPartSize4() > 0) {
            mFileSize = (int) task.getTotalSize(); // parts are only saved for sizes the int download offsets hold
            mListDownloadThread.add(new DownloadThread(task.getCurrentPartSize1(), task.getTotalPartSize1()));
            mListDownloadThread.add(new DownloadThread(task.getCurrentPartSize2(), task.getTotalPartSize2()));
            mListDownloadThread.add(new DownloadThread(task.getCurrentPartSize3(), task.getTotalPartSize3()));
            mListDownloadThread.add(new DownloadThread(task.getCurrentPartSize4(), task.getTotalPartSize4()));
            // Downloaded is the size minus what the parts still lack, e.g. size 1000 with parts
            // left at 400-499, 500-749 and 900-999 and one done gives 1000 - 450 = 550.
            mDownloaded = mFileSize;
            for (DownloadThread part : mListDownloadThread) {
                // A finished part has mStartByte past mEndByte; the clamp keeps it from counting
                // as negative.
                mDownloaded -= Math.max(0, part.mEndByte - part.mStartByte + 1);
            }
        }
    }

    public int getState() {
        return mState;
    }

    public int getFileSize() {
        return mFileSize;
    }

    public String getmFileName() {
        return mFileName;
    }

    /** Starts, or goes on after a pause or an error once the parts of the run before have stopped. */
    public void download() {
        // Calling again while running does nothing.
        if (mState == DownloadState.DOWNlOADING) {
            return;
        }
        // Blocks the caller until the previous run has ended, so two runs never write the same
        // parts.
        if (mThread != null) {
            try {
                mThread.join(); // still paused: its parts stop after the read they are in
            } catch (InterruptedException e) {
                // Interrupted while waiting, nothing is started and the state stays as it was.
                return;
            }
        }
        mState = DownloadState.DOWNlOADING;
        mThread = new Thread(this);
        mThread.start();
    }

    public void pause() {
        // Only a running download can pause; parts see the new state at their next read.
        if (mState == DownloadState.DOWNlOADING) {
            mState = DownloadState.PAUSED;
        }
    }

    /** Stops and deletes what was fetched. */
    public void cancel() {
        // Set first so run() sees it when its parts stop.
        mCancelled = true;
        if (mState == DownloadState.DOWNlOADING) {
            mState = DownloadState.PAUSED; // run() deletes the file once the parts have stopped
        } else {
            // Nothing is running, so the file can go now.
            getFile().delete();
        }
    }

    private void error() {
        // Only a running download becomes ERROR, so a pause or cancel is not turned into an error
        // by the parts that stop after it.
        if (mState == DownloadState.DOWNlOADING) {
            mState = DownloadState.ERROR;
        }
    }

    /**
     * Synchronized because parts add at the same time and += on a volatile is not atomic.
     */
    private synchronized void downloaded(int count) {
        mDownloaded += count;
    }

    private File getFile() {
        return new File(mOutputFolder, mFileName);
    }

    private HttpURLConnection open(int startByte, int endByte) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Both ends are inclusive, e.g. "bytes=0-0" asks for one byte.
        connection.setRequestProperty("Range", "bytes=" + startByte + "-" + endByte);
        // Only 206 Partial Content is accepted; a server that ignores Range and sends 200 with the
        // whole file counts as a failure.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            connection.disconnect();
            throw new IOException("No part of " + mUrl + ": HTTP " + connection.getResponseCode());
        }
        return connection;
    }

    @Override
    public void run() {
        try {
            if (mFileSize < 0) {
                // The first byte tells the whole size ("Content-Range: bytes 0-0/size"); then the parts are cut.
                HttpURLConnection connection = open(0, 0);
                String range = connection.getHeaderField("Content-Range");
                connection.getInputStream().close();
                connection.disconnect();
                // A missing header or a size past int range throws, and the catch below turns that
                // into ERROR.
                int size = Integer.parseInt(range.substring(range.lastIndexOf('/') + 1));
                // Parts are rounded up so they cover the file: size 10 in 4 parts gives 0-2, 3-5,
                // 6-8, 9-9.
                int partSize = (size + mNumConnections - 1) / mNumConnections;
                ArrayList<DownloadThread> parts = new ArrayList<>();
                for (int i = 0; i < mNumConnections; i++) {
                    // With more parts than bytes the tail parts come out empty, e.g. size 2 in 4
                    // gives 0-0, 1-1, 2-1, 3-1, and empty parts return at once.
                    parts.add(new DownloadThread(i * partSize, Math.min(size, (i + 1) * partSize) - 1));
                }
                // Set after the parts are cut, so a known size always comes with its parts.
                mFileSize = size;
                mListDownloadThread = parts;
            }
            // RandomAccessFile creates the file but not its folders.
            getFile().getParentFile().mkdirs();
            ArrayList<Thread> threads = new ArrayList<>();
            for (DownloadThread part : mListDownloadThread) {
                Thread thread = new Thread(part);
                threads.add(thread);
                thread.start();
            }
            // Waits for every part, so the final state and the cancel delete come only after all
            // writes have stopped.
            for (Thread thread : threads) {
                thread.join();
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            error();
        }
        // A cancelled download is deleted whatever state it ended in.
        if (mCancelled) {
            getFile().delete();
        } else if (mState == DownloadState.DOWNlOADING) {
            mState = DownloadState.COMPLETED;
        }
    }

    /** One part of the file: bytes mStartByte to mEndByte (inclusive) are still to fetch. */
    public class DownloadThread implements Runnable {
        /**
         * Saved with the task to resume; it moves past mEndByte when the part is done.
         */
        public volatile int mStartByte;
        public final int mEndByte;

        DownloadThread(int startByte, int endByte) {
            mStartByte = startByte;
            mEndByte = endByte;
        }

        @Override
        public void run() {
            // Already done: no request is made.
            if (mStartByte > mEndByte) {
                return;
            }
            HttpURLConnection connection = null;
            // Each part opens the file on its own and writes only at its own offsets, so parts
            // never overlap.
            try (RandomAccessFile file = new RandomAccessFile(getFile(), "rw")) {
                connection = open(mStartByte, mEndByte);
                InputStream in = connection.getInputStream();
                file.seek(mStartByte);
                byte[] buffer = new byte[BUFFER_SIZE];
                int count;
                // The state is checked before every read, so a pause or error stops each part
                // after at most one more buffer.
                while (mState == DownloadState.DOWNlOADING && mStartByte <= mEndByte && (count = in.read(buffer)) != -1) {
                    file.write(buffer, 0, count);
                    // Moved only after the write, so a saved offset never points past bytes that
                    // are on disk.
                    mStartByte += count;
                    downloaded(count);
                }
                in.close();
                if (mState == DownloadState.DOWNlOADING && mStartByte <= mEndByte) {
                    error(); // the server closed the part early
                }
            } catch (IOException e) {
                error();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
