/*
 * Decodes polygons whose vertices are stored as integer deltas from a running position, then
 * scaled to doubles. start reads the header, including the starting position and part limits. It
 * then starts up to three DecompressorOfNumLen instances in stream order: deltaXDecoder,
 * countDecoder when part counts vary, and deltaYDecoder. For each polygon, getData reads the part
 * count from countDecoder, every part size from deltaYDecoder, and then the x and y deltas of each
 * vertex from deltaXDecoder. When Action.trace is set, start also rewrites the shared
 * DecompressorOfNumLen.toggle.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.file.sdc.IntelBitInputStream;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

public class DecompressorOfSpatialBound implements IDecompressor {
    private boolean hasNoFlagA;
    private boolean hasNoFlagB;
    private boolean keepsState;
    private boolean hasSkipFlag;
    private int lastX;
    private int lastY;
    private boolean hasFixedParts;
    private int maxParts;
    private double scale;
    private DecompressorOfNumLen deltaXDecoder;
    private DecompressorOfNumLen countDecoder;
    private DecompressorOfNumLen deltaYDecoder;
    private int partCount;
    /**
     * Sized to maxParts in start and reused by every getData call.
     */
    private int[] partSizes;

    public DecompressorOfSpatialBound(double scale) {
        this.scale = scale;
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public void start(IntelBitInputStream is) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        // hasNoFlagA and hasNoFlagB are read first but only checked after the rest of the header,
        // and either one being set throws IllegalArgumentException.
        this.hasNoFlagA = is.readBoolean();
        this.hasNoFlagB = is.readBoolean();
        this.keepsState = is.readBoolean();
        this.hasSkipFlag = is.readBoolean();
        if (this.hasSkipFlag) {
            is.readVarInt(5);
        }
        this.hasFixedParts = is.readBoolean();
        // These seed the running position to which the first vertex delta is added.
        this.lastX = is.readInt();
        this.lastY = is.readInt();
        is.readVarInt(5);
        is.readVarInt(5);
        // With fixed parts each polygon has one part, and no count decoder is started.
        if (!this.hasFixedParts) {
            is.readVarInt(5);
            this.maxParts = is.readVarInt(5);
            // With toggle set, the stored maximum is read and then replaced by 1.
            if (bb) {
                this.maxParts = 1;
            }
        } else {
            this.maxParts = 1;
        }
        if (this.hasNoFlagA || this.hasNoFlagB) {
            throw new IllegalArgumentException("Unsupported compression format in polygon decompressor.");
        }
        this.partSizes = new int[this.maxParts];
        this.deltaXDecoder = new DecompressorOfNumLen();
        this.deltaXDecoder.start(is);
        if (!this.hasFixedParts) {
            this.countDecoder = new DecompressorOfNumLen();
            this.countDecoder.start(is);
            if (bb) {
                this.partCount = 1;
            }
        } else {
            this.partCount = 1;
        }
        this.deltaYDecoder = new DecompressorOfNumLen();
        this.deltaYDecoder.start(is);
        // This flips the static flag read by every DecompressorOfNumLen and by the spatial
        // decoders, so any later start or getData may take different branches.
        if (Action.trace) {
            DecompressorOfNumLen.toggle = !bb;
        }
    }

    @Override // com.esri.mo2.file.sdc.decomp.IDecompressor
    public Object getData(IntelBitInputStream bis) throws IOException {
        boolean bb = DecompressorOfNumLen.toggle;
        // Local copies of the position carry on from part to part within this polygon.
        int xx = this.lastX;
        int yy = this.lastY;
        if (!this.hasFixedParts) {
            this.partCount = this.countDecoder.getInt(bis);
        }
        // A count of zero or less means an empty record and gives null.
        if (this.partCount < 1) {
            return null;
        }
        BasePolygon polygon = new BasePolygon(this.partCount);
        // Too many parts are logged and give null rather than an exception.
        if (this.partCount > this.maxParts) {
            MessageCentre.get().log(this, "Too many parts - more than max parts. Probably, file is corrupted", 1);
            return null;
        }
        // when toggle is set, the first pass of each loop skips its bound check
        boolean bb2 = !bb;
        int i = 0;
        while (true) {
            if (bb2) {
                if (i >= this.partCount) {
                    break;
                }
            }
            // All part sizes are read before any vertex, since the sizes come first in each
            // record.
            this.partSizes[i] = this.deltaYDecoder.getInt(bis);
            i++;
            bb2 = true;
        }
        int p = 0;
        boolean bb3 = !bb;
        while (true) {
            if (bb3) {
                if (p >= this.partCount) {
                    // With keepsState false, the final vertex becomes the starting position for
                    // the first delta of the next polygon; with it true, every polygon starts from
                    // the header position.
                    if (!this.keepsState) {
                        this.lastX = xx;
                        this.lastY = yy;
                    }
                    return polygon;
                }
            }
            int n = this.partSizes[p];
            double[] outX = new double[n];
            double[] outY = new double[n];
            int m = 0;
            boolean bb4 = !bb;
            while (true) {
                if (bb4) {
                    if (m >= n) {
                        break;
                    }
                }
                // Both deltas come from deltaXDecoder, with x read before y. For example, position
                // (100, 50) with deltas 5 and -2 gives vertex (105, 48), stored as (52.5, 24.0)
                // with scale 0.5.
                int x = this.deltaXDecoder.getInt(bis) + xx;
                int y = this.deltaXDecoder.getInt(bis) + yy;
                xx = x;
                yy = y;
                outX[m] = this.scale * x;
                outY[m] = this.scale * y;
                m++;
                bb4 = true;
            }
            BasePointsArray ring = new BasePointsArray(outX, outY);
            // Each part becomes an exterior ring at its own index in the polygon.
            polygon.setExteriorRing(new BaseRing(ring), p);
            p++;
            bb3 = true;
        }
    }
}
