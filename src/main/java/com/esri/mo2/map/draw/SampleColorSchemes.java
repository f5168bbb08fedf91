/*
 * Hands out colours from one of four schemes: three fixed tables of packed RGB integers, or a
 * 27-colour grid built at construction. getNext draws indices at random without repeats from a
 * list of unused indices, which is refilled once every colour has been handed out. getColorAt
 * reads a colour directly by index. Scheme numbers also map to localized names, so a scheme can be
 * looked up by its display name.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.util.IntegerList;
import com.esri.mo2.util.Resource;

import java.awt.Color;

public class SampleColorSchemes implements ColorScheme {

  public static final int BOUNTIFUL_HARVEST = 0;
  public static final int PASTELS = 1;
  public static final int MINERALS = 2;
  public static final int RANDOM = 3;
  public static final int NUM_PREDEFINED_SCHEMES = 4;

  private final static int[] bountifulHarvestColors = { 12608841, 16766720,
      12433259, 16233831, 13550485, 13474589, 15787660, 10989406, 12619864,
      9127187, 11310764, 6916969, 9136404, 9145088, 16776131, 12431446,
      14470875, 16706246, 16762798, 10925653, 14378752, 15048960, 16241587,
      7570213, 11647620 };

  private final static int[] pastelsColors = { 13816530, 10338496, 14665642,
      10604951, 14853798, 13346507, 16688292, 11054289, 13162650, 15975640,
      15327582, 15658734, 12626809, 14868863, 11854334, 15261182, 14810859,
      16709506, 12844995, 13565575, 9240243 };

  private final static int[] mineralsColors = { 15960459, 8126157, 11776123,
      4831877, 16702462, 8683450, 16689257, 1555652, 14444653, 2654268,
      12622659, 7630784, 10263708, 15597221, 57421, 8825294, 11762589,
      10475699, 16692854, 12621425, 8900606, 42951, 11970261, 13785308,
      5927811 };

  /**
   * Each entry is packed as red*65536 + green*256 + blue. The three fixed schemes share the static
   * tables, while RANDOM gets a freshly built grid.
   */
  private int[] colors;

  private int scheme;

  /**
   * Holds the indices that getNext has not yet returned in the current cycle, so no colour repeats
   * until all have been used.
   */
  private IntegerList unusedIndices;

  public SampleColorSchemes() {
    this(RANDOM);
  }

  /**
   * Any number other than the four scheme constants throws IllegalArgumentException.
   */
  public SampleColorSchemes(int scheme) {
    switch (scheme) {
    case BOUNTIFUL_HARVEST:
      colors = bountifulHarvestColors;
      break;
    case PASTELS:
      colors = pastelsColors;
      break;
    case MINERALS:
      colors = mineralsColors;
      break;
    case RANDOM:
      buildColorGrid();
      break;
    default:
      throw new IllegalArgumentException();
    }

    this.scheme = scheme;

    unusedIndices = new IntegerList(colors.length);
  }

  private final void refillIndices() {
    for (int i = 0; i < colors.length; i++) {
      unusedIndices.add(i);
    }
  }

  /**
   * When no unused indices remain, the list is refilled with 0 to colors.length-1. On the grid
   * scheme, for example, the 28th call starts a new cycle.
   */
  private final int pickRandomIndex() {
    int size = unusedIndices.size();
    if (size == 0) {
      refillIndices();
      size = unusedIndices.size();
    }

    int n = RandomColorSchemes.randomIndex(size);

    return unusedIndices.remove(n);
  }

  @Override
  public Color getNext() {
    return getColorAt(pickRandomIndex());
  }

  /**
   * The index wraps first, so 27 on the grid scheme gives entry 0. The bytes are then peeled from
   * the low end: blue, then green, then red.
   */
  public Color getColorAt(int n) {
    Color result = null;
    n %= colors.length;
    int v = colors[n];
    int b = v % 256;
    v /= 256;
    int c = v % 256;
    v /= 256;
    int a = v % 256;
    result = new Color(a, c, b);
    return result;
  }

  // 3 x 3 x 3 grid of colours, each component taking the values 27, 127 and 227
  private final void buildColorGrid() {
    colors = new int[27];
    int a = 27;
    int b = a;
    int c = a;
    int n = 0;
    while (a < 256) {
      b = 27;
      while (b < 256) {
        c = 27;
        while (c < 256) {
          // Red comes from c, the innermost loop. Entry 1 is (127*256+27)*256+27, which getColorAt
          // reads as red 127, green 27, blue 27.
          colors[n++] = (c * 256 + b) * 256 + a;
          c += 100;
        }
        b += 100;
      }
      a += 100;
    }
  }

  public int size() {
    return colors.length;
  }

  public String getColorSchemeName() {
    return getColorSchemeName(scheme);
  }

  public static String getColorSchemeName(int n) {
    String result = null;

    switch (n) {
    case BOUNTIFUL_HARVEST:
      result = Resource.getBundleText("SCSBountifulHarvest");
      break;
    case PASTELS:
      result = Resource.getBundleText("SCSPastels");
      break;
    case MINERALS:
      result = Resource.getBundleText("SCSMinerals");
      break;
    case RANDOM:
      result = Resource.getBundleText("SCSRandom");
      break;
    default:
      throw new IllegalArgumentException();
    }

    return result;
  }

  /**
   * Compares the name against the localized names, ignoring case. It returns a new instance, or
   * null when no scheme matches.
   */
  public static SampleColorSchemes getColorScheme(String name) {
    for (int i = 0; i < NUM_PREDEFINED_SCHEMES; i++) {
      if (name.equalsIgnoreCase(getColorSchemeName(i))) {
        return new SampleColorSchemes(i);
      }
    }
    return null;
  }

  public static String[] getColorSchemeNames() {
    String[] result = new String[NUM_PREDEFINED_SCHEMES];
    for (int i = 0; i < NUM_PREDEFINED_SCHEMES; i++) {
      result[i] = getColorSchemeName(i);
    }
    return result;
  }
}
