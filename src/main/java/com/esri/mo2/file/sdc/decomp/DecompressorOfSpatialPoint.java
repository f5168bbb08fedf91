/*
 * Decodes points from pairs of integer deltas, adding either a fixed offset or the running
 * position, and then scaling. start reads a header that holds either an offset pair or a start
 * position, and then starts the one DecompressorOfNumLen used for both coordinates.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfSpatialPoint implements IDecompressor {
    private double scale;
    private boolean hasOffset;
    private int lastX;
    private int lastY;
    private int offsetX;
    private int offsetY;
    private DecompressorOfNumLen coordDecoder;

    public DecompressorOfSpatialPoint(double scale) {
        this.scale = scale;
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        this.hasOffset = is.readBoolean();
        // With an offset and toggle clear, no start position is read, and the points do not depend
        // on each other.
        if (this.hasOffset) {
            this.offsetX = is.readInt();
            this.offsetY = is.readInt();
            if (bb) {
                this.lastX = is.readInt();
                this.lastY = is.readInt();
            }
        } else {
            this.lastX = is.readInt();
            this.lastY = is.readInt();
        }
        this.coordDecoder = new DecompressorOfNumLen();
        this.coordDecoder.start(is);
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        // x is decoded before y, and both come from the same decoder.
        int x = this.coordDecoder.getInt(bis);
        int y = this.coordDecoder.getInt(bis);
        apply: {
            // With toggle clear, offset (1000, 0) and deltas (3, 4) give (1003, 4) on every call.
            // Without an offset, position (10, 10) and deltas (3, 4) give (13, 14), which becomes
            // the base for the next point.
            if (this.hasOffset) {
                x += this.offsetX;
                y += this.offsetY;
                if (!bb) {
                    break apply;
                }
            }
            x += this.lastX;
            y += this.lastY;
            this.lastX = x;
            this.lastY = y;
        }
        return new Point(this.scale * x, this.scale * y);
    }
}
