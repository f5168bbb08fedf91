package com.esri.mo2.cs.geom;

import java.awt.Dimension;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.StringTokenizer;

/** Helpers on envelopes shared by maps and displays. */
public final class Global {
  private Global() {}

  /**
   * Parses "xmin ymin xmax ymax" (spaces or commas between) into the given envelope, or a new one
   * when it is null.
   */
  public static Envelope parseEnvelope(Envelope env, String str)
      throws InvalidValuesException, ParseException {
    StringTokenizer st = new StringTokenizer(str, " ,");
    if (st.countTokens() != 4) throw new InvalidValuesException();
    double[] v = new double[4];
    NumberFormat nf = NumberFormat.getInstance(Locale.US);
    for (int i = 0; i < 4; i++) v[i] = nf.parse(st.nextToken()).doubleValue();
    if (env == null) env = new Envelope();
    env.setRect(v[0], v[1], v[2] - v[0], v[3] - v[1]);
    return env;
  }

  /**
   * Widens the envelope in one direction, about its centre, so that it has the aspect of the
   * dimension. Example: 100 x 100 for a 200 x 100 view becomes 200 x 100.
   */
  public static Envelope setAspect(Envelope env, Dimension size) {
    Envelope result = new Envelope(env);
    if (size.width <= 0 || size.height <= 0 || env.width < 0 || env.height < 0 || env.width + env.height == 0) return result;
    double aspect = (double) size.width / size.height;
    if (env.width / env.height < aspect) {
      double w = env.height * aspect;
      result.setRect(env.getCenterX() - w / 2, env.y, w, env.height);
    } else {
      double h = env.width / aspect;
      result.setRect(env.x, env.getCenterY() - h / 2, env.width, h);
    }
    return result;
  }
}
