/*
 * Runs one range of a multi-part download. It picks a start position, requests the remaining bytes
 * with an HTTP Range header, writes them at the same position of a RandomAccessFile, and saves the
 * new offset after each chunk. Progress goes out as byte deltas, so the receiver can add every
 * thread's messages into one total. pause only sets a flag that the read loop checks, so a stop
 * takes effect once the next chunk arrives. finished is set whenever run ends, whether the range
 * is done, paused or failed.
 */
package com.tencent.gamehelper.update;

import android.os.Handler;
import android.os.Message;

import com.tencent.common.log.TLog;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one byte range [start, end) of a url into the file, resuming from the offset that
 * DownloadProgressStore saved. It reports to the handler with the url as msg.obj: MSG_PROGRESS
 * with the new bytes in arg1 (arg2 is 1111 when the range is done, 1112 when the thread stopped
 * on a pause) and MSG_FAILED on an error.
 */
public class DownloadSegmentThread extends Thread {
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FAILED = 2;
    public static final int MSG_STOPPED = 3;
    public static final int SEGMENT_DONE = 1111;
    public static final int SEGMENT_STOPPED = 1112;
    private static final String TAG = "DownloadSegmentThread";

    private final int threadId;
    private final int start;
    private final int end;
    private final String url;
    private final String savedPath;
    private final Handler handler;
    private volatile boolean paused;
    private volatile boolean finished;
    /**
     * Not volatile; it has to be set before start() for run to see it.
     */
    private boolean forceRestart;

    public DownloadSegmentThread(int threadId, int start, int end, String url, String savedPath, Handler handler) {
        this.threadId = threadId;
        this.start = start;
        this.end = end;
        this.url = url;
        this.savedPath = savedPath;
        this.handler = handler;
    }

    public void setForceRestart(boolean forceRestart) {
        this.forceRestart = forceRestart;
    }

    public void pause() {
        paused = true;
    }

    public boolean isFinished() {
        return finished;
    }

    private void send(int what, int bytes, int state) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = bytes;
        message.arg2 = state;
        message.obj = url;
        handler.sendMessage(message);
    }

    @Override
    public void run() {
        DownloadProgressStore store = DownloadProgressStore.getInstance();
        // forceRestart ignores the saved offset. Otherwise max lifts an offset below start, such
        // as the default 0, up to start.
        int position = forceRestart ? start : Math.max(start, store.getSegmentOffset(threadId, url));
        // The range is already complete: the whole range is reported as done without opening a
        // connection.
        if (position >= end) {
            finished = true;
            send(MSG_PROGRESS, end - start, SEGMENT_DONE);
            return;
        }
        if (position > start) {
            // For a range of 1000 to 2000 with a saved offset of 1400, this first reports 400, so
            // the total counts bytes fetched in earlier runs.
            send(MSG_PROGRESS, position - start, 0);
        }
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5 * 1000);
            // end is exclusive but an HTTP range is inclusive: position 1400 and end 2000 give
            // "bytes=1400-1999".
            conn.setRequestProperty("Range", "bytes=" + position + "-" + (end - 1));
            InputStream in = conn.getInputStream();
            file = new RandomAccessFile(savedPath, "rw");
            file.seek(position);
            byte[] buffer = new byte[8192];
            int read;
            // Capping each read at end - position keeps this thread from writing into the next
            // range.
            while (position < end && (read = in.read(buffer, 0, Math.min(buffer.length, end - position))) != -1) {
                if (paused) {
                    // The chunk just read is dropped and the offset is saved from before it, so a
                    // resumed run fetches those bytes again.
                    store.saveSegmentOffset(threadId, position, url);
                    send(MSG_PROGRESS, 0, SEGMENT_STOPPED);
                    return;
                }
                file.write(buffer, 0, read);
                position += read;
                // Saved after every write, so a later run resumes right after the last byte
                // written.
                store.saveSegmentOffset(threadId, position, url);
                send(MSG_PROGRESS, read, position >= end ? SEGMENT_DONE : 0);
            }
            // The stream ended before the range end, so this is reported as a failure.
            if (position < end) {
                send(MSG_FAILED, 0, 0);
            }
        } catch (Exception e) {
            TLog.e(TAG, "segment " + threadId + " failed", e);
            send(MSG_FAILED, 0, 0);
        } finally {
            // Set on every exit path, including pause and error, so callers polling isFinished see
            // the thread has stopped.
            finished = true;
            try {
                if (file != null) {
                    file.close();
                }
            } catch (Exception ignore) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
