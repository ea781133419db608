/*
 * Multipart request entity that counts the bytes it writes and can hold writing while paused.
 * writeTo wraps the transport stream in a CountingOutputStream, which reports the running byte
 * total to the ProgressListener after each write. stopRun and resumeRun change the entity's flag
 * and the live stream's flag. A paused writer thread blocks inside write until resumed or
 * interrupted.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.util.Log;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports upload progress and can be paused.
 */
public class UploadMultipartEntity extends MultipartEntity {
    private static final String TAG = UploadMultipartEntity.class.getSimpleName();

    private ProgressListener listener;
    private CountingOutputStream mCountingOutputStream;
    /** The pause state asked for by stopRun/resumeRun, kept for a stream that writeTo has not made yet. */
    private volatile boolean isRunning = true;

    public UploadMultipartEntity() {
        super();
    }

    public UploadMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public UploadMultipartEntity(final HttpMultipartMode mode,
                                 final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public UploadMultipartEntity(HttpMultipartMode mode, String boundary,
                                 Charset charset, ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        Log.v(TAG, "--- writeTo ---");
        try {
            // A new counting stream per call restarts the byte total at 0, and it is seeded with
            // the current pause flag so a pause requested beforehand still applies.
            mCountingOutputStream = new CountingOutputStream(outstream, this.listener);
            mCountingOutputStream.setRunning(isRunning);
            super.writeTo(mCountingOutputStream);
        } catch (Exception e) {
            Log.e(TAG, "writeTo :" + e.getMessage());
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes effect at the next write call; a write already past the pause check finishes.
     */
    public void stopRun() {
        isRunning = false;
        if (mCountingOutputStream != null) mCountingOutputStream.setRunning(false);
    }
    /**
     * Wakes any writer blocked in awaitRunning through setRunning's notifyAll.
     */
    public void resumeRun() {
        isRunning = true;
        if (mCountingOutputStream != null) mCountingOutputStream.setRunning(true);
    }


    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    /**
     * Forwards writes unchanged while keeping a running total. Writes of 4096 then 1024 bytes
     * report 4096 then 5120 to the listener.
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;
        private boolean isRunning = true;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public boolean isRunning() {
            return isRunning;
        }

        /**
         * Synchronized with awaitRunning so the flag change and notifyAll cannot slip between a
         * writer's check and its wait.
         */
        public synchronized void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
            notifyAll();
        }

        /** Holds a write while the upload is paused (stopRun), until resumeRun. */
        private synchronized void awaitRunning() throws InterruptedIOException {
            try {
                // Loops around wait so a wakeup while still paused goes back to waiting.
                while (!isRunning) {
                    wait();
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException("upload paused and interrupted");
            }
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            Log.v(TAG, "--- write arg3---");

            try {
                awaitRunning();
                out.write(b, off, len);
                // The count grows only after the underlying write returns, so a failed write is
                // not reported as transferred.
                this.transferred += len;
                if (this.listener != null) {
                    this.listener.transferred(this.transferred);
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
                throw e;
            }
        }

        @Override
        public void write(int b) throws IOException {
            Log.v(TAG, "--- write arg1---");

            awaitRunning();
            out.write(b);
            this.transferred++;
            if (this.listener != null) {
                this.listener.transferred(this.transferred);
            }
        }

    }


}
