package com.esri.mo2.file.sdc;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IntelBitInputStream {
  private File file;

  private long filePos;

  private byte[] buffer;
  private int bitBuffer;

  private int bufferLen;

  private int bufferPos;

  /**
   * bitOffset runs from 0 to 8; 8 means the current byte is used up, so the next read loads a new
   * byte first.
   */
  private int bitOffset = 8;

  private static final int BUFFER_SIZE = 0x8000;

  //
  // IntelBitInputStream constructor for java.io.File.
  //
  public IntelBitInputStream(File _file) throws IOException {
    file = _file;
    buffer = new byte [BUFFER_SIZE];
    fillBuffer();
  }

  //
  // Reads a specified number of bits from the input stream.
  //
  public int readBits (int num) throws IOException {
    // Bits are taken least significant first within each byte, and each later piece is shifted
    // above the earlier ones. For example, with bitOffset 5 and num 6, bits 5-7 of this byte
    // become result bits 0-2, and bits 0-2 of the next byte become result bits 3-5.
    int ret, start=0, count=0;
    ret = 0;
    do {
        if (0 >= num)
          break;
        loadNextByte();
        count =  Math.min(8 - bitOffset, num);
        ret |= extractBits(count, (1 << count) - 1) << start;
        start += count;
        num -= count;
    } while (true);
    return ret;
  }

  //
  // Reads 'num' bits from the input stream in the specified buffer,
  // starting at buf[off].
  //
  public int readBits (byte [] buf, int off, int num) throws IOException {
    int count = 0;
    do {
        if (0 >= num)
          break;
        int n = Math.min(8, num);
        buf[off++] = (byte) readBits(n);
        ++count;
        num -= n;
    } while (true);
    return count;
  }

  //
  // Reads a byte from the input stream.
  //
  public int read () throws IOException {
    try {
        return readBits(8);
    } catch (EOFException ex) {
        return -1;
    }
  }

  //
  // Reads buf.length bytes from the input stream.
  //
  public int read (byte[] buf) throws IOException {
    return read (buf, 0, buf.length);
  }

  //
  // Reads bytes from the input stream.
  //
  public int read (byte[] buf, int off, int len) throws IOException {
    int i = off;
    do {
        if (i - off >= len)
          break;
        buf[i] = (byte) read();
        i++;
    } while (true);
    return len;
  }

  //
  // Reads a Double from the stream.
  //
  public double readDouble() throws IOException {
    long l = readInt();
    // The low 32 bits come first. readInt sign-extends, so the first value must be masked before
    // the high word is ORed in.
    return Double.longBitsToDouble(l | ((long)readInt() << 32));
  }

  //
  // Reads a bit from the stream.
  //
  public int readBit() throws IOException {
    loadNextByte();
    return extractBits( 1, 1 );
  }

  //
  // Reads a boolean from the stream.
  //
  public boolean readBoolean() throws IOException {
    return 0 != readBit();
  }

  //
  // Reads a byte from the stream.
  //
  public byte readByte() throws IOException {
    return (byte) readBits(8);
  }

  //
  // Reads a Integer from the stream.
  //
  public int readInt() throws IOException {
    int ret = 0, i = 0;
    int c;
    do {
        if (i >= 32)
          break;
        c = read();
        if (0 > c)
          throw new EOFException();
        // Little-endian: the first byte read is the least significant.
        ret |= c << i;
        i += 8;
    } while (true);
    return ret;
  }

  //
  // Reads a Long from the stream.
  //
  public long readLong() throws IOException {
    long ret = 0L;
    int i = 0,
    c;
    do {
        if (i >= 64)
          break;
        c = read();
        if (0L > c)
          throw new EOFException();
        ret |= (long) c << i;
        i += 8;
    } while (true);
    return ret;
  }

  //
  // Reads a Short from the stream.
  //
  public int readShort() throws IOException {
    int ret = 0, i = 0;
    int c;
    do {
        if (i >= 16)
          break;
        c = read();
        if (0 > c)
          throw new EOFException();
        ret |= c << i;
        i += 8;
    } while (true);
    // Casting to short sign-extends bit 15 into the returned int.
    return (short) ret;
  }

  //
  // Reads an unsigned byte from the stream.
  //
  public int readUnsignedByte() throws IOException {
    return 255 & read();
  }

  //
  // Reads an unsigned short from the stream.
  //
  public int readUnsignedShort() throws IOException {
    return '\uFFFF' & readShort();
  }

  //
  // Reads a varible length integer from the stream.
  //
  public int readVarInt (int blockSize) throws IOException {
    // Reads groups of blockSize bits, lowest first, each followed by a continuation bit. With
    // blockSize 7, groups land at shifts 0, 7, 14, 21 and 28; a sixth group would start at 35 and
    // throws.
    int l = blockSize;
    int result = 0, acc = 0;
      do {
        if (acc > 31)
          throw new ArithmeticException ("VarInt overflow");
        result += readBits (l) << acc;
        acc += l;
     } while (readBoolean());
     return result;
  }

  //
  // Skips a specified number of bytes.
  //
  public long skip (long n) throws IOException {
      if (0L == n)
        return 0L;
      // When bitOffset is 0, the current byte has already been taken from the buffer, so one fewer
      // byte is skipped.
      if (0 == bitOffset)
        n--;
      long oldPos = getPos();
      seek (n + oldPos);
      bitOffset = 8;
      return n;
  }

  public long getPos() {
    // filePos - bufferLen is the file offset of buffer[0]. For example, filePos 0x8000, bufferLen
    // 0x8000 and bufferPos 10 give 10.
    return (filePos - bufferLen) + bufferPos;
  }

  public long getBitPos() {
    // getPos already counts the loaded byte, hence the -8. For example, pos 3 and bitOffset 2 give
    // 24 + 2 - 8 = 18, which is bit 2 of byte 2.
    return ((getPos() << 3) + bitOffset) - 8L;
  }

  public void seek (long pos) throws IOException {
    filePos = pos;
    fillBuffer();
    byteAlign();
  }

  public void byteAlign() throws IOException {
    // Offsets 0 and 8 count as aligned. Otherwise the rest of the byte is dropped and the next
    // byte is loaded.
    if (bitOffset < 8 && bitOffset > 0) {
        bitOffset = 8;
        loadNextByte();
    }
  }

  public void close() {
    buffer = null;
  }

  private int extractBits (int count, int andMask) {
    // Precondition: the requested bits must fit in the current byte.
    if (bitOffset + count > 8)
      throw new IllegalArgumentException();
    int ret = andMask & (bitBuffer >> bitOffset);
    bitOffset += count;
    return ret;
  }

  private void loadNextByte() throws IOException {
    if (bitOffset > 7) {
        bitBuffer = readBufferedByte();
        if ( 0 <= bitBuffer) bitOffset = 0;
        else
        throw new EOFException();
    }
  }

  private void fillBuffer() throws IOException {
    // The file is opened and closed on every refill, so no handle stays open between reads.
    RandomAccessFile raf = new RandomAccessFile (file, "r");
    raf.seek (filePos);
    bufferLen = raf.read (buffer);
    bufferPos = 0;
    filePos = raf.getFilePointer();
    raf.close();
    raf = null;
  }


   //
   // Reads a byte from the input stream's byte most buffer.  If
   // the byte most buffer is empty, it is refilled first.
   //
  private int readBufferedByte() throws IOException {
      // Keeps refilling until RandomAccessFile.read reports no bytes; it returns -1 at end of
      // file.
      do {
        if (bufferPos < bufferLen)
            return 255 & buffer[bufferPos++];
        else
        fillBuffer();
      } while (bufferLen > 0);
      throw new EOFException();
  }
}
