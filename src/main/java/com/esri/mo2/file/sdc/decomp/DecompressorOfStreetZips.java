/*
 * Decodes a record of two integers, both taken in turn from one run-length
 * DecompressorOfRleNumLen, so the two values share a single value stream and its repeat counts.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfStreetZips implements IDecompressor {
    private DecompressorOfRleNumLen zipDecoder = new DecompressorOfRleNumLen();
    private Object[] pair = new Object[2];

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        this.zipDecoder.start(is);
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        // The first value is decoded before the second, and the returned array is reused and
        // overwritten by the next call.
        this.pair[0] = this.zipDecoder.getData(bis);
        this.pair[1] = this.zipDecoder.getData(bis);
        return this.pair;
    }
}
