package com.esri.mo2.cs.geom;

/**
 * Compares doubles within a tolerance relative to their size, so that large coordinates and small
 * angles are judged alike. Near zero the tolerance is taken as absolute.
 */
public final class RelativeCompare {
  public static final double TOLERANCE = 1.0e-10;

  private RelativeCompare() {}

  private static double tol(double a, double b, double e) {
    return Math.abs(e) * Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
  }

  /** Equal when they differ by at most e times the larger magnitude (or e itself below 1). */
  public static boolean eq(double a, double b, double e) { return Math.abs(a - b) <= tol(a, b, e); }

  public static boolean ne(double a, double b, double e) { return !eq(a, b, e); }

  public static boolean lt(double a, double b, double e) { return b - a > tol(a, b, e); }

  public static boolean gt(double a, double b, double e) { return a - b > tol(a, b, e); }

  public static boolean le(double a, double b, double e) { return !gt(a, b, e); }

  public static boolean ge(double a, double b, double e) { return !lt(a, b, e); }

  public static boolean eq(double a, double b) { return eq(a, b, TOLERANCE); }

  public static boolean ne(double a, double b) { return ne(a, b, TOLERANCE); }

  public static boolean lt(double a, double b) { return lt(a, b, TOLERANCE); }

  public static boolean gt(double a, double b) { return gt(a, b, TOLERANCE); }

  public static boolean le(double a, double b) { return le(a, b, TOLERANCE); }

  public static boolean ge(double a, double b) { return ge(a, b, TOLERANCE); }
}
