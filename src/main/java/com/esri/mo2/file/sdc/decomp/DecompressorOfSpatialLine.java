/*
 * Decodes polylines whose vertices are integer deltas from a running position, scaled to doubles.
 * start reads the header and then starts DecompressorOfNumLen instances in stream order:
 * deltaXDecoder, deltaYDecoder when part counts vary, and countDecoder. For each record, getData
 * takes the part count from deltaYDecoder, every part size from countDecoder, and each vertex's x
 * then y deltas from deltaXDecoder. The first path may begin with the position carried over from
 * the previous record.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfSpatialLine implements IDecompressor {
    private boolean hasNoFlagA;
    /**
     * When false, the last vertex of one polyline becomes the start for the next; when true, each
     * record starts from the header position.
     */
    private boolean keepsState;
    private boolean hasSkipFlag;
    private boolean hasFixedParts;
    private int lastX;
    private int lastY;
    private int maxParts;
    private double scale;
    private DecompressorOfNumLen deltaXDecoder;
    private DecompressorOfNumLen deltaYDecoder;
    private DecompressorOfNumLen countDecoder;
    private int partCount;
    private int[] partSizes;

    public DecompressorOfSpatialLine(double scale) {
        this.scale = scale;
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        // In this decoder hasNoFlagA turns on a per-record bit that can reuse the carried-over
        // position as the first point.
        this.hasNoFlagA = is.readBoolean();
        this.keepsState = is.readBoolean();
        this.hasSkipFlag = is.readBoolean();
        if (this.hasSkipFlag) {
            is.readVarInt(5);
        }
        this.hasFixedParts = is.readBoolean();
        this.lastX = is.readInt();
        this.lastY = is.readInt();
        is.readVarInt(5);
        is.readVarInt(5);
        // Without fixed parts, a stored maximum sizes partSizes; with toggle set it is forced to
        // 1.
        if (!this.hasFixedParts) {
            is.readVarInt(5);
            this.maxParts = is.readVarInt(5);
            if (bb) {
                this.maxParts = 1;
            }
        } else {
            this.maxParts = 1;
        }
        this.partSizes = new int[this.maxParts];
        this.deltaXDecoder = new DecompressorOfNumLen();
        this.deltaXDecoder.start(is);
        // The part-count decoder is started only when parts vary, and its header sits between the
        // coordinate header and the size header.
        if (!this.hasFixedParts) {
            this.deltaYDecoder = new DecompressorOfNumLen();
            this.deltaYDecoder.start(is);
            if (bb) {
                this.partCount = 1;
            }
        } else {
            this.partCount = 1;
        }
        this.countDecoder = new DecompressorOfNumLen();
        this.countDecoder.start(is);
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        int xx = this.lastX;
        int yy = this.lastY;
        int i = 0;
        if (!this.hasFixedParts) {
            this.partCount = this.deltaYDecoder.getInt(bis);
        }
        // A count of zero or less gives null.
        if (this.partCount < 1) {
            return null;
        }
        BasePolyline polyline = new BasePolyline(this.partCount);
        // Too many parts throw IndexOutOfBoundsException, whose message names both counts.
        if (this.partCount > this.maxParts) {
            throw new IndexOutOfBoundsException(new StringBuffer().append("Too many parts (").append(this.partCount).append(") - more than max parts (").append(this.maxParts).append("). Probably, file is corrupted").toString());
        }
        // when toggle is set, the first pass of each loop skips its bound check
        boolean bb2 = !bb;
        while (true) {
            if (bb2) {
                if (i >= this.partCount) {
                    break;
                }
            }
            // Sizes for all parts are read before any coordinates.
            this.partSizes[i] = this.countDecoder.getInt(bis);
            i++;
            bb2 = true;
        }
        // A first part with no points makes the whole record null, whatever the later parts hold.
        if (this.partSizes[0] <= 0) {
            return null;
        }
        int s = 0;
        // The first part's arrays are made before the loop because the optional shared start point
        // may fill slot 0 before the loop runs.
        double[] outX = new double[this.partSizes[0]];
        double[] outY = new double[this.partSizes[0]];
        // If the bit is 1, the first path begins at the carried-over position and only
        // partSizes[0] - 1 deltas are read for it. For example, position (10, 20), bit 1 and size
        // 3 give point 0 at (10, 20) followed by two decoded points.
        if (this.hasNoFlagA && bis.readBoolean()) {
            s = 1;
            outX[0] = this.scale * xx;
            outY[0] = this.scale * yy;
        }
        int p = 0;
        boolean bb3 = !bb;
        while (true) {
            if (bb3) {
                if (p >= this.partCount) {
                    if (!this.keepsState) {
                        this.lastX = xx;
                        this.lastY = yy;
                    }
                    return polyline;
                }
            }
            // Later parts get fresh arrays and decode every point, since s is set back to 0 after
            // the first part.
            if (p > 0) {
                outX = new double[this.partSizes[p]];
                outY = new double[this.partSizes[p]];
            }
            int k = s;
            boolean bb4 = !bb;
            while (true) {
                if (bb4) {
                    if (k >= this.partSizes[p]) {
                        break;
                    }
                }
                // Positions keep adding up across parts. For example, (10, 20) with deltas 2 and
                // -1 gives (12, 19), and the next part's first delta starts from there.
                int x = this.deltaXDecoder.getInt(bis) + xx;
                int y = this.deltaXDecoder.getInt(bis) + yy;
                xx = x;
                yy = y;
                outX[k] = this.scale * x;
                outY[k] = this.scale * y;
                k++;
                bb4 = true;
            }
            s = 0;
            BasePointsArray path = new BasePointsArray(outX, outY);
            polyline.setPath(new BasePath(path), p);
            p++;
            bb3 = true;
        }
    }
}
