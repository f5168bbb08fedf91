package com.esri.mo2.data.feat;

/**
 * Subclasses must call peek() once before the first hasMore(): _next starts null, so until then
 * the cursor reports no data.
 */
public abstract class BaseCursor implements Cursor {

    /**
     * The next data object to be returned.
     */
    protected Data _next;

    /**
     * Advances the cursor, storing the next data object in <code>_next</code>,
     * or null when there is no more data.
     */
    protected abstract void peek();

    public boolean hasMore() {
        return _next != null;
    }

    /**
     * Returns the prefetched object and fetches the following one; once the data runs out it
     * returns null.
     */
    public Data next() {
        Data data = _next;
        peek();
        return data;
    }

    protected void finalize() {
        dispose();
    }

    public void dispose() {
        // do nothing by default
    }

}
