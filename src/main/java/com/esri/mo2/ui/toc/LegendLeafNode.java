package com.esri.mo2.ui.toc;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.ValueMapRenderer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Leaf node in the legend tree that shows one combined swatch made of at most
 * one legend class from each of several renderers, next to a label built from
 * the legend classes of the ValueMapRenderers among them.
 */
class LegendLeafNode extends DefaultMutableTreeNode implements SymbolLeafNode {
  private final static int SWATCH_HEIGHT = 12;
  // Base swatch size before line widths are added.
  private static Dimension SWATCH_SIZE = new Dimension(16, SWATCH_HEIGHT);
  private final static int LABEL_GAP = 5;
  // Vertical offset of the swatch within the row.
  private final static int SWATCH_OFFSET_Y = 2;

  // Swatch size, computed from the renderers at construction time.
  private int swatchWidth;
  private int swatchHeight;
  // Cache the identifiers of each legend class represented in the node onto
  // an array index by the renderer array index.
  private int[] classIndices;
  // Set at construction time to cache the list of renderers that contribute to the
  // rendering of the swatch represented by this node.
  private Renderer[] renderers;
  // Index of the base renderer of each renderer, or a negative value if it has none.
  // Parallel to 'renderers'; used to skip labels that the base renderer already shows.
  private int[] baseRendererIndices;
  private LabelPanel labelPanel;
  private final static Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 12);

  /**
   * Row used as the tree node's user object, with the swatch on the left and an optional label to
   * its right. The layout is null, so doLayout places both children.
   */
  static class LabelPanel extends JComponent {
    private SwatchPanel swatchPanel;
    private JLabel label;
    private final LegendLeafNode owner;

    LabelPanel(LegendLeafNode owner) {
      this.owner = owner;
      setLayout(null);
      swatchPanel = new SwatchPanel(owner);
      add(swatchPanel);
      // This reads owner.renderers and owner.baseRendererIndices, so the owner's arrays must be
      // assigned before this panel is built.
      String text = buildLabelText(owner.classIndices);
      // Null or blank text leaves label null, and the methods below check for that.
      if (text != null && text.trim().length() > 0) {
        label = new JLabel(text.trim());
        label.setBackground(getBackground());
        label.setForeground(Color.black);
        Font font = UIManager.getFont("Tree.leafNodeFont");
        if (font != null) {
          label.setFont(font);
        } else {
          label.setFont(LABEL_FONT);
        }

        add(label);
      }
    }

    public String getWhereClause() {
      return swatchPanel.getWhereClause();
    }

    /**
     * classIndices is parallel to owner.renderers, and a negative index means that renderer has no
     * class in this node. Only ValueMapRenderers add text, joined with '|', e.g. "Paved|Two lane".
     * Returns null if none contributes.
     */
    private final String buildLabelText(int[] classIndices) {
      String text = null;
      for (int i = 0; i < classIndices.length; ++i) {
        Renderer r = owner.renderers[i];
        int classIndex = classIndices[i];
        if (classIndex >= 0 && r instanceof ValueMapRenderer) {
          LegendClass lc = r.getLegendClass(classIndex);
          String label = lc.getLabel();
          // A label that is null or empty is replaced by the string of the class value.
          if ((label == null || label.length() < 1) && lc.getValue() != null)
            label = lc.getValue().toString(); //use the class value if there's no label explicitly specified
          // A label is skipped when the base renderer also has a class here and its label for this
          // value is the same.
          if (owner.baseRendererIndices[i] >= 0 &&
                  classIndices[owner.baseRendererIndices[i]] >= 0 &&
                  label != null && label.equals(lookupSourceLabel(lc, i))) {
            // Skip labels that the base renderer already shows for the same value.
          } else if (label != null) {
            if (text == null) {
              text = label.trim();
            } else {
              text = text + '|' + label.trim();
            }
          }
        }
      }

      return text;
    }

    /**
     * The base renderer must be a ValueMapRenderer. A Range value is matched by its lower bound.
     */
    private final String lookupSourceLabel(LegendClass lc, int renderIndex) {
      ValueMapRenderer vmr = (ValueMapRenderer) owner.renderers[owner.baseRendererIndices[renderIndex]];
      Object matchValue = lc.getValue();
      if (matchValue instanceof Range) {
        matchValue = ((Range) matchValue).getLower();
      }
      LegendClass source = vmr.fetchLegendClass(matchValue);
      return source == null ? null : source.getLabel();

    }

    public void setBackground(Color color) {
      super.setBackground(color);
      if (label != null) {
        label.setBackground(color);
      }
    }

    /**
     * A 16x12 swatch and a 40x15 label give 16 + 5 + 40 = 61 wide and max(16, 19) = 19 high.
     */
    public Dimension getPreferredSize() {
      Dimension pd = new Dimension(owner.swatchWidth, owner.swatchHeight + 4);
      if (label != null) {
        Dimension td = label.getPreferredSize();
        pd.width += LABEL_GAP + td.width;
        pd.height = Math.max(pd.height, td.height + 4);
      }
      return pd;
    }

    public void doLayout() {
      swatchPanel.setBounds(0, SWATCH_OFFSET_Y, owner.swatchWidth + 2, owner.swatchHeight + 2);
      if (label != null) {
        int x = owner.swatchWidth + LABEL_GAP, y;
        Dimension bounds = label.getPreferredSize();
        // A swatch height of 12 and a label height of 15 give (15 - 15) / 2 = 0,
        // so the label sits at the top.
        y = (Math.max(owner.swatchHeight, bounds.height) - bounds.height) / 2;
        y = y < 0 ? 0 : y;
        label.setBounds(x, y, bounds.width, bounds.height);
      }
    }

  }

  static class SwatchPanel extends JComponent {
    private final static String AND_OPERATOR = " and ";
    private final static String OPEN_PAREN = " ( ";
    private final static String CLOSE_PAREN = " ) ";
    private final LegendLeafNode owner;

    public SwatchPanel(LegendLeafNode owner) {
      this.owner = owner;
    }

    public Dimension getPreferredSize() {
      return new Dimension(owner.swatchWidth, owner.swatchHeight);
    }

    public int getRendererCount() {
      return owner.renderers.length;
    }

    public Renderer getRenderer(int index) {
      return owner.renderers[index];
    }

    public int getLegendClassIndex(int index) {
      return owner.classIndices[index];
    }

    /**
     * Builds a where clause that joins with "and" one condition on the
     * legend class value of each ValueMapRenderer; a Range value becomes
     * a pair of "&gt;=" and "&lt;" conditions. Returns null if no renderer
     * contributes a condition.
     */
    public String getWhereClause() {
      String whereClause = null;
      for (int i = 0; i < this.getRendererCount(); ++i) {
        Renderer r = owner.renderers[i];
        int classIndex = owner.classIndices[i];
        if (classIndex >= 0 && r instanceof ValueMapRenderer) {
          ValueMapRenderer vmr = (ValueMapRenderer) r;
          Field field = vmr.getField();
          LegendClass lc = vmr.getLegendClass(classIndex);
          String clause = null;
          Object value = lc.getValue();
          if (value != null) {
            if (value instanceof Range) {
              Range range = (Range) value;
              // The lower bound is inclusive and the upper bound exclusive.
              clause = QueryEnvironment.constructSimpleExpression(field.getName(),
                      ">=", range.getLower());
              clause = clause + AND_OPERATOR;
              clause = clause +
                      QueryEnvironment.constructSimpleExpression(field.getName(),
                      "<", range.getUpper());
            } else { // Assume String's or numeric scalar object: Boolean, Integer, Float, etc.
              clause = QueryEnvironment.constructSimpleExpression(field.getName(),
                      "=", value);
            }
            if (whereClause == null) {
              whereClause = clause;
            } else {
              // Each new clause wraps the accumulated one, so three renderers give ( ( A ) and ( B
              // ) ) and ( C ).
              whereClause = OPEN_PAREN + whereClause + CLOSE_PAREN +
                      AND_OPERATOR +
                      OPEN_PAREN + clause + CLOSE_PAREN;
            }
          }
        }
      }
      return whereClause;
    }

    public final void paintComponent(Graphics g) {
      super.paintComponent(g);
      Graphics2D g2D = (Graphics2D) g;
      g.setColor(UIManager.getColor("Tree.textBackground"));
      g2D.fillRect(0, SWATCH_OFFSET_Y, owner.swatchWidth, owner.swatchHeight);
      // Every renderer with a class draws over the same area in array order, so later renderers
      // paint on top of earlier ones.
      for (int i = 0; i < owner.classIndices.length; ++i) {
        Renderer renderer = owner.renderers[i];
        int classIndex = owner.classIndices[i];
        if (classIndex >= 0) {
          // Draw this renderer's swatch for the legend class.
          renderer.drawSwatch(g2D,
                  renderer.getLegendSwatchFeature(classIndex),
                  owner.swatchWidth, owner.swatchHeight);
        }
      }
    }
  }

  /**
   * Constructor - clones the class indices; the other arrays are kept as given.
   *
   */
  public LegendLeafNode(int[] cachedClassIndices, Renderer[] renderers, int[] baseRendererIndices) {
    super();
    this.renderers = renderers;
    // Only the index array is copied, so the caller may reuse it. renderers and
    // baseRendererIndices are shared with the caller.
    this.classIndices = cachedClassIndices.clone();
    this.baseRendererIndices = baseRendererIndices;
    // computeSize also creates labelPanel, so it must run before setUserObject.
    computeSize();
    this.setUserObject(labelPanel);
  }

  /**
   * Computes the swatch size for all legend classes of the node, enlarging it
   * for line symbols drawn with a BasicStroke, and creates the label panel.
   */
  private void computeSize() {
    swatchHeight = SWATCH_SIZE.height;
    swatchWidth = SWATCH_SIZE.width;
    for (int i = 0; i < classIndices.length; i++) {
      Renderer renderer = renderers[i];
      int classIndex = classIndices[i];
      if (classIndex < 0) {
        continue;
      }
      Symbol symbol = renderer.getLegendClass(classIndex).getSymbol();
      if (symbol instanceof SimpleMarkerSymbol) {
        // Marker symbols keep the base size.
      } else if (symbol instanceof SimpleLineSymbol) {
        // Grow the swatch by the line width.
        SimpleLineSymbol line = (SimpleLineSymbol) symbol;
        if (line.getStroke() instanceof BasicStroke) {
          double lineWidth = ((BasicStroke) line.getStroke()).getLineWidth();
          // Each compound assignment truncates the double sum to int. Line classes of width 2 and
          // 1.5 give height 12+2 = 14, then 15.5 truncated to 15. Width becomes 16+6 = 22, then
          // 26.5 truncated to 26.
          swatchHeight += lineWidth;
          swatchWidth += 3.0d * lineWidth;
        }
      }
    }
    labelPanel = new LabelPanel(this);
  }


  public String getWhereClause() {
    return labelPanel.getWhereClause();
  }


}
