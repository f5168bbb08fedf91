/*
 * Builds the detail rows of a feature layer's legend from its renderer tree. A rebuild flattens
 * the renderer into leaf renderers that have legend classes and are visible at the current map
 * scale. It then groups value-map renderers that share a field and compatible classes, and turns
 * each group's classes into combinations of per-renderer class indices, one row per combination.
 * The parallel arrays renderers and groupKinds are replaced together whenever a rebuild finds any
 * renderer, and rows read them when building labels. A subtitle made from the renderers' legend
 * subtitles is appended to the title.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.ValueMapRenderer;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

import javax.swing.JComponent;

public class FeatureLegend extends Legend {
   private Renderer[] renderers;
   /**
    * Set by collectRenderers once any ScaleDependentRenderer is met; until then updateForScale
    * does nothing.
    */
   private boolean hasScaleDependent = false;
   /**
    * Scale the rows were last built or checked at; scaleChanged compares each renderer's in-range
    * state at this scale with the new one.
    */
   private double lastMapScale = -1.0D;
   // Per renderer: KIND_* for a renderer with its own legend group, otherwise
   // the index of the earlier renderer whose classes it shares.
   private int[] groupKinds;
   /**
    * Negative so they never clash with a renderer index stored in groupKinds; -1 also marks "no
    * class of this renderer" inside a combination.
    */
   private static final int KIND_SIMPLE = -3;
   private static final int KIND_UNIQUE_VALUE = -2;
   private static final int KIND_CLASS_BREAKS = -1;
   /**
    * Gap between the height the superclass reports and the first row.
    */
   private static final int ROW_MARGIN = 5;
   /**
    * Vertical gap between rows, and horizontal gap between a row's swatch and its label.
    */
   private static final int ROW_SPACING = 3;
   /**
    * One row per combination, in the order buildCombinations produced them.
    */
   private FeatureLegend.LegendRow[] rows;
   /**
    * Summed row heights and spacing, added to the preferred height only when details are shown.
    */
   private int contentHeight = 0;
   /**
    * Either empty or text such as " (A/B)" appended to the title.
    */
   private String subtitle = "";

   /**
    * Rows are built at once, so the layer must already be a FeatureLayer for the cast in
    * rebuildRows.
    */
   public FeatureLegend(com.esri.mo2.map.dpy.Layer layer, Toc toc) {
      super(layer, toc);
      this.rebuildRows();
   }

   /**
    * Rebuilds only when some scale-dependent renderer has moved into or out of its range since the
    * rows were last built.
    */
   final void updateForScale() {
      if (this.hasScaleDependent) {
         FeatureLayer layer = (FeatureLayer)this.getLayer();
         Renderer renderer = layer.getRenderer();
         double mapScale = layer.getMapScale();
         if (this.scaleChanged(renderer, mapScale)) {
            this.refresh();
         }

         // Stored even when nothing changed, so the next call compares against this scale.
         this.lastMapScale = mapScale;
      }

   }

   /**
    * Follows the same tree shape as collectRenderers. A group reports a change if any child does.
    * A scale-dependent renderer reports one when inRange differs between d and lastMapScale, and
    * otherwise its wrapped renderer is still checked, even when out of range. Example: inRange
    * true at the old scale and false at d means the rows are stale.
    */
   private final boolean scaleChanged(Renderer renderer, double d) {
      boolean scaleChanged = false;
      if (renderer instanceof GroupRenderer) {
         GroupRenderer groupRenderer = (GroupRenderer) renderer;
         for (int n = 0, n2 = groupRenderer.getSize(); n < n2; n++) {
            if (this.scaleChanged(groupRenderer.rendererAt(n), d)) {
               scaleChanged = true;
               return scaleChanged;
            }
         }

         return scaleChanged;
      } else {
         if (renderer instanceof ScaleDependentRenderer) {
            ScaleDependentRenderer scaleDependentRenderer = (ScaleDependentRenderer) renderer;
            if (scaleDependentRenderer.inRange(d) != scaleDependentRenderer.inRange(this.lastMapScale)) {
               scaleChanged = true;
               return scaleChanged;
            }

            scaleChanged = this.scaleChanged(scaleDependentRenderer.getRenderer(), d);
         }

         return scaleChanged;
      }
   }

   public void refresh() {
      this.rebuildRows();
      super.refresh();
   }

   public void doLayout() {
      super.doLayout();
      if (this.getShowDetails() && this.rows != null) {
         int x = this.getTitleX();
         // Rows start ROW_MARGIN below the superclass content height and stack downward with
         // ROW_SPACING between them; null slots take no space.
         int y = this.getContentHeight() + ROW_MARGIN;
         int idx = 0;
         while (idx < this.rows.length) {
            LegendRow row;
            if ((row = this.rows[idx]) != null) {
               final Dimension rowSize = row.getPreferredSize();
               row.setBounds(x, y, rowSize.width, rowSize.height);
               row.doLayout();
               y += rowSize.height + ROW_SPACING;
            }

            ++idx;
         }

      }
   }

   public Dimension getPreferredSize() {
      Dimension dimension = super.getPreferredSize();
      // Adds the rows' summed height plus 2 only when details are shown, matching doLayout, which
      // places rows only then.
      if (this.getShowDetails()) {
         dimension.height += this.contentHeight;
         dimension.height += 2;
      }

      return dimension;
   }

   public String getTitleText() {
      return super.getTitleText() + this.subtitle;
   }

   /**
    * Synchronized so rebuilds cannot interleave on rows and the shared arrays. Old rows go first,
    * the scale is recorded before collecting, and group kinds are assigned before combinations are
    * built, because combinations read groupKinds. With no renderers collected, no rows exist but
    * the title is still updated.
    */
   private synchronized final void rebuildRows() {
      this.removeRows();
      FeatureLayer lyr = (FeatureLayer) getLayer();
      Renderer renderer = lyr.getRenderer();
      double mapScale = lyr.getMapScale();
      this.lastMapScale = mapScale;
      LinkedList renderers = new LinkedList();
      this.collectRenderers(renderer, renderers, mapScale);
      this.subtitle = "";
      if (renderers.size() > 0) {
         this.renderers = new Renderer[renderers.size()];
         renderers.toArray(this.renderers);
         LinkedList combos = null;
         combos = new LinkedList();
         this.groupKinds = new int[this.renderers.length];
         this.assignGroupKinds();
         this.buildCombinations(combos);
         this.createRows(combos);
      }

      this.updateTitle();
      this.repaint();
      this.invalidate();
      this.validate();
   }

   /**
    * Detaches each row from this container and zeroes contentHeight, so getPreferredSize stops
    * counting them.
    */
   private final void removeRows() {
      if (this.rows != null) {
         for (int idx = 0; idx < rows.length; ++idx) {
            LegendRow row = rows[idx];
            remove(row);
         }

         rows = null;
         contentHeight = 0;
      }
   }

   /**
    * Flattens the tree depth-first in group order. Groups recurse into each child. A
    * scale-dependent renderer recurses into its wrapped renderer only when in range at mapScale,
    * but always sets hasScaleDependent. Any other renderer is kept unless it is a LabelRenderer or
    * has no legend classes.
    */
   private final void collectRenderers(Renderer renderer, LinkedList renderers,
                                       double mapScale) {
      if (renderer != null) {
         if (renderer instanceof GroupRenderer) {
            GroupRenderer groupRenderer = (GroupRenderer) renderer;
            for (int idx = 0, max = groupRenderer.getSize(); idx < max; ++idx) {
               collectRenderers(groupRenderer.rendererAt(idx), renderers,
                     mapScale);
            }
         } else {
            if (renderer instanceof ScaleDependentRenderer) {
               ScaleDependentRenderer sdRenderer = (ScaleDependentRenderer) renderer;
               if (sdRenderer.inRange(mapScale)) {
                  collectRenderers(sdRenderer.getRenderer(), renderers,
                        mapScale);
               }

               hasScaleDependent = true;
            } else {
               if (!(renderer instanceof LabelRenderer) &&
                     renderer.getLegendClassCount() > 0)
                  renderers.add(renderer);
            }
         }
      }
   }

   /**
    * Each non-simple renderer must be a ValueMapRenderer. It becomes a group head unless an
    * earlier head of the same kind uses an equal field and, for class breaks, compatible classes;
    * in that case it stores that head's index. Only heads hold negative kinds, so a follower
    * always points at a head, and the first match wins.
    */
   private final void assignGroupKinds() {
      for (int idx = 0; idx < groupKinds.length; ++idx) {
         if (renderers[idx] instanceof SimpleRenderer) {
            groupKinds[idx] = KIND_SIMPLE;
         } else {
            int kind = KIND_UNIQUE_VALUE;
            ValueMapRenderer renderer = (ValueMapRenderer) renderers[idx];

            if (renderer.hasClassBreaks())
               kind = KIND_CLASS_BREAKS;
            for (int kIdx = 0; kIdx < idx; ++kIdx) {
               if (groupKinds[kIdx] == kind) {
                  ValueMapRenderer other = (ValueMapRenderer) renderers[kIdx];
                  if (renderer.getField().equals(other.getField())) {
                     // Unique-value renderers on the same field are grouped without comparing
                     // classes.
                     if ((kind == KIND_CLASS_BREAKS) ? sameClasses(renderer,
                                                                   other) :
                         true) {
                        kind = kIdx;
                        break;
                     }
                  }
               }
            }

            groupKinds[idx] = kind;
         }
      }
   }

   /**
    * True when no class of a partly overlaps any class of b; both loops stop at the first
    * conflict. Example: breaks 0..10 and 10..20 against 0..10 and 10..20 pass, since touching or
    * identical ranges count as disjoint, while 5..15 against 0..10 fails.
    */
   private final boolean sameClasses(ValueMapRenderer a, ValueMapRenderer b) {
      boolean same = true;
      for (int iA = 0;((iA < a.getLegendClassCount()) && same); ++iA) {
         LegendClass classA = a.getLegendClass(iA);
         for (int iB = 0;((iB < b.getLegendClassCount()) && same); ++iB) {
            same = rangesDisjoint(classA.getValue(),
                                  b.getLegendClass(iB).getValue());
         }
      }

      return same;
   }

   /**
    * Identical or merely touching ranges count as disjoint. A range against a Comparable value is
    * disjoint when the value lies outside it. A non-Comparable value against a range is never
    * disjoint, and two non-range values always are.
    */
   private final boolean rangesDisjoint(Object a, Object b) {
      boolean disjoint;
      if (a instanceof Range) {
         Range r1 = (Range) a;
         if (b instanceof Range) {
            Range r2 = (Range) b;
            disjoint = r2.getUpper().compareTo(r1.getLower()) <= 0 ||
                  r2.getLower().compareTo(r1.getUpper()) >= 0 ||
                  (r2.getLower().compareTo(r1.getLower()) == 0 &&
                   r2.getUpper().compareTo(r1.getUpper()) == 0);
         } else {
            disjoint = (b instanceof Comparable &&
                        !r1.isInRange((Comparable) b));
         }
      } else {
         if (b instanceof Range) {
            Range r2 = (Range) b;
            disjoint = (a instanceof Comparable &&
                        !r2.isInRange((Comparable) a));
         } else
            disjoint = true;
      }

      return disjoint;
   }

   /**
    * When every renderer is simple, the initial combination is the only row; otherwise
    * combinations come from each group's classes.
    */
   private final void buildCombinations(LinkedList combos) {
      int[] currentCombo = new int[this.renderers.length];
      if (this.initCombination(currentCombo))
         combos.add(currentCombo);

      else
         this.enumerateCombinations(currentCombo, combos);
   }

   /**
    * Simple renderers take class 0 in every combination, and value-map renderers start at -1 (no
    * class). Returns whether all renderers were simple.
    */
   private final boolean initCombination(int[] combo) {
      boolean singleCombination = true;
      for (int idx = 0; idx < combo.length; ++idx) {
         if (this.groupKinds[idx] == KIND_SIMPLE) {
            this.subtitle = "";
            combo[idx] = 0;
         } else {
            combo[idx] = KIND_CLASS_BREAKS;
            singleCombination = false;
         }
      }

      return singleCombination;
   }

   /**
    * Visits group heads from last to first, so later groups' rows come first. The subtitle starts
    * as a single space so that trim shows whether any part was added; the first part gets '(' and
    * later parts '/'. Example: heads with subtitles A then B yield " (B/A)".
    */
   private final void enumerateCombinations(int[] currentCombo,
                                            LinkedList combos) {
      subtitle = " ";
      char parenthesis = '(';
      TreeMap combinations = createClassComparator();
      for (int idx = groupKinds.length - 1;idx >= 0; --idx) {
         switch (groupKinds[idx]) {
            case KIND_UNIQUE_VALUE:
            case KIND_CLASS_BREAKS:
               combinations.clear();
               buildSubtitle(parenthesis, currentCombo, idx, combinations);
               collectMapValues(combinations, combos);
               if (subtitle.trim().length() > 0)
                  parenthesis = '/';
               break;
            // Followers are handled through their heads, and simple renderers through
            // initCombination.
            default:
               continue;
         }
      }

      if (subtitle.trim().length() > 0)
         subtitle += ')';
   }

   /**
    * Keys iterate in comparator order, so a group's rows come out sorted by class value.
    */
   private final void collectMapValues(TreeMap aMap, LinkedList target) {
      Iterator it = aMap.keySet().iterator();
      while (it.hasNext()) {
         LegendClass lc = (LegendClass) it.next();
         target.add(aMap.get(lc));
      }
   }

   private final void buildSubtitle(char parenthesis, int[] currentCombo,
                                    int renderer, TreeMap combinations) {
      // The head is mapped before its followers, so its class values create the combinations, and
      // followers with an equal value fill their index into them; a blank legend subtitle adds
      // nothing.
      mapClassCombinations(currentCombo, renderer, combinations);
      for (int idx = renderer + 1; idx < groupKinds.length; ++idx) {
         if (groupKinds[idx] == renderer)
            mapClassCombinations(currentCombo, idx, combinations);
      }

      String legendSubtitle = ((ValueMapRenderer) renderers[renderer]).
                        getLegendSubtitle();
      if (legendSubtitle != null && legendSubtitle.trim().length() > 0) {
         subtitle += parenthesis;
         subtitle += legendSubtitle.trim();
      }

   }

   /**
    * Keys match by comparator rather than identity, so classes with equal values share one
    * combination. Example: head values 1,2 and follower values 2,3 with currentCombo [-1,-1] give
    * [0,-1] for 1, [1,0] for 2 and [-1,1] for 3.
    */
   private final void mapClassCombinations(int[] currentCombo, int renderer,
                                           TreeMap combinations) {
      Renderer rr = renderers[renderer];
      for (int iClass = 0, nClasses = rr.getLegendClassCount(); iClass < nClasses;
           ++iClass) {
         LegendClass lc = rr.getLegendClass(iClass);
         if (combinations.containsKey(lc)) {
            int[] dupCombo = (int[]) combinations.get(lc);
            dupCombo[renderer] = iClass;
         } else {
            // Cloned so that currentCombo stays unmodified for every group and each new
            // combination keeps 0 for simple renderers and -1 elsewhere.
            int[] ccTemp = currentCombo.clone();
            ccTemp[renderer] = iClass;
            combinations.put(lc, ccTemp);
         }
      }

   }

   /**
    * Null values sort after all others. Comparable values compare directly, and a non-Comparable
    * Range compares by its sample. Any pair that cannot be compared counts as equal, which makes
    * the TreeMap treat them as one key.
    */
   private final TreeMap createClassComparator() {
      return new TreeMap(new Comparator() {
         public int compare(Object obj1, Object obj2) {
            int iResult = 0;
            LegendClass lc1 = (LegendClass) obj1;
            LegendClass lc2 = (LegendClass) obj2;
            Object value1 = lc1.getValue();
            Object value2 = lc2.getValue();
            if (value1 == null) {
               iResult = (value2 == null) ? 0 : 1;
            } else if (value2 == null) {
               iResult = -1;
            } else {
               Comparable comp1 = null;
               Comparable comp2 = null;
               if (value1 instanceof Comparable)
                  comp1 = (Comparable) value1;
               else {
                  if (value1 instanceof Range) {
                     Range range = (Range) value1;
                     comp1 = range.getSample();
                  }

               }

               if (value2 instanceof Comparable)
                  comp2 = (Comparable) value2;
               else {
                  if (value2 instanceof Range) {
                     Range range = (Range) value2;
                     comp2 = range.getSample();
                  }
               }

               if (comp1 != null && comp2 != null)
                  iResult = comp1.compareTo(comp2);
            }

            return iResult;
         }
      });
   }

   private final void createRows(LinkedList combos) {
      // Example: two rows 16 pixels high give 3 + 19 + 19 = 41.
      contentHeight = ROW_SPACING;

      rows = new LegendRow[combos.size()];
      int idx = 0;
      for (Iterator it = combos.iterator(); it.hasNext(); ++idx) {
         int[] mmCombo = (int[]) it.next();
         if (mmCombo != null) {
            LegendRow row = new LegendRow(this, mmCombo);
            add(row);
            contentHeight += (row.getPreferredSize().height + ROW_SPACING);
            rows[idx] = row;
         }

      }

   }


   /**
    * One legend line: a swatch for the combination and, when buildLabel gives non-blank text, a
    * label to its right. It uses a null layout and positions its children in doLayout.
    */
   private static final class LegendRow extends JComponent {
      private Swatch swatch;
      private Legend.LegendLabel label;

      private final FeatureLegend owner;

      LegendRow(FeatureLegend legend, int[] combo) {
         owner = legend;
         setLayout(null);
         swatch = new Swatch(legend, combo, legend.renderers);
         add(swatch);
         String lBuffer = buildLabel(combo);
         if (lBuffer != null && lBuffer.trim().length() > 0) {
            label = legend.new LegendLabel(lBuffer.trim());
            label.setBackground(getBackground());
            add(label);
         }

      }

      /**
       * Joins, with the table of contents' separator, the labels of each value-map renderer that
       * has a class in the combination. A follower's label is dropped when its head also has a
       * class here and the head's class for the same value carries the same label. Example: head
       * and follower both labelled Road give Road once. Returns null when nothing applies.
       */
      private final String buildLabel(int[] combo) {
         String buffer = null;

         for (int idx = 0; idx < combo.length; ++idx) {

            Renderer renderer = owner.renderers[idx];
            int mmComboValue = combo[idx];
            if (mmComboValue >= 0 && renderer instanceof ValueMapRenderer) {
               LegendClass lc = renderer.getLegendClass(mmComboValue);
               String accLabel = lc.getLabel();
               if (owner.groupKinds[idx] < 0 ||
                   combo[owner.groupKinds[idx]] < 0 ||
                   labelFor(lc, idx).equals(accLabel) == false) {
                  if (buffer == null)
                     buffer = accLabel.trim();
                  else {
                     buffer += owner.getToc().getLegendValueSeparator();
                     buffer += accLabel.trim();
                  }
               }
            }

         }

         return buffer;
      }

      /**
       * Looks up the head renderer's class for this class's value, using a range's lower bound as
       * the lookup value.
       */
      private final String labelFor(LegendClass lc, int renderer) {
         ValueMapRenderer rr = (ValueMapRenderer) owner.renderers[
                               owner.groupKinds[renderer]];

         Object obj = lc.getValue();
         if (obj instanceof Range) {
            Range range = (Range) obj;
            obj = range.getLower();
         }

         lc = rr.fetchLegendClass(obj);
         return lc.getLabel();
      }

      public void setBackground(Color color) {
         super.setBackground(color);
         if (label != null)
            label.setBackground(color);
      }

      public Dimension getPreferredSize() {
         // Width is the swatch plus ROW_SPACING plus the label; height is the taller of the two.
         Dimension dimension = swatch.getPreferredSize();
         if (label != null) {
            final Dimension labelSize = label.getPreferredSize();
            dimension.width += (ROW_SPACING + labelSize.width);
            dimension.height = Math.max(dimension.height, labelSize.height);
         }

         return dimension;
      }

      public void doLayout() {
         // Both children are top-aligned at their preferred sizes, with the label starting
         // ROW_SPACING right of the swatch.
         final Dimension dimension = swatch.getPreferredSize();
         swatch.setBounds(0, 0, dimension.width, dimension.height);
         if (label != null) {
            int labelLeft = dimension.width + ROW_SPACING;
            final Dimension labelSize = label.getPreferredSize();
            label.setBounds(labelLeft, 0, labelSize.width, labelSize.height);
         }

      }
   }

}
