/*
 * A database line split into string columns by parse, with accessors that turn unset columns into
 * an empty string. Bracketed, comma-separated, quoted text becomes one column per field, and
 * fields starting with GDB, or a quoted last field, are looked up as resource keys.
 */
package com.esri.mo2.cs.gdb;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

public class GeodeticDatabaseEntry
{
  protected String[] _columns;
  protected long _handle;
  protected long _nextHandle;
  private static String emptyString = new String("");

  /**
   * Null slots read as the shared empty string; an index past the array throws.
   */
  public String getColumn(int index)
  {
    if (this._columns[index] == null) {
      return emptyString;
    }
    return this._columns[index];
  }

  public void setColumn(int index, String value) {
    // Indexes at or past the column count are ignored.
    if (index < this._columns.length) {
      this._columns[index] = value.toString();
    }
  }

  public int getLength()
  {
    return this._columns.length;
  }

  public long getHandle() {
    return this._handle;
  }

  public long getNextHandle() {
    return this._nextHandle;
  }

  /**
   * Splits a comma-separated, optionally bracketed and quoted line into columns,
   * resolving resource keys through the geod resource bundle.
   */
  public void parse(String line)
  {
    try {
      int quoteEnd = -1;
      int columnCount = 0;
      int end = line.length();
      int startPos = 0;
      boolean inQuotes = false;
      // The first pass counts commas outside quotes, so a quoted comma stays inside its field; the
      // column count is the number of commas plus one.
      for (int pos = 0; pos < line.length(); ++pos) {
        switch (line.charAt(pos)) {
        case '"':
          inQuotes = !inQuotes;
          break;
        case ',':
          if (!inQuotes)
            ++columnCount;
          break;
        default:
          break;
        }
      }

      if (++columnCount > 0) {
        this._columns = new String[columnCount];
        int column = 0;
        // Trace of [1, "Foo bar", 3]: the bracket and the spaces are skipped, the opening quote
        // moves the start past it, the closing quote marks where the text ends, and each comma or
        // the closing bracket stores 1, Foo bar and 3.
        for (int pos = 0; pos < line.length(); ++pos) {
          switch (line.charAt(pos)) {
          case ' ':
          case '[':
            if ((pos == startPos) && !inQuotes)
              ++startPos;
            break;
          case '"':
            if (inQuotes) {
              quoteEnd = pos;
            }
            else if (pos == startPos) {
              ++startPos;
            }
            inQuotes = !inQuotes;
            break;
          case ',':
          case ']':
            if (!inQuotes) {
              int columnEnd;
              if (quoteEnd == -1)
                columnEnd = pos;
              else {
                columnEnd = quoteEnd;
              }
              if (startPos >= columnEnd) {
                this._columns[column] = emptyString;
              } else {
                String text = line.substring(startPos, columnEnd).trim();

                if (text.startsWith("GDB"))
                  this._columns[column] = Resource.getBundleText("com.esri.mo2.res.geod", text).trim();
                else
                  this._columns[column] = line.substring(startPos, columnEnd).trim();
              }
              ++column;
              startPos = pos + 1;
              end = line.length();
              quoteEnd = -1;
            }
            break;
          default:
            break;
          }
        }

        if (quoteEnd != -1) {
          end = quoteEnd;
        }

        // Text after the last separator, as in an unbracketed line, becomes the final column.
        if (startPos < end) {
          this._columns[column] = line.substring(startPos, end).trim();
          if (quoteEnd != -1)
            this._columns[column] = Resource.getBundleText("com.esri.mo2.res.geod", this._columns[column]).trim();
        }
      }
    }
    catch (Exception e)
	{
      // A failure logs the line and the error; columns already stored stay as they are.
      MessageCentre.get().log(this, line, 1);
      MessageCentre.get().log(this, e);
    }
  }
}
