/*
 * Provides static helpers for client I/O: reading a whole stream into a String, writing a String
 * out, converting text to and from a backslash-u escape form, and copying proxy settings into
 * Protocol. The read and write helpers close the stream they are given. The two escape converters
 * are inverses, so any string passed through convertToUnicodeEscapes comes back unchanged from
 * convertFromUnicodeEscapes.
 */
package com.esri.mo2.client.io;

import com.esri.mo2.util.ByteList;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.StringTokenizer;

public class Util
{
  private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  private static final String HTTP_PROXY_HOST_KEY = "httpproxyhost";
  private static final String HTTP_PROXY_PORT_KEY = "httpproxyport";
  private static final String HTTPS_PROXY_HOST_KEY = "httpsproxyhost";
  private static final String HTTPS_PROXY_PORT_KEY = "httpsproxyport";

  private Util()
  {
  }

  /**
   * Decodes with the charset named in an XML declaration on the first line when one is found.
   * Otherwise each byte maps to the char of the same value. Reading stops once read yields a value
   * that is not positive.
   */
  public static final String readAllData(InputStream stream)
    throws IOException
  {
    StringBuffer localStringBuffer = new StringBuffer();
    ByteList localByteList = new ByteList();
    int ch = stream.read();
    int count = 0;
    boolean hasEncoding = false;
    String encoding = null;

    // the first line (at most 101 characters) may hold an XML declaration naming the encoding
    while ((ch > 0) && (ch != 10) && (count <= 100))
    {
      count++;
      localByteList.add((byte)ch);
      localStringBuffer.append((char)ch);
      ch = stream.read();
    }
    String firstLine = localStringBuffer.toString();
    if (firstLine.toLowerCase().indexOf("<?xml") != -1)
    {
      // For <?xml version="1.0" encoding="UTF-8"?> the quote-separated tokens are <?xml version=,
      // 1.0, encoding= and UTF-8, so the third token is the attribute name and the fourth is its
      // value. Too few tokens throw inside the try, which leaves hasEncoding false.
      StringTokenizer localStringTokenizer = new StringTokenizer(firstLine, "\"");
      try
      {
        localStringTokenizer.nextToken();
        localStringTokenizer.nextToken();
        String attributeName = localStringTokenizer.nextToken();
        encoding = localStringTokenizer.nextToken();
        if (attributeName.indexOf("encoding") != -1)
          hasEncoding = true;
      }
      catch (Exception localException)
      {
      }
    }
    if (hasEncoding)
    {
      // The loop starts with the byte that ended the first line, such as the newline, so that byte
      // is kept. An unknown charset name makes the String constructor throw.
      while (ch > 0)
      {
        localByteList.add((byte)ch);
        ch = stream.read();
      }
      stream.close();
      return new String(localByteList.toArray(), encoding);
    }
    // Appends the rest after the first line already in the buffer, so nothing is lost between the
    // two loops.
    while (ch > 0)
    {
      localStringBuffer.append((char)ch);
      ch = stream.read();
    }
    stream.close();
    return localStringBuffer.toString();
  }

  public static final void writeAllData(OutputStream stream, String data, String encoding)
    throws IOException
  {
    // Closing the writer flushes it and also closes the underlying stream.
    OutputStreamWriter localOutputStreamWriter = new OutputStreamWriter(stream, encoding);
    localOutputStreamWriter.write(data);
    localOutputStreamWriter.close();
  }

  public static final void writeAllData(OutputStream stream, String data)
    throws IOException
  {
    // Uses the platform default charset.
    stream.write(data.getBytes());
    stream.close();
  }

  /**
   * A backslash followed by any char other than u or a backslash is kept together with that char,
   * and a trailing backslash is copied as is. Fewer than four hex digits, or a non-hex char among
   * them, throws IllegalArgumentException.
   */
  public static String convertFromUnicodeEscapes(String str)
  {
    int length = str.length();
    StringBuffer localStringBuffer = new StringBuffer(length);
    int index = 0;

    while (index < length)
    {
      char ch = str.charAt(index++);
      if ((ch == '\\') && (index < length))
      {
        ch = str.charAt(index++);
        if (ch == 'u')
        {
          // the four hex digits following the escape prefix
          int value = 0;
          for (int digit = 0; digit < 4; digit++)
          {
            ch = (index < length) ? str.charAt(index++) : '\0';
            switch (ch)
            {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
              value = value << 4;
              value = value + ch - 48;
              break;
            case 'A':
            case 'B':
            case 'C':
            case 'D':
            case 'E':
            case 'F':
              value = value << 4;
              // Each digit shifts the value four bits left and adds its own value. The digits 0,
              // 0, E, 9 give 0, 0, 14, then 14*16+9 = 233, the char é.
              value = value + 10 + ch - 65;
              break;
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
              value = value << 4;
              value = value + 10 + ch - 97;
              break;
            default:
              throw new IllegalArgumentException(Resource.formatMessage0("UMalformedEncoding"));
            }
          }
          localStringBuffer.append((char)value);
          continue;
        }
        // an escaped backslash collapses to one, any other escape is kept as it is
        if (ch != '\\')
          localStringBuffer.append('\\');
      }
      localStringBuffer.append(ch);
    }
    return localStringBuffer.toString();
  }

  /**
   * A backslash is doubled so the reverse conversion can tell it from an escape. Tab, newline and
   * carriage return are kept; any other char below 0x20, and any char above 127, becomes
   * backslash, u and four uppercase hex digits, so é (233) becomes backslash u00E9.
   */
  public static String convertToUnicodeEscapes(String str)
  {
    int length = str.length();
    StringBuffer localStringBuffer = new StringBuffer(2 * length);
    int index = 0;

    while (index < length)
    {
      char ch = str.charAt(index++);
      switch (ch)
      {
      case '\t':
      case '\n':
      case '\r':
        localStringBuffer.append(ch);
        break;
      case '\\':
        localStringBuffer.append('\\');
        localStringBuffer.append('\\');
        break;
      default:
        if ((ch < 0x20) || (ch > 127))
        {
          localStringBuffer.append('\\');
          localStringBuffer.append('u');
          localStringBuffer.append(toHexDigit(ch >> 12 & 0xF));
          localStringBuffer.append(toHexDigit(ch >> 8 & 0xF));
          localStringBuffer.append(toHexDigit(ch >> 4 & 0xF));
          localStringBuffer.append(toHexDigit(ch >> 0 & 0xF));
        }
        else
        {
          localStringBuffer.append(ch);
        }
      }
    }
    return localStringBuffer.toString();
  }

  /**
   * A key is copied only when present, so an absent key leaves the current Protocol setting as it
   * was. Port values are passed on as strings.
   */
  public static void setProtocolProperties(Properties properties)
  {
    String httpProxyHost = properties.getProperty("httpproxyhost");
    if (httpProxyHost != null) Protocol.setHttpProxyHost(httpProxyHost);
    String httpProxyPort = properties.getProperty("httpproxyport");
    if (httpProxyPort != null) Protocol.setHttpProxyPort(httpProxyPort);
    String httpsProxyHost = properties.getProperty("httpsproxyhost");
    if (httpsProxyHost != null) Protocol.setHttpsProxyHost(httpsProxyHost);
    String httpsProxyPort = properties.getProperty("httpsproxyport");
    if (httpsProxyPort != null) Protocol.setHttpsProxyPort(httpsProxyPort);
  }

  private static char toHexDigit(int value)
  {
    return HEX_DIGITS[(value & 0xF)];
  }
}
