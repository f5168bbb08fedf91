/*
 * Wraps another cursor and yields only features whose geometry envelope is not disjoint from the
 * given envelope. It keeps one match looked ahead in nextData. The constructor fetches the first
 * match, and each next() returns the held feature and then fetches the following one.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.Feature;

//
// class SdcFeatureCursor
//
class SdcFeatureCursor implements Cursor {
  private Data nextData;
  private Envelope envelope;
  private Cursor source;

  private void advance()
  {
    do {
      if (!source.hasMore()) {
        nextData = null;
        return;
      }
      Feature feature = (Feature)source.next();
      FeatureGeometry geometry = feature.getGeometry();
      // A feature without geometry ends the whole iteration; it does not just skip that feature.
      if (geometry == null) {
        nextData = null;
        return;
      }
      if (!envelope.clem_disjointEnvelope (geometry.getEnvelopeByRef())) {
        nextData = feature;
        break;
      }
    } while (true);
  }

  public SdcFeatureCursor(Cursor cursor, Envelope envelope)
  {
    super();
    source = cursor;
    this.envelope = envelope;
    advance();
  }

  public void dispose()
  {
  }

  public boolean hasMore()
  {
    return nextData != null;
  }

  public Data next()
  {
    // Once the source is exhausted, this returns null and hasMore stays false.
    Data data = nextData;
    advance();
    return data;
  }

}
