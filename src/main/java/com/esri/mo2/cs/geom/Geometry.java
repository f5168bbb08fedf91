package com.esri.mo2.cs.geom;

/**
 * A shape in map coordinates with an envelope.
 */
public interface Geometry extends Cloneable {
  Object clone();

  Envelope getEnvelope();

  Envelope getEnvelope(Envelope aEnvelope);

  Envelope getEnvelopeByRef();

  /**
   * The area within the distance of this geometry; arcs are cut into chords that stray at most
   * resolution from them.
   */
  default Polygon buffer(double distance, double resolution) {
    return Clementini.buffer(this, distance, resolution);
  }
}
