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

  public File write(File f) throws IOException {
    align();
    Files.write(f.toPath(), out.toByteArray());
    return f;
  }
}
