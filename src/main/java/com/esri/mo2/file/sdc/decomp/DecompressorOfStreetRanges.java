/*
 * Decodes two number ranges per record, each as a from and a to value. Bits at the start of a
 * record select both ranges, only the first, only the second, or a run of records holding just the
 * start value. The ends decoded last are kept in lastHigh and lastLow, so each new range on a side
 * begins just after the previous one. All four values come back in one reused array.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfStreetRanges implements IDecompressor {
    private boolean hasStart;
    private int startValue;
    private boolean hasRange;
    private DecompressorOfNumLen numberDecoder;
    private DecompressorOfNumLen rangeDecoder;
    private Object[] result = new Object[4];
    private int runRemaining;
    private Object startObject;
    private int lastHigh;
    private int lastLow;

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        this.hasStart = is.readBoolean();
        if (this.hasStart) {
            // startValue stays 0 when absent, and it fills any side that a record leaves out.
            this.startValue = is.readVarInt(5);
        }
        this.hasRange = is.readBoolean();
        this.startObject = new Integer(this.startValue);
        // rangeDecoder is started before numberDecoder because its header comes first in the
        // stream.
        if (this.hasRange) {
            this.rangeDecoder = new DecompressorOfNumLen();
            this.rangeDecoder.start(is);
        }
        this.numberDecoder = new DecompressorOfNumLen();
        this.numberDecoder.start(is);
        this.runRemaining = 0;
        this.lastHigh = 0;
        this.lastLow = 0;
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        // A run count r set below covers the current record and r - 1 more. For example, r = 3
        // gives three records of start values before the next decode. runRemaining starts at 0, so
        // the first call decodes.
        this.runRemaining--;
        if (this.runRemaining > 0) {
            this.result[0] = this.startObject;
            this.result[1] = this.startObject;
            this.result[2] = this.startObject;
            this.result[3] = this.startObject;
            return this.result;
        }
        int from1;
        int to1;
        int from2;
        int to2;
        decode: {
            // Both ranges: from1 = n1 + lastHigh + 1, to1 = from1 + n2, from2 = from1 + n3, and
            // to2 = to1 - from1 + from2 - n4 + 1. For example, lastHigh 99 with numbers 1, 10, 2
            // and 3 gives 101 to 111 and 103 to 111.
            if (bis.readBoolean()) {
                from1 = this.numberDecoder.getInt(bis) + this.lastHigh + 1;
                to1 = this.numberDecoder.getInt(bis) + from1;
                from2 = this.numberDecoder.getInt(bis) + from1;
                to2 = to1 - from1 + from2 - this.numberDecoder.getInt(bis) + 1;
                this.lastHigh = to1;
                this.lastLow = to2;
                if (!bb) {
                    break decode;
                }
            }
            // The run count comes from rangeDecoder, which start creates only when hasRange is
            // set.
            if (bis.readBoolean()) {
                this.result[0] = this.startObject;
                this.result[1] = this.startObject;
                this.result[2] = this.startObject;
                this.result[3] = this.startObject;
                this.runRemaining = this.rangeDecoder.getInt(bis);
                return this.result;
            }
            // Only the second range is coded, starting after lastLow; the first range takes
            // startValue, and lastHigh is left unchanged.
            if (bis.readBoolean()) {
                from2 = this.numberDecoder.getInt(bis) + this.lastLow + 1;
                to2 = this.numberDecoder.getInt(bis) + from2;
                from1 = to1 = this.startValue;
                this.lastLow = to2;
                if (!bb) {
                    break decode;
                }
            }
            // Only the first range is coded, starting after lastHigh; the second range takes
            // startValue.
            from1 = this.numberDecoder.getInt(bis) + this.lastHigh + 1;
            to1 = this.numberDecoder.getInt(bis) + from1;
            from2 = to2 = this.startValue;
            this.lastHigh = to1;
        }
        // The values are new Integer objects, but the array is the same instance on every call.
        this.result[0] = new Integer(from1);
        this.result[1] = new Integer(to1);
        this.result[2] = new Integer(from2);
        this.result[3] = new Integer(to2);
        return this.result;
    }
}
