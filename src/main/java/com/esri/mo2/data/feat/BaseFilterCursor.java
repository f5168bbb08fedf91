package com.esri.mo2.data.feat;

/**
 * Passes on only those records of _cursor that accept approves. A null _next means the cursor is
 * exhausted.
 */
public abstract class BaseFilterCursor extends BaseCursor {
  // tells whether a record from the underlying cursor is passed on
  protected abstract boolean accept(Data next);

  /**
   * Implementation of cursor behavior: advances to the next accepted record.
   */
  protected void peek() {
    _next = null;
    while (_cursor.hasMore()) {
      _next = _cursor.next();
      if (accept(_next)) {
        return;
      }
    }
    // The last record read was rejected, so it must not be handed out.
    _next = null;
  }

  protected Cursor _cursor;

  public void dispose() {
    _cursor.dispose();
  }
}
