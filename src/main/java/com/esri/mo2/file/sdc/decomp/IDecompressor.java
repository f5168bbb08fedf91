/*
 * Contract for stream decoders: start reads the setup from the bit stream, then each getData call
 * decodes one value.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public interface IDecompressor {
    public void start(IntelBitInputStream ds) throws IOException;

    public Object getData(IntelBitInputStream ds) throws IOException;
}
