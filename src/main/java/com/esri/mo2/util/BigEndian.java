package com.esri.mo2.util;

/**
 * The BigEndian class is comprised of static methods intended to pack raw
 *  adjacent bytes into common Java primitives and raw adjacent bytes in storage
 *  from Java primitives. Support is provided for primitives double, float,
 *  integer, and short. The underlying storage representation for a value of
 *  these primitive types is assumed to be that of the respective network byte
 *  ordering, i.e. Big Endian; the alternative ordering is the infamous
 *  Little Endian order.
 *  
 */
public class BigEndian {
	
	/**
	 * Only static methods exist, so instances are never needed.
	 */
	private BigEndian() {}
	
	/**
	 * Returns a Java int corresponding to the four bytes stored in the given array at the given index.
	 * @param bytes The source array.
	 * @param offset The index at which the four bytes are located.
	 * @return A Java int comprised of the specified four bytes, ordered by
	 * Big-Endian convention.
	 */
	public final static int getInteger(byte[] bytes, int offset) {
		// Masking with 0xFF drops the sign extension of each byte. Without it, byte 0x80 would
		// become 0xFFFFFF80 and overwrite the higher bytes. For example, 12 34 56 78 gives
		// 0x12345678.
		int v = bytes[offset+0] & 0xFF;
		v = bytes[offset+1] & 0xFF | (v << 8);
		v = bytes[offset+2] & 0xFF | (v << 8);
		v = bytes[offset+3] & 0xFF | (v << 8);
		return v;
	}
	
	/**
	 * The caller must supply at least offset+4*count bytes and ioffset+count ints. A count of zero
	 * or less copies nothing.
	 */
	public final static void getInteger(
			byte[] bytes, int offset,
			int[] ints, int ioffset, int count) {
		for (int i=0; i < count; ++i) {
			int v = bytes[offset+0] & 0xFF;
			v = bytes[offset+1] & 0xFF | (v << 8);
			v = bytes[offset+2] & 0xFF | (v << 8);
			v = bytes[offset+3] & 0xFF | (v << 8);
			offset += 4;
			ints[ioffset++] = v;
		}
	}
	
	public final static void putInteger(byte[] bytes, int offset, int x) {
		// The lowest byte goes to the highest index, so 0x12345678 is stored as 12 34 56 78. Only
		// the low 8 bits are kept, so the sign-preserving shift does no harm.
		for (int i=3; i >= 0; --i,x>>=8)
			bytes[offset+i] = (byte) (x & 0xFF);
	}
	
	public final static void putInteger(
			byte[] bytes, int offset,
			int[] ints, int ioffset, int count) {
		for (int i=0; i < count; ++i) {
			int x = ints[ioffset++];
			for (int j=3; j >= 0; --j,x>>=8)
				bytes[offset+j] = (byte) (x & 0xFF);
			offset += 4;
		}
	}
	
/**
 * Returns a Java double corresponding to the eight bytes stored in the given array at the given index.
 * @param bytes The source array.
 * @param offset The index at which the eight bytes are located.
 * @return A Java double comprised of the specified eight bytes, ordered by
 * Big-Endian convention.
 * @see java.lang.Double#longBitsToDouble
 */
public final static double getDouble(byte[] bytes, int offset) {
		// Each byte is masked as a long so that no sign bits reach the upper 32 bits.
		long ll = bytes[offset+0] & 0xFFL;
		
		ll = bytes[offset+1] & 0xFFL | (ll << 8);
		ll = bytes[offset+2] & 0xFFL | (ll << 8);
		ll = bytes[offset+3] & 0xFFL | (ll << 8);
		
		ll = bytes[offset+4] & 0xFFL | (ll << 8);
		ll = bytes[offset+5] & 0xFFL | (ll << 8);
		ll = bytes[offset+6] & 0xFFL | (ll << 8);
		ll = bytes[offset+7] & 0xFFL | (ll << 8);
		
		return Double.longBitsToDouble(ll);
}
	
	/**
	 * The caller must supply at least offset+8*count bytes and doffset+count doubles.
	 */
	public final static void getDouble(
			byte[] bytes, int offset,
			double[] doubles, int doffset, int count) {
		
		for (int i=0; i < count; ++i) {
			long ll = bytes[offset+0] & 0xFFL;
			
			ll = bytes[offset+1] & 0xFFL | (ll << 8);
			ll = bytes[offset+2] & 0xFFL | (ll << 8);
			ll = bytes[offset+3] & 0xFFL | (ll << 8);
			
			ll = bytes[offset+4] & 0xFFL | (ll << 8);
			ll = bytes[offset+5] & 0xFFL | (ll << 8);
			ll = bytes[offset+6] & 0xFFL | (ll << 8);
			ll = bytes[offset+7] & 0xFFL | (ll << 8);
			offset += 8;
			
			doubles[doffset++] = Double.longBitsToDouble(ll);
		}
	}

/**
 * Stores the given Java double into the eight bytes of the given array starting at the given index.
 * @param b The destination array.
 * @param offset The index at which the eight bytes are to be stored.
 * @param x The Java double value to store.
 * @see java.lang.Double#doubleToLongBits
 */
public final static void putDouble(byte[] b, int offset, double x) {
		// doubleToLongBits collapses every NaN to one canonical pattern, so NaN payloads are not
		// preserved. For example, 1.0 is stored as 3F F0 00 00 00 00 00 00.
		long ll = Double.doubleToLongBits(x);
		b[offset+7] = (byte) (ll & 0xFF);
		b[offset+6] = (byte) ((ll >> 8) & 0xFF);
		b[offset+5] = (byte) ((ll >> 16) & 0xFF);
		b[offset+4] = (byte) ((ll >> 24) & 0xFF);
		b[offset+3] = (byte) ((ll >> 32) & 0xFF);
		b[offset+2] = (byte) ((ll >> 40) & 0xFF);
		b[offset+1] = (byte) ((ll >> 48) & 0xFF);
		b[offset+0] = (byte) ((ll >> 56) & 0xFF);
}
	
	public final static void putDouble(
			byte[] bytes, int offset,
			double[] doubles, int doffset, int count) {
		for (int i=0; i < count; ++i) {
			long ll = Double.doubleToLongBits(doubles[doffset++]);;
			bytes[offset+7] = (byte) (ll & 0xFF);
			bytes[offset+6] = (byte) ((ll >> 8) & 0xFF);
			bytes[offset+5] = (byte) ((ll >> 16) & 0xFF);
			bytes[offset+4] = (byte) ((ll >> 24) & 0xFF);
			bytes[offset+3] = (byte) ((ll >> 32) & 0xFF);
			bytes[offset+2] = (byte) ((ll >> 40) & 0xFF);
			bytes[offset+1] = (byte) ((ll >> 48) & 0xFF);
			bytes[offset+0] = (byte) ((ll >> 56) & 0xFF);
			offset += 8;
		}
	}
	
	public final static float getFloat(byte[] b, int offset) {
		int v = b[offset+0] & 0xFF;
		v = b[offset+1] & 0xFF | (v << 8);
		v = b[offset+2] & 0xFF | (v << 8);
		v = b[offset+3] & 0xFF | (v << 8);
		return Float.intBitsToFloat(v);
	}

	public final static void getFloat(
			byte[] bytes, int offset,
			float[] floats, int foffset, int count) {
		for (int i=0; i < count; ++i) {
			int v = bytes[offset+0] & 0xFF;
			v = bytes[offset+1] & 0xFF | (v << 8);
			v = bytes[offset+2] & 0xFF | (v << 8);
			v = bytes[offset+3] & 0xFF | (v << 8);
			offset += 4;
			floats[foffset++] = Float.intBitsToFloat(v);
		}
	}

	public final static void putFloat(byte[] b, int offset, float x) {
		// floatToIntBits also collapses NaN. For example, 1.0f is stored as 3F 80 00 00.
		int v = Float.floatToIntBits(x);
		
		b[offset+3] = (byte) (v & 0xFF);
		v >>= 8;
		b[offset+2] = (byte) (v & 0xFF);
		v >>= 8;
		b[offset+1] = (byte) (v & 0xFF);
		v >>= 8;
		b[offset+0] = (byte) (v & 0xFF);
	}

	public final static void putFloat(
				byte[] bytes, int offset,
				float[] floats, int foffset, int count) {
		for (int i=0; i < count; ++i) {
			int v = Float.floatToIntBits(floats[foffset++]);
			bytes[offset+3] = (byte) (v & 0xFF);
			v >>= 8;
			bytes[offset+2] = (byte) (v & 0xFF);
			v >>= 8;
			bytes[offset+1] = (byte) (v & 0xFF);
			v >>= 8;
			bytes[offset+0] = (byte) (v & 0xFF);
			offset += 4;
		}
	}

  /**
   * Returns a Java short corresponding to the two bytes stored in the given array at the given index.
   * @param bytes The source array.
   * @param offset The index at which the two bytes are located.
   * @return A Java short comprised of the specified two bytes, ordered by
   * Big-Endian convention.
   */
	public final static short getShort(byte[] bytes, int offset) {
		// The cast after combining restores the sign: bytes FF FE give -2.
		short v = (short) (bytes[offset+0] & 0xFF);
		v = (short) (bytes[offset+1] & 0xFF | (v << 8));
		return v;
	}

  	public final static void getShort(
  			byte[] bytes, int offset,
  			short[] shorts, int soffset, int count) {
		for (int i=0; i < count; ++i) {
			short v = (short) (bytes[offset+0] & 0xFF);
			v = (short) (bytes[offset+1] & 0xFF | (v << 8));
  			offset += 2;
  			shorts[soffset++] = v;
  		}
  	}

  /**
   * Stores the given Java short into the two bytes of the given array starting at the given index.
   * @param b The destination array.
   * @param offset The index at which the two bytes are to be stored.
   * @param x The Java short value to store.
   */
	public final static void putShort(byte[] b, int offset, short x) {
		b[offset+1] = (byte) (x & 0xFF);
		// The short is promoted to int and shifted with its sign, but only the low 8 bits are
		// stored, so 0x1234 is written as 12 34.
		x >>= 8;
		b[offset] = (byte) (x & 0xFF);
	}
	
	public final static void putShort(
			byte[] bytes, int offset,
			short[] shorts, int soffset, int count) {
		for (int i=0; i < count; ++i) {
			short v = shorts[soffset++];
			bytes[offset+1] = (byte) (v & 0xFF);
			v >>= 8;
			bytes[offset+0] = (byte) (v & 0xFF);
			offset += 2;
		}
	}

}
