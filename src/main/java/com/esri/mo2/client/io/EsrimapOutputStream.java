/*
 * Wraps the connection's output stream so another thread can abort a request while it is being
 * written. Opening the stream calls getOutputStream on the authenticator, which sets any Basic
 * header first.
 */
package com.esri.mo2.client.io;

import java.io.FilterOutputStream;
import java.io.IOException;

/**
 * The body of one request to esrimap. Once cancelled, writes fail and closing drops the request
 * instead of sending it.
 */
public class EsrimapOutputStream extends FilterOutputStream {

    private Authenticator authenticator;
    private boolean customHandling;
    /**
     * Volatile so that a cancel from another thread is seen by the next write.
     */
    private volatile boolean cancelled;

    public EsrimapOutputStream(boolean customHandling, Authenticator authenticator) throws IOException {
        super(authenticator.getOutputStream());
        this.customHandling = customHandling;
        this.authenticator = authenticator;
    }

    public void write(int b) throws IOException {
        check();
        out.write(b);
    }

    /**
     * Overridden so a whole array is checked once and passed on in one call, rather than byte by
     * byte as FilterOutputStream would do.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        check();
        out.write(b, off, len);
    }

    public void cancel() {
        cancelled = true;
        authenticator.disconnect();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void close() throws IOException {
        // Skipping close keeps a cancelled request from being flushed.
        if (cancelled) {
            return;
        }
        super.close();
    }

    private void check() throws IOException {
        if (cancelled) {
            throw new StreamIOException("cancelled");
        }
    }
}
