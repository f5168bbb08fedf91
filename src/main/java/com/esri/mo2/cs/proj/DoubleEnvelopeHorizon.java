package com.esri.mo2.cs.proj;

/**
 * Two longitude ranges over one latitude range, such as the two sides of the meridian opposite
 * the central meridian.
 */
public class DoubleEnvelopeHorizon extends DoubleHorizon {
  /** The ranges minLon1 to maxLon1 and minLon2 to maxLon2. */
  public DoubleEnvelopeHorizon(double minLon1, double maxLon1, double minLon2, double maxLon2,
      double minLat, double maxLat) {
    super(new EnvelopeHorizon(minLon1, maxLon1, minLat, maxLat),
        new EnvelopeHorizon(minLon2, maxLon2, minLat, maxLat));
  }

  /** The ranges minLon to splitLon and splitLon to maxLon. */
  public DoubleEnvelopeHorizon(double minLon, double splitLon, double maxLon, double minLat,
      double maxLat) {
    this(minLon, splitLon, splitLon, maxLon, minLat, maxLat);
  }
}
