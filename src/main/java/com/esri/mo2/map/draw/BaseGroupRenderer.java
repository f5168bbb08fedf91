/*
 * Composite renderer that keeps an ordered list of child renderers and forwards drawing, layer and
 * query-field requests to them. In multi-pass mode, draw passes the whole query to each child in
 * list order, so each child makes its own pass. Otherwise draw falls back to the superclass, while
 * drawFeature always forwards a single feature to every child. Children receive the group's layer
 * when they are added and whenever the group's layer changes. Legend queries report nothing for
 * the group itself.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Graphics2D;
import java.util.ArrayList;

public class BaseGroupRenderer extends BaseRenderer
  implements GroupRenderer
{
  private boolean multiPass = true;
  /**
   * Children in draw order; index 0 draws first, so later renderers paint over earlier ones.
   */
  private ArrayList renderers = new ArrayList();

  /**
   * Clones each child so the copy and the original share no renderer objects; null entries are
   * dropped. addRenderer gives each cloned child the clone's layer.
   */
  public Object clone() {
    BaseGroupRenderer r = (BaseGroupRenderer)super.clone();
    r.renderers = new ArrayList();
    boolean b = BaseSymbol.strictMode;
    int i = 0;

    // with strictMode set, every loop in this class skips its first bounds check
    for (boolean unchecked = b; unchecked || i < this.renderers.size(); unchecked = false) {
      Renderer irend = rendererAt(i);
      if (irend != null) {
        r.addRenderer((Renderer)irend.clone());
      }
      i++;
    }

    return r;
  }

  public void draw(Graphics2D fc, QueryFilter filter, int quality) throws InterruptedException {
    if (this.multiPass) {
      boolean b = BaseSymbol.strictMode;
      int i = 0;
      int sz = this.renderers.size();

      for (boolean unchecked = b; unchecked || i < sz; unchecked = false) {
        Renderer irend = rendererAt(i);
        irend.draw(fc, filter, quality);
        i++;
      }
    } else {
      super.draw(fc, filter, quality);
    }
  }

  public void drawFeature(Graphics2D fc, Feature pFeat, int quality) throws InterruptedException {
    boolean b = BaseSymbol.strictMode;
    int i = 0;
    int sz = this.renderers.size();

    for (boolean unchecked = b; unchecked || i < sz; unchecked = false) {
      Renderer irend = rendererAt(i);
      irend.drawFeature(fc, pFeat, quality);
      i++;
    }
  }

  private final void applyScale(double scale)
  {
  }

  /**
   * Returns the index the renderer now occupies, which is the size before the add; an empty group
   * returns 0.
   */
  public int addRenderer(Renderer pRenderer)
  {
    int i = getSize();
    this.renderers.add(pRenderer);
    pRenderer.setLayer(getLayer());
    return i;
  }

  /**
   * Removes the first entry equal to the argument and throws if there is none.
   */
  public void removeRenderer(Renderer pRenderer) throws RendererNotFoundException {
    if (!(this.renderers.remove(pRenderer)))
      throw new RendererNotFoundException();
  }

  public void removeRendererAt(int pos) throws ArrayIndexOutOfBoundsException {
    this.renderers.remove(pos);
  }

  public void clearRenderers() {
    this.renderers.clear();
  }

  /**
   * Reading newPosition first checks that it is in range before anything is removed. Insertion
   * uses the shortened list, so moving 0 to 2 in [A,B,C] gives [B,C,A].
   */
  public void moveRenderer(int currentPosition, int newPosition) throws ArrayIndexOutOfBoundsException {
    Renderer rend = rendererAt(currentPosition);
    rendererAt(newPosition);
    if (currentPosition != newPosition) {
      removeRendererAt(currentPosition);
      this.renderers.add(newPosition, rend);
    }
  }

  /**
   * Counts the children's results by code. If every child gives 0, the result is ALL_RENDERED,
   * which includes an empty group. If some but not all give 0, or none give 0 and any give 1, the
   * result is PARTIALLY_RENDERED. Otherwise any 2 gives CONDITIONALLY_RENDERED, and anything else
   * gives NOT_RENDERED. Each child's isRendered may be called up to four times.
   */
  public int isRendered(double scale) {
    int j = this.renderers.size();
    int off = 0;
    int pass = 0;
    int sel = 0;
    int num = 0;
    boolean b = BaseSymbol.strictMode;
    int i = 0;

    for (boolean unchecked = b; unchecked || i < j; unchecked = false) {
      if (rendererAt(i).isRendered(scale) == 0)
        off++;
      if (rendererAt(i).isRendered(scale) == 1)
        pass++;
      if (rendererAt(i).isRendered(scale) == 2)
        sel++;
      if (rendererAt(i).isRendered(scale) == 3)
        num++;
      i++;
    }

    if (off == j)
      return BaseRenderer.ALL_RENDERED;

    if ((0 < off) && (off < j))
      return BaseRenderer.PARTIALLY_RENDERED;

    if (off == 0) {
      if (pass > 0)
        return BaseRenderer.PARTIALLY_RENDERED;
      if (pass == 0) {
        if (sel == 0)
          return BaseRenderer.NOT_RENDERED;
        if (sel > 0) {
          return BaseRenderer.CONDITIONALLY_RENDERED;
        }
      }
    }

    return BaseRenderer.NOT_RENDERED;
  }

  public int getSize()
  {
    return this.renderers.size();
  }

  /**
   * Throws instead of returning -1, so a returned index is always valid at the time of the call.
   */
  public int indexOf(Renderer pRenderer) throws RendererNotFoundException {
    int index = this.renderers.indexOf(pRenderer);
    if (index == -1)
      throw new RendererNotFoundException();
    return index;
  }

  public Renderer rendererAt(int pos) throws ArrayIndexOutOfBoundsException {
    return (Renderer)this.renderers.get(pos);
  }

  /**
   * The group's own layer is set first, so every child copies the new value.
   */
  public void setLayer(FeatureLayer layer)
  {
    super.setLayer(layer);
    boolean b = BaseSymbol.strictMode;

    int i = 0;

    for (boolean unchecked = b; unchecked || i < getSize(); unchecked = false) {
      rendererAt(i).setLayer(getLayer());
      i++;
    }
  }

  public void setMultiPass(boolean allowMultiPass) {
    this.multiPass = allowMultiPass;
  }

  public boolean isMultiPass() {
    return this.multiPass;
  }

  /**
   * Merges every non-null child field set into one BaseFields; returns null when no child reports
   * fields, as with an empty group.
   */
  public Fields getQueryFields() {
    BaseFields fields = null;
    for (int i = 0; i < getSize(); i++) {
      Fields subfields = rendererAt(i).getQueryFields();
      if (subfields != null) {
        if (fields == null)
          fields = new BaseFields();
        fields.addFields(subfields);
      }
    }
    return fields;
  }

  /**
   * The group reports no legend subtitle, no legend classes and no swatch of its own.
   */
  public String getLegendSubtitle()
  {
    return null;
  }

  public int getLegendClassCount() {
    return 0;
  }

  public LegendClass getLegendClass(int pos) {
    return null;
  }

  public Feature getLegendSwatchFeature(int size) {
    return null;
  }

  public void drawSwatch(Graphics2D fc, Feature pFeat, int height, int width)
  {
  }

  /**
   * Stores the given list itself, so the caller's later changes affect the group; the children are
   * not given the layer here.
   */
  public void setRenderersIn(ArrayList pRenderersLoaded)
  {
    this.renderers = pRenderersLoaded;
  }

  public ArrayList getRenderersIn() {
    return this.renderers;
  }
}
