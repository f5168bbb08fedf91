/*
 * Run-length decoding of symbols from a DecompressorOfSymbol, with repeat counts taken from a
 * DecompressorOfNumLen. start skips a fixed header, then starts the count decoder before the
 * symbol decoder, because that is the order of their headers in the stream.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfRleSymbol implements IDecompressor {
    private DecompressorOfNumLen runLengthDecoder = new DecompressorOfNumLen();
    private DecompressorOfSymbol symbolDecoder = new DecompressorOfSymbol();
    private int runRemaining;
    private Object runValue;

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        is.readBoolean();
        is.readVarInt(5);
        is.readVarInt(5);
        is.readBoolean();
        this.runRemaining = 0;
        this.runLengthDecoder.start(is);
        this.symbolDecoder.start(is);
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        // Each decoded count r keeps the current symbol for r more calls after the one that read
        // it. For example, r = 1 returns the same symbol twice. The first call after start always
        // reads a new run.
        int i = this.runRemaining - 1;
        this.runRemaining = i;
        if (i < 0) {
            this.runValue = this.symbolDecoder.getData(bis);
            this.runRemaining = this.runLengthDecoder.getInt(bis);
        }
        return this.runValue;
    }
}
