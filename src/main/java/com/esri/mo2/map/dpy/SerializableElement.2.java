package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.NotImplementedException;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;

/**
 * An element that draws nothing and has an empty envelope.
 */

public class SerializableElement extends BaseElement {

  public void draw(Graphics2D graphics, Symbol renderer){
  }

  public void draw(Graphics2D graphics, Symbol renderer, int duration){
  }

  public Envelope getEnvelope(){
    return computeEnvelope();
  }

  public FeatureGeometry getGeometry(){
    return computeEnvelope();
  }

  private Envelope computeEnvelope(){
    // A zero-size envelope at the origin, newly created on each call for both getEnvelope and
    // getGeometry.
    return new Envelope(0, 0, 0, 0);
  }

  public void move(double dx, double dy){
  }

  public void transform(Transform transform){
    // Unlike move, which ignores its offsets, this always throws NotImplementedException.
    throw new NotImplementedException();
  }
}
