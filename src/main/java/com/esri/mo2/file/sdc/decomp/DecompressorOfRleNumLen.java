/*
 * Run-length decoding of integers in which both the repeated value and its repeat count come from
 * separate DecompressorOfNumLen instances. start consumes a short header, resets the run, then
 * starts the count decoder and the value decoder in that order, because their headers follow one
 * another in the same stream. Within each run the value is read before its count.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfRleNumLen implements IDecompressor {
    private DecompressorOfNumLen runLengthDecoder = new DecompressorOfNumLen();
    private DecompressorOfNumLen valueDecoder = new DecompressorOfNumLen();
    private int runRemaining;
    private boolean hasEscape;
    private Object runValue;

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        // The flag only decides whether one extra header value is present; start consumes that
        // value without keeping it.
        this.hasEscape = is.readBoolean();
        if (this.hasEscape) {
            is.readVarInt(5);
        }
        is.readBoolean();
        is.readVarInt(5);
        is.readBoolean();
        is.readVarInt(5);
        this.runRemaining = 0;
        this.runLengthDecoder.start(is);
        this.valueDecoder.start(is);
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        // A count r gives r+1 results in total, for example r = 0 returns the value once.
        // runRemaining is reset to 0 in start, so the first call reads a new value and count.
        int i = this.runRemaining - 1;
        this.runRemaining = i;
        if (i < 0) {
            this.runValue = this.valueDecoder.getData(bis);
            this.runRemaining = this.runLengthDecoder.getInt(bis);
        }
        return this.runValue;
    }
}
