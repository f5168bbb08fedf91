/*
 * Reads a file as a stream of bits, taking the least significant bit of each byte first, and
 * assembles multi-byte integers in little-endian order. Bytes come from a 32768-byte buffer, which
 * is refilled by opening the file afresh at a saved position, so running past the buffer or
 * seeking reopens the file. The whole-value readers go through read(), which takes eight bits at
 * the current bit offset, so values need not be byte-aligned. A bitOffset of 8 marks the current
 * byte as used up; advanceByte then loads the next byte and resets the offset to 0.
 */
package com.esri.mo2.file.sdc;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class IntelBitInputStream
{
	
	private static final int BUFFER_SIZE = 32768;
	public static int controlFlag;
	private byte[] buffer;
	private File file;
	private long filePosition;
	private int bufferPos;
	private int bufferLength;
	private int currentByte;
	/**
	 * Starting at 8 makes the first bit read pull in the first byte.
	 */
	private int bitOffset = 8;
	
    
	
	public IntelBitInputStream(File inFile) throws IOException
	{
		file = inFile;
		buffer = new byte[BUFFER_SIZE];
		reloadBuffer();
	}
	
    /**
     * Bits are taken from the current byte in chunks that fit what is left of it, and each chunk
     * is shifted up by the bits already read. For example, with bitOffset 5, readBits(6) puts 3
     * bits at positions 0-2, then loads a new byte and puts 3 more at positions 3-5.
     */
    public int readBits(int length) throws java.io.IOException
    {
		int bits;
        int bitsRead = 0;
        int v = 0;
		
        while (length > 0)
        {
			advanceByte();
            bits = Math.min(8-bitOffset, length);
            // (1 << bits) - 1 is a mask of the low bits; for example, bits 3 gives binary 111.
            v |= extractBits(bits, (1 << bits) - 1) << bitsRead;
            bitsRead += bits;
            length -= bits;
        }
		
        return v;
    }
	
	
    /**
     * Each byte of b takes up to eight bits, and the last byte takes fewer when length is not a
     * multiple of 8. The return is the number of bytes written; for example, 20 bits fill 3 bytes.
     */
    public int readBits(byte[] b, int offset, int length) throws java.io.IOException
    {
		int bits;
		int bytesRead = 0;
		
        while (length > 0)
        {
            bits = Math.min(8, length);
            b[offset++] = (byte)readBits(bits);
            bytesRead++;
            length -= bits;
        }
        return bytesRead;
    }
	
	
    /**
     * End of data becomes -1 here instead of an exception, and the integer readers below test for
     * that value.
     */
    public int read() throws java.io.IOException
    {
		int bVal;
		
		try
		{
			bVal = readBits(8);
		}
		catch (EOFException e)
		{
			bVal = -1;
		}
		
        return bVal;
    }
	
	
    public int read(byte[] dst) throws java.io.IOException
    {
		
        return read(dst, 0, dst.length);
    }
	
	
    public int read(byte[] dst, int offset, int length) throws java.io.IOException
    {
        int n = offset;
		
        while (n - offset < length)
        {
            int b = this.read ();
            if (b < 0)
            {
                // A partial read reports how many bytes were stored; -1 is returned only when
                // nothing was stored.
                return n == offset ? -1 : n - offset;
            }
            dst [n] = (byte)b;
            n++;
		}
        return length;
    }
	
	
    public double readDouble() throws java.io.IOException
    {
        // the low word is unsigned
        long low = readInt() & 0xFFFFFFFFL;
        long high = readInt();
        // Two little-endian ints form the double's bit pattern, low word first; masking the low
        // word keeps a negative int from filling the high word with sign bits.
        return Double.longBitsToDouble((high << 32) | low);
    }
	
    public int readBit() throws java.io.IOException
    {
		advanceByte();
		return extractBits(1, 1);
    }

	
    public boolean readBoolean() throws java.io.IOException 
    {
        return 0 != readBit ();
    }
	
	
    public byte readByte() throws java.io.IOException
    {
        return (byte)readBits(8);
    }
	
	
    public int readInt() throws java.io.IOException
    {
        int n = 0;
        for (int i = 0; i < 32;)
        {
            int n2 = this.read ();
            if (n2 < 0)
            {
                throw new EOFException ();
            }
            // Byte k lands at bit 8k, so the bytes 0x01 0x02 0x00 0x00 give 0x0201.
            n |= (n2 << i);
            i += 8;
        }
        return n;
    }
	
	
    public long readLong() throws java.io.IOException
    {
        long n = 0L;
        for (int i = 0; i < 64;)
        {
            long n2 = this.read ();
            if (n2 < 0)
            {
                throw new EOFException ();
            }
            n |= (n2 << i);
            i += 8;
        }
        return n;
    }
	
	
    public int readShort() throws java.io.IOException
    {
        int n = 0;
        for (int i = 0; i < 16;)
        {
            int n2 = this.read ();
            if (n2 < 0)
            {
                throw new EOFException ();
            }
            n |= (n2 << i);
            i += 8;
        }
        // The cast sign-extends the 16-bit value, so the bytes 0xFF 0xFF give -1;
        // readUnsignedShort masks this back to 65535.
        return (short)n;
		
    }
	
	
    public int readUnsignedByte() throws java.io.IOException
    {
        int n = this.read ();
        if (n < 0)
        {
            throw new EOFException ();
        }
        return n;
    }
	
	
    public int readUnsignedShort() throws java.io.IOException
    {
        return this.readShort () & 0xFFFF;
    }
	
	
    /**
     * Reads n-bit groups, lowest first, each followed by a continuation bit; a false bit ends the
     * value. With n 5, the groups 3 and then 1 give 3 + (1 << 5) = 35. Once the shift passes 31,
     * an ArithmeticException is thrown.
     */
    public int readVarInt(int n) throws java.io.IOException
    {
        int value = 0;
        int shift = 0;
        do
        {
            if (shift > 31)
            {
                throw new ArithmeticException ("VarInt overflow");
            }
            value += (this.readBits (n) << shift);
            shift += n;
        }
        while (this.readBoolean ());
        return value;
    }
	
	
    /**
     * A zero count returns at once without touching the bit position. Otherwise the stream seeks
     * forward from getPos, which already counts the current byte; when bitOffset is 0, that byte
     * has been fetched but not read, so it counts as the first byte skipped.
     */
    public long skip(long lValue) throws java.io.IOException
    {
		
		if(0 == lValue)
		{
			return 0;
		}
		if(0 == bitOffset)
		{
			--lValue;
		}
		seek(lValue+getPos());
		bitOffset = 8;
        return lValue;

    }
	
	
    public long getPos()
    {
        // filePosition is the file offset just past the buffered chunk, so subtracting
        // bufferLength and adding bufferPos gives the offset of the next byte to fetch.
        return filePosition-bufferLength + bufferPos;
    }
	
	
    public long getBitPos()
    {
        // For example, getPos 10 and bitOffset 3 give 80 + 3 - 8 = 75, which is bit 3 of byte 9,
        // the current byte.
        return (getPos() <<3) + bitOffset -8;
    }
	
	
    /**
     * Any buffered bits are discarded, and the next read starts at pos on a byte boundary.
     */
    public void seek(long pos) throws java.io.IOException
    {
		filePosition = pos;
		reloadBuffer();
		bitOffset = 8;
    }
	
	
    public void byteAlign() throws java.io.IOException
    {
        // A partly read byte is dropped and the next byte is loaded at once; a byte not yet
        // started (offset 0) or a fully used one is left as it is.
        if (bitOffset < 8 && bitOffset > 0)
		{
			bitOffset = 8;
			advanceByte();
		}
    }
	
	
    public void close()
    {
		buffer = null;
    }
	
	
	private int extractBits(int nBits, int nMask)
	{
		
		// A request that would cross into the next byte is rejected; callers call advanceByte
		// first and limit nBits to what the byte has left.
		if (bitOffset + nBits > 8)
			throw new IllegalArgumentException();
		
		int v = ((currentByte >> bitOffset) & nMask);
		bitOffset += nBits;
		return v;
	}
	
	
	private void advanceByte() throws java.io.IOException
	{
		
		if (bitOffset > 7)
		{
			currentByte = readBufferedByte();
			if (0 > currentByte)
			{
				throw new EOFException ();
			}
			bitOffset = 0;
		}
	}
	
	
	private void reloadBuffer() throws IOException
	{
		
		// The file is opened and closed on each refill, so no handle stays open between reads; at
		// end of file, read returns -1, which is stored in bufferLength.
		RandomAccessFile raFile = new RandomAccessFile(file, "r");
		raFile.seek(filePosition);
		bufferLength = raFile.read(buffer);
		bufferPos = 0;
		filePosition = raFile.getFilePointer();
		raFile.close();
		
		raFile = null;
	}
	
	
	private int readBufferedByte() throws java.io.IOException
	{
		
		// A refill that yields no bytes (0 or -1) ends the stream with an EOFException.
		while (true)
		{
			if (bufferPos < bufferLength)
			{
				break;
			}
			reloadBuffer();
			if (bufferLength > 0)
			{
				continue;
			}
			throw new EOFException ();
		}
		// Masking turns the signed byte into a value from 0 to 255.
		return buffer [bufferPos++] & 0xFF;
	}
	
}
