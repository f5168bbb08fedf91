/*
 * Stands in for com.sun.media.jai.codec.ByteArraySeekableStream of the Java Advanced Imaging
 * codec library: a stream over a byte array, which JAI.create("stream", ...) decodes through
 * javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.ByteArrayInputStream;

public class ByteArraySeekableStream extends ByteArrayInputStream {

    public ByteArraySeekableStream(byte[] data) {
        super(data);
    }
}
