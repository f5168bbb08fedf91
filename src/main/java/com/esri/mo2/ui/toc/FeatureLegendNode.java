package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.ValueMapRenderer;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * The LegendNode implementation for class FeatureLayer.
 */
public class FeatureLegendNode extends LegendNode {

  /**
   * the last known map scale of the layer;
   * used for scale dependent renderer
   */
  private double lastMapScale = -1.0;

  private Renderer[] renderers;

  /**
   * ScaleDependentRenderer should exist
   */
  private boolean hasScaleDependentRenderer = false;

  /**
   * Holds SIMPLE_RENDERER_KEY for a SimpleRenderer. Holds CLASS_BREAKS_KEY (-1) or VALUE_MAP_KEY
   * (-2) for the first renderer of its kind on a field. Otherwise holds the index of that earlier
   * renderer, whose classes it shares.
   */
  private int[] classIndexes;

  private static final int SIMPLE_RENDERER_KEY = -3;

  private static final int VALUE_MAP_KEY = -2;

  private static final int CLASS_BREAKS_KEY = -1;

  private String titleSuffix = "";

  public FeatureLegendNode(TreeToc tree, FeatureLayer layer) {
    if (layer == null || !(layer instanceof FeatureLayer)) {
      throw new IllegalArgumentException();
    }

    m_layer = layer;
    m_tocTree = tree;
    m_nodeComponent = new LegendNodeComponent(this);
    setUserObject(m_nodeComponent);
    String text = layer.getName();

    // Optionally attach a subtitle to the text of the node.
    if (tree.isShowLayerSubTitle()) {
      Renderer r = layer.getRenderer();
      String subtitle = r == null ? null : r.getLegendSubtitle();
      if (subtitle != null) {
        text = text + "(" + subtitle + ")";
      }
    }

    m_nodeComponent.setText(text);
    setLayer(layer);
    setChecked(layer.isVisible());

    refresh();
  }

  public FeatureLayer getFeatureLayer() {

    return (FeatureLayer) m_layer;
  }

  /**
   * Compares the current map scale with the last known map scale,
   * if they are inconsistent, rebuild the subnodes according
   * to the ScaleDependentRenderer; otherwise do nothing
   */
  final void refreshIfScaleChanged() {
    // quick rejection
    if (!hasScaleDependentRenderer) {
      // Only collectRenderers sets this flag, and nothing clears it. lastMapScale stays -1.0 until
      // the first check, because rebuilding records no scale.
      return;
    }

    FeatureLayer layer = (FeatureLayer) getLayer();
    Renderer r = layer.getRenderer();
    double scale = layer.getMapScale();
    boolean refresh = isScaleDependentChange(r, scale);

    if (refresh) {
      refresh();
    }

    // eventually update the map scale
    lastMapScale = scale;
  }

  /**
   * Also records the current scale, so calling this consumes the change and a later
   * refreshIfScaleChanged sees none.
   */
  boolean isScaleChanged() {
    // quick rejection
    if (!hasScaleDependentRenderer) {
      return false;
    }

    boolean result = false;
    FeatureLayer layer = (FeatureLayer) getLayer();
    Renderer r = layer.getRenderer();
    double scale = layer.getMapScale();
    boolean refresh = isScaleDependentChange(r, scale);

    if (refresh) {
      result = true;
    }

    // eventually update the map scale
    lastMapScale = scale;

    return result;
  }

  public void refresh() {
    if (m_layer == null) {
      return;
    }

    // destroy all existing subnodes
    if (getChildCount() > 0) {
      // Children are removed before the renderer check, so a layer without a renderer ends up with
      // no subnodes.
      removeAllChildren();
    }

    // quick rejection
    if ( ( (FeatureLayer) m_layer).getRenderer() == null) {
      return;
    }

    rebuildLegend();
  }


  /* (non-Javadoc)
   * @see com.esri.mo2.ui.toc.LegendNode#getTitleText()
   */
  public String getTitleText() {
    StringBuffer text = new StringBuffer();
    text.append(getNodeText());
    text.append(titleSuffix);
    return text.toString();
  }

  //  -- Methods for rebuilding legend --------------------------------------------------------

  private final boolean isScaleDependentChange(Renderer r, double scale) {
    boolean result = false;
    for (;;) { // a normal loop
      if (r instanceof GroupRenderer) {
        GroupRenderer group = (GroupRenderer) r;
        int n = group.getSize();
        for (int i = 0; i < n; i++) {
          if (isScaleDependentChange(group.rendererAt(i), scale)) {
            result = true;
            break;
          }
        }

        break;
      }

      if (r instanceof ScaleDependentRenderer) {
        ScaleDependentRenderer sdr = (ScaleDependentRenderer) r;
        // A change means the scale crossed this renderer's range since the last recorded scale;
        // moves that stay inside or outside do not count.
        if (sdr.inRange(scale) != sdr.inRange(lastMapScale)) {
          result = true;
          break;
        }

        // continue with the wrapped renderer
        r = sdr.getRenderer();
        continue;
      }

      break;
    }

    // normal exit

    return result;
  }

  /**
   * Rebuilds this node's subnodes.
   */
  private void rebuildLegend() {
    final FeatureLayer layer = (FeatureLayer) m_layer;
    Renderer r = layer.getRenderer();
    final double scale = layer.getMapScale();
    LinkedList list = new LinkedList();

    // extract all available renderers for labels
    collectRenderers(r, list, scale);

    // With no legend renderers nothing is added, and renderers and classIndexes keep their
    // previous arrays.
    if (list.size() > 0) {
      renderers = new Renderer[list.size()];
      list.toArray(renderers);
      list = null;
      list = new LinkedList();
      classIndexes = new int[renderers.length];
      computeClassIndexes();
      buildCombinations(list);
      addClassNodes(list);
    }
  }

  /**
   * Attaches appropriate class nodes to this parent node; according to
   * the internally compiled class combinations.
   */
  private final void addClassNodes(LinkedList list) {
    Iterator it = list.iterator();
    for (int i = 0; it.hasNext(); i++) {
      int[] combination = (int[]) it.next();
      if (combination != null) {
        // One child per combination, in list order: groups from the last head to the first, and
        // classes in comparator order within each.
        add(new LegendLeafNode(combination, renderers, classIndexes));
      }
    }
  }

  /**
   * Collects all non-labeling renderers including that for basic class breaks.
   */
  private final void collectRenderers(Renderer r, LinkedList list, double scale) {
    if (r != null) {
      if (r instanceof GroupRenderer) {
        GroupRenderer group = (GroupRenderer) r;
        int n = group.getSize();
        for (int i = 0; i < n; i++) {
          collectRenderers(group.rendererAt(i), list, scale);
        }

        return;
      }

      if (r instanceof ScaleDependentRenderer) {
        hasScaleDependentRenderer = true;
        ScaleDependentRenderer sdr = (ScaleDependentRenderer) r;
        if (sdr.inRange(scale)) {
          collectRenderers(sdr.getRenderer(), list, scale);
        }

        return;
      }

      // skip all renderers used for labeling
      if (r instanceof LabelRenderer) {
        return;
      }
      // Include only renderers defining at least one legend class
      if ( r.getLegendClassCount() > 0) {
        list.add(r);
      }
    }
  }

  /**
   * Computes an appropriate value for each renderer according
   * to its class.
   */
  private final void computeClassIndexes() {
    int index;
    int key;
    for (int i = 0; i < classIndexes.length; i++) {
      if (renderers[i] instanceof SimpleRenderer) {
        key = SIMPLE_RENDERER_KEY;
        classIndexes[i] = key;
        continue;
      }

      key = VALUE_MAP_KEY;
      // Every collected renderer that is not a SimpleRenderer must be a ValueMapRenderer, or this
      // cast throws ClassCastException.
      ValueMapRenderer vmr = (ValueMapRenderer) renderers[i];
      if (vmr.hasClassBreaks()) {
        key = CLASS_BREAKS_KEY;
        index = -1;
      }
      else {
        index = -2;
      }

      // Only renderers still holding the key qualify, and those are group heads, so a stored index
      // always points at a head and never chains.
      for (int j = 0; j < i; j++) {
        if (classIndexes[j] != key) {
          continue;
        }

        ValueMapRenderer vmr1 = (ValueMapRenderer) renderers[j];
        if (!vmr.getField().equals(vmr1.getField())) {
          continue;
        }

        if (key == CLASS_BREAKS_KEY) {
          if (!sameClassBreaks(vmr, vmr1)) {
            continue;
          }
        }

        index = j;
        break;
      }

      classIndexes[i] = index;
    }
  }

  /**
   * If class breaks have non-overlapped ranges of values
   */
  private final boolean sameClassBreaks(ValueMapRenderer r1, ValueMapRenderer r2) {
    boolean result = true;
    // True only when every pair of classes passes valuesDisjoint; stops at the first pair that
    // fails.
    for (int i = 0; i < r1.getLegendClassCount() && result; i++) {
      LegendClass lgnd1 = r1.getLegendClass(i);
      for (int j = 0; j < r2.getLegendClassCount() && result; j++) {
        LegendClass lgnd2 = r2.getLegendClass(j);
        result = valuesDisjoint(lgnd1.getValue(), lgnd2.getValue());
      }
    }

    return result;
  }

  /**
   * If values of two legend class are disjoined
   */
  private final boolean valuesDisjoint(Object v1, Object v2) {
    if (v1 instanceof Range) {
      Range r1 = (Range) v1;
      if (v2 instanceof Range) {
        Range r2 = (Range) v2;

        // Ranges that merely touch count as disjoint, such as 0 to 10 and 10 to 20. Identical
        // ranges also count as disjoint, so renderers with equal breaks can share a group.
        return r2.getUpper().compareTo(r1.getLower()) <= 0 ||
            r2.getLower().compareTo(r1.getUpper()) >= 0 ||
            r2.getLower().compareTo(r1.getLower()) == 0 &&
            r2.getUpper().compareTo(r1.getUpper()) == 0;
      }

      // A Range against a non-Comparable value counts as overlapping; two values that are not
      // Ranges always count as disjoint.
      return v2 instanceof Comparable && !r1.isInRange( (Comparable) v2);
    }

    if (v2 instanceof Range) {
      return v1 instanceof Comparable && !( (Range) v2).isInRange( (Comparable) v1);
    }

    return true;
  }

  /**
   * Builds all possible class combination.
   */
  private final void buildCombinations(LinkedList list) {
    // One slot per renderer. When all are SimpleRenderers, the single all-zero array is the only
    // combination.
    int[] combination = new int[renderers.length];
    if (isCompleteCombination(combination)) {
      list.add(combination);
    }
    else { // need be further divided
      collectCombinations(combination, list);
    }
  }

  /**
   * Collects class combination according to simple render instances
   * and non-overlapped ranges in class breaks.
   *
   * @return true a single class combination has been generated
   */
  private final boolean isCompleteCombination(int[] combination) {
    boolean result = true;
    for (int i = 0; i < combination.length; i++) {
      if (classIndexes[i] == SIMPLE_RENDERER_KEY) {
        // simple renderer
        if (titleSuffix.length() > 0) {
          titleSuffix = "";
        }
        combination[i] = 0;
      }
      else { // value map or class breaks
        combination[i] = -1;
        result = false;
      }

    }
    return result;
  }

  /**
   * Collects all valid combination of non-simple renderer classes, whose object
   * is contained in each internal array of combination.
   */
  private final void collectCombinations(int[] combination, LinkedList list) {
    // The suffix starts with a space. '(' goes before the first group's subtitle and '/' before
    // later ones, and ')' closes it only if a subtitle was added. Heads run last to first, so
    // subtitle A on a later head and B on an earlier one give " (A/B)".
    titleSuffix = " ";
    char suffixSym = '(';
    final TreeMap groupedValues = createGroupMap();
    // Only group heads match these cases. Members hold a head index of zero or more and are
    // handled through their head's appendSubtitles call.
    for (int i = classIndexes.length - 1; i >= 0; i--) {
      switch (classIndexes[i]) {
        case CLASS_BREAKS_KEY:
        case VALUE_MAP_KEY:
          groupedValues.clear();
          appendSubtitles(suffixSym, combination, i, groupedValues);
          collectGroupValues(groupedValues, list);
          suffixSym = '/';
          break;
          // case SIMPLE_RENDERER_KEY: skip all simple renders
      }
    }

    // eventually tailor the title suffix
    if (titleSuffix.trim().length() > 0) {
      titleSuffix = titleSuffix + ')';
    }
  }

  /**
   * Collects class combination number from each grouped value.
   */
  private final void collectGroupValues(TreeMap groupedValues, LinkedList list) {
    Iterator it = groupedValues.keySet().iterator();
    while (it.hasNext()) {
      Object key = it.next();
      list.add(groupedValues.get(key));
    }
  }

  /**
   * Appends subtitle from the specified value map renders having
   * the same classs; if their classes have non-overlapped ranges in class breaks,
   * they are organized together and the combination info is stored.
   *
   * @param combination store component values of the combination
   * @param index the index of value map renderer
   *        to create subtitle; it is grouped
   * @param groupedValues the mapping for class name and class combination number
   */
  private final void appendSubtitles(char suffixSym, int[] combination,
                                     int index, TreeMap groupedValues) {
    groupByClass(combination, index, groupedValues);
    for (int i = index + 1; i < classIndexes.length; i++) {
      // Members always come after their head, so scanning past index finds them all.
      if (classIndexes[i] != index) {
        continue;
      }

      groupByClass(combination, i, groupedValues);
    }

    // append subtitle
    String subtitle = ( (ValueMapRenderer) renderers[index]).getLegendSubtitle();
    if (subtitle != null && subtitle.trim().length() > 0) {
      titleSuffix = titleSuffix + suffixSym + subtitle.trim();
    }
  }

  /**
   * Groups the values contained in the renderer according to its class name.
   */
  private final void groupByClass(int[] combination, int index, TreeMap groupedValues) {
    Renderer renderer = renderers[index];
    LegendClass lgnd;
    for (int i = 0, len = renderer.getLegendClassCount(); i < len; i++) {
      lgnd = renderer.getLegendClass(i);
      int[] combination1;
      // Head and member classes whose values compare equal share one array, each renderer writing
      // its own class index into its own slot. For example, head class 0 and member class 2 with
      // equal values give one array holding 0 and 2.
      if (groupedValues.containsKey(lgnd)) {
        combination1 = (int[]) groupedValues.get(lgnd);
        combination1[index] = i;
      }
      else { // not contained yet
        // Cloned from the base array, so other groups' slots stay -1 and SimpleRenderer slots stay
        // 0.
        combination1 = combination.clone();
        combination1[index] = i;
        groupedValues.put(lgnd, combination1);
      }
    }
  }

  /**
   * Creates the tree map to group up class values.
   */
  private final TreeMap createGroupMap() {
    return new TreeMap(new Comparator() {

      public int compare(Object o1, Object o2) {
        int result = 0;
        LegendClass lc1 = (LegendClass) o1;
        LegendClass lc2 = (LegendClass) o2;
        Object v1 = lc1.getValue();
        Object v2 = lc2.getValue();
        // Null values sort last. A Comparable value is used directly; otherwise a Range stands in
        // with its sample; anything else compares equal to everything.
        if (v1 == null) {
          return v2 == null ? 0 : 1;
        }

        if (v2 == null) {
          return -1;
        }

        Comparable c1 = null;
        Comparable c2 = null;
        if (v1 instanceof Comparable) {
          c1 = (Comparable) v1;
        }
        else if (v1 instanceof Range) {
          c1 = ( (Range) v1).getSample();
        }

        if (v2 instanceof Comparable) {
          c2 = (Comparable) v2;
        }
        else if (v2 instanceof Range) {
          c2 = ( (Range) v2).getSample();
        }

        if (c1 != null && c2 != null) {
          result = c1.compareTo(c2);
        }

        return result;
      }
    });
  }
}
