package com.esri.mo2.map.draw;

import java.awt.Color;
import java.util.Random;

/**
 * <code>RandomColorSchemes</code> contains a group of <code>ColorScheme</code> 
 * generators, each of which returns random colours. The group comprises three
 * classes:
 * <ul>
 * <li> {@link com.esri.mo2.map.draw.RandomColorSchemes.Pastels}</li>
 * <li> {@link com.esri.mo2.map.draw.RandomColorSchemes.Darks}</li>
 * <li> {@link com.esri.mo2.map.draw.RandomColorSchemes.Brights}</li>
 * </ul>
 */
public abstract class RandomColorSchemes implements ColorScheme {

  /**
   * The random source and the hue state are static, so all three schemes and all their instances
   * share one hue sequence.
   */
  private static Random random = new Random();

  private static float hue = random.nextFloat();
  private static float hueStep = (float)0.2;

  static final int randomIndex(int length) {
    // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, and keeps
    // the product with length - 1 from overflowing int.
    final long sum = Math.abs((long)random.nextInt());
    return (int)(sum * (length - 1) / Integer.MAX_VALUE);
  }

  static final float randomBetween(float l, float u) {
    float range = u - l;
    return l + random.nextFloat() * range;
  }

  /**
   * Picks a value at least range away from l on either side of the hue circle. For l 0.3 and range
   * 0.2 the result lies between 0.5 and 1.1. Values above 1 are fine because Color.getHSBColor
   * uses only the fractional part of the hue.
   */
  static final float randomWrapped(float l, float range) {  
    return randomBetween(l+range, l+1-range);   
  }
    
  /**
   * Returns the current hue and then advances it, so successive colours differ in hue by at least
   * hueStep.
   */
  static final float nextHue() {
    final float h = hue;
    hue = randomWrapped(h, hueStep);
    return h;
  }

  private static float pastelSaturationMin = (float)0.05;
  private static float pastelSaturationMax = (float)0.20;
  private static float pastelBrightnessMin = (float)0.80;
  private static float pastelBrightnessMax = (float)0.95;

  private static float darkSaturationMin = (float)0.80;
  private static float darkSaturationMax = (float)0.90;
  private static float darkBrightnessMin = (float)0.20;
  private static float darkBrightnessMax = (float)0.30;

  private static float brightSaturationMin = (float)0.85;
  private static float brightSaturationMax = (float)1.00;
  private static float brightBrightnessMin = (float)0.40;
  private static float brightBrightnessMax = (float)0.60;

  /**
   * <code>Pastels</code> is a <code>ColorScheme</code> generator that returns light random colour.
   */
  public static class Pastels extends RandomColorSchemes {
      /**
       * Calculates and returns the next color.
       * @return The random color.
       */
      public Color getNext() {
        return Color.getHSBColor(nextHue(),
                                 randomBetween(pastelSaturationMin, pastelSaturationMax),
                                 randomBetween(pastelBrightnessMin, pastelBrightnessMax));
      }
  }

  /**
   * <code>Darks</code> is a <code>ColorScheme</code> generator that returns dark random colour.
   */
  public static class Darks extends RandomColorSchemes {
      /**
       * Calculates and returns the next color.
       * @return The random color.
       */
      public Color getNext() {
        return Color.getHSBColor(nextHue(),
                                 randomBetween(darkSaturationMin, darkSaturationMax),
                                 randomBetween(darkBrightnessMin, darkBrightnessMax));
      }
  }
    
  /**
   * <code>Brights</code> is a <code>ColorScheme</code> generator that returns bright random colour.
   */
  public static class Brights extends RandomColorSchemes {
      /**
       * Calculates and returns the next color.
       * @return The random color.
       */
      public Color getNext() {
        return Color.getHSBColor(nextHue(),
                                 randomBetween(brightSaturationMin, brightSaturationMax),
                                 randomBetween(brightBrightnessMin, brightBrightnessMax));
      }
  }
}
