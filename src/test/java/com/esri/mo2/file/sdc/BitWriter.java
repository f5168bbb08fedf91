package com.esri.mo2.file.sdc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes bits low bit first, the order IntelBitInputStream reads them. */
public class BitWriter {
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();
  private int cur, nbits;

  public BitWriter bits(long v, int n) {
    for (int i = 0; i < n; i++) {
      cur |= (int) ((v >>> i) & 1) << nbits;
      if (++nbits == 8) { out.write(cur); cur = 0; nbits = 0; }
    }
    return this;
  }

  public BitWriter bool(boolean b) { return bits(b ? 1 : 0, 1); }

  public BitWriter i32(int v) { return bits(v, 32); }

  public BitWriter f64(double d) { return bits(Double.doubleToLongBits(d), 64); }

  /** The chunked form readVarInt(n) reads: n bits, then a bit telling whether more follow. */
  public BitWriter varInt(int v, int n) {
    do {
      bits(v, n);
      v >>>= n;
      bool(v != 0);
    } while (v != 0);
    return this;
  }

  public BitWriter align() { while (nbits != 0) bits(0, 1); return this; }

  public int bytes() { return out.size(); }

  public byte[] toBytes() { align(); return out.toByteArray(); }

  public File write(File f) throws IOException {
    Files.write(f.toPath(), toBytes());
    return f;
  }

  /** A tree DecodeTree reads, whose leaf k has the code of k one bits then a zero (none after the last). */
  public BitWriter chainTree(int[] leaves, int leafBits) {
    int n = leaves.length, ic = n - 1;
    int ib = 32 - Integer.numberOfLeadingZeros(ic << 1);
    i32(n).i32(leafBits);
    for (int i = 0; i < ic; i++) bits(ic + i, ib).bits(i + 1 < ic ? i + 1 : ic + n - 1, ib);
    for (int leaf : leaves) bits(leaf, leafBits);
    return this;
  }

  public BitWriter chainCode(int k, int n) {
    for (int i = 0; i < k; i++) bool(true);
    return k < n - 1 ? bool(false) : this;
  }
}
