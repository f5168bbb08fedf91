/*
 * Builds, from a numeric compressor code, the matching IDecompressor and pairs it with the bit
 * stream of the current data block. The constructor picks the decompressor once. startBlock must
 * then be called for a block before getData reads values from it. FeatureCursor keeps one instance
 * per physical field. It calls startBlock each time it moves to a block that passes its extent
 * filter, and calls getData once per record.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.file.sdc.decomp.DecompressorOfBoundingBoxBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfBoundingBoxLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfFloat;
import com.esri.mo2.file.sdc.decomp.DecompressorOfFreqWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfNumLen;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleFreqWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleNumLen;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialPoint;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetPrefSuf;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetRanges;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetZips;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfWord;
import com.esri.mo2.file.sdc.decomp.IDecompressor;

import java.io.IOException;

/**
 * Helper class to handle feature data decompression.<p>
 */
class FieldDecompressor {

  /**
   * Chosen once in the constructor and reused for every block; only the stream changes between
   * blocks.
   */
  private IDecompressor decompressor;
  /**
   * Stays null until the first startBlock call, and getData passes it straight to the
   * decompressor, so startBlock has to run first.
   */
  private IntelBitInputStream stream;

  /**
   * shapeUnitSize is passed only for codes 71, 72, 73, 272, 273, 372 and 373; the other codes
   * ignore it. For example, code 72 yields DecompressorOfSpatialLine(shapeUnitSize).
   */
  public FieldDecompressor(int decompressorCode, double shapeUnitSize) {
    switch (decompressorCode) {
      case 1:
        decompressor = new DecompressorOfNumLen();
        break;
      case 2:
        decompressor = new DecompressorOfSymbol();
        break;
      case 3:
        decompressor = new DecompressorOfWord();
        break;
      case 4:
        decompressor = new DecompressorOfFloat();
        break;
      case 5:
        decompressor = new DecompressorOfFreqWord();
        break;
      case 11:
        decompressor = new DecompressorOfRleNumLen();
        break;
      case 12:
        decompressor = new DecompressorOfRleSymbol();
        break;

      case 13:
        decompressor = new DecompressorOfRleWord();
        break;
      case 15:
        decompressor = new DecompressorOfRleFreqWord();
        break;
      case 21:
        decompressor = new DecompressorOfStreetRanges();
        break;
      case 22:
        decompressor = new DecompressorOfStreetZips();
        break;
      case 23:
        decompressor = new DecompressorOfStreetPrefSuf();
        break;
      case 71:
        decompressor = new DecompressorOfSpatialPoint(shapeUnitSize);
        break;
      case 72:
        decompressor = new DecompressorOfSpatialLine(shapeUnitSize);
        break;
      case 73:
        decompressor = new DecompressorOfSpatialBound(shapeUnitSize);
        break;
      case 202:
        decompressor = new DecompressorOfSeparatedSymbol();
        break;
      case 272:
        decompressor = new DecompressorOfSeparatedLine(shapeUnitSize);
        break;
      case 273:
        decompressor = new DecompressorOfSeparatedBound(shapeUnitSize);
        break;
      case 372:
        decompressor = new DecompressorOfBoundingBoxLine(shapeUnitSize);
        break;
      case 373:
        decompressor = new DecompressorOfBoundingBoxBound(shapeUnitSize);
        break;

      // Any unlisted code, such as 6 or 14, throws here, so a FeatureCursor built over that field
      // fails before reading a record.
      default:
        throw new IllegalArgumentException("Unsupported compressor code=" +
                                           decompressorCode);
    }
  }

  /**
   * Stores the new stream first and then calls start on it, so later getData calls read from this
   * block's stream.
   */
  public void startBlock(IntelBitInputStream stream) throws IOException {
    this.stream = stream;
    decompressor.start(this.stream);
  }

  /**
   * Each call consumes the next value from the block's stream, so an extra call shifts every later
   * value of this physical field.
   */
  public Object getData() throws IOException {
    return decompressor.getData(this.stream);
  }
}
