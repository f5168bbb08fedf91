/*
 * Each reader builds its value from the highest-addressed byte down, shifting the running value
 * left eight bits and OR-ing in the next byte. Each writer stores the low eight bits and then
 * shifts right. The array forms step the offset by 4 or 8 per element without any range check, so
 * an overrun throws ArrayIndexOutOfBoundsException.
 */
package com.esri.mo2.util;

/**
 * Static methods that pack raw adjacent bytes into Java primitives and back, with the bytes in
 * Little Endian order (least significant byte first), as the shapefile and dBASE formats store
 * them. The counterpart of BigEndian.
 */
public class LittleEndian {

	private LittleEndian() {}

	public final static int getInteger(byte[] bytes, int offset) {
		// Masking with 0xFF stops a negative byte from sign-extending into the upper bits; bytes
		// 78 56 34 12 (hex) give 0x12345678.
		int v = bytes[offset+3] & 0xFF;
		v = bytes[offset+2] & 0xFF | (v << 8);
		v = bytes[offset+1] & 0xFF | (v << 8);
		v = bytes[offset+0] & 0xFF | (v << 8);
		return v;
	}

	public final static void getInteger(byte[] bytes, int offset, int[] ints, int ioffset, int count) {
		for (int i=0; i < count; ++i, offset += 4)
			ints[ioffset++] = getInteger(bytes, offset);
	}

	public final static void putInteger(byte[] bytes, int offset, int x) {
		for (int i=0; i < 4; ++i, x>>=8)
			bytes[offset+i] = (byte) (x & 0xFF);
	}

	public final static void putInteger(byte[] bytes, int offset, int[] ints, int ioffset, int count) {
		for (int i=0; i < count; ++i, offset += 4)
			putInteger(bytes, offset, ints[ioffset++]);
	}

	public final static double getDouble(byte[] bytes, int offset) {
		long ll = 0;
		// Starting at offset+7 and working down leaves that byte in the top eight bits of the long
		// after seven more shifts.
		for (int i=7; i >= 0; --i)
			ll = bytes[offset+i] & 0xFFL | (ll << 8);
		return Double.longBitsToDouble(ll);
	}

	public final static void getDouble(byte[] bytes, int offset, double[] doubles, int doffset, int count) {
		for (int i=0; i < count; ++i, offset += 8)
			doubles[doffset++] = getDouble(bytes, offset);
	}

	public final static void putDouble(byte[] b, int offset, double x) {
		long ll = Double.doubleToLongBits(x);
		for (int i=0; i < 8; ++i, ll >>= 8)
			b[offset+i] = (byte) (ll & 0xFF);
	}

	public final static void putDouble(byte[] bytes, int offset, double[] doubles, int doffset, int count) {
		for (int i=0; i < count; ++i, offset += 8)
			putDouble(bytes, offset, doubles[doffset++]);
	}

	public final static short getShort(byte[] bytes, int offset) {
		// The cast keeps the sign: bytes FF FF give -1, and bytes 34 12 give 0x1234.
		return (short) ((bytes[offset+1] & 0xFF) << 8 | bytes[offset] & 0xFF);
	}

	public final static void putShort(byte[] b, int offset, short x) {
		b[offset] = (byte) (x & 0xFF);
		b[offset+1] = (byte) ((x >> 8) & 0xFF);
	}
}
