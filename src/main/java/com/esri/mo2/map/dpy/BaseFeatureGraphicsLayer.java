package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.draw.Renderer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A BaseGraphicsLayer for adding <code>Feature</code> data into a graphics layer as <code>SelectableFeatureElement</code> elements.
 */
public class BaseFeatureGraphicsLayer extends BaseGraphicsLayer implements FeatureGraphicsLayer
{
  /**
   * Maps each SelectableLayer to a LinkedList of the SelectableFeatureElements added for it. A
   * layer has an entry only while its list is non-empty, so findElements can return null instead
   * of an empty set.
   */
  private HashMap elementsByLayer = new HashMap();


  public Object clone() {
		BaseFeatureGraphicsLayer clone = (BaseFeatureGraphicsLayer)super.clone();
		// A new map is built and refilled from the clone's own elements, so adding or removing
		// elements on one layer never changes the other's index.
		clone.elementsByLayer = new HashMap();
    for (Iterator i = clone.elementIterator(); i.hasNext(); )
    {
    	Element element = (Element)i.next();
    	clone.indexElement(element);
    }
    return clone;
  }

	
  /**
   * Adds the specified features to this layer.
   * <p>Each feature is wrapped in a <code>SelectableFeatureElement</code> element.
   * @param currentLayer the <code>Layer</code> the added elements are associated with.
   * @param featureSet  the set of <code>Feature</code>s to add.
   * @param currentLayerRenderer the first <code>Renderer</code> handed to each element.
   * @param layerRenderer the second <code>Renderer</code> handed to each element.
   * @return the <code>SelectionSet</code> of the features added to this layer, or null if no data could be read.
   * @throws IllegalArgumentException if featureSet is null or does not target a <code>FeatureClass</code>.
   */
  public synchronized SelectionSet addFeatures(SelectableLayer currentLayer, SelectionSet featureSet,
                                               Renderer currentLayerRenderer, Renderer layerRenderer)
  {
    // Stays null when the target gives no cursor. A cursor with no rows yields an empty set, not
    // null.
    SelectionSet elementSet = null;
    if ((featureSet != null) && (featureSet.getTarget() instanceof FeatureClass))
    {
      Cursor cursor = featureSet.getTarget().getSelectedData(featureSet);
      if (cursor != null)
      {
        SelectableFeatureElement currentElement;
        elementSet = new BaseSelectionSet(getSelectableDataset());
        for (Feature feature; cursor.hasMore(); )
        {
          feature = (Feature)cursor.next();
          currentElement = new SelectableFeatureElement(this, feature, currentLayerRenderer, layerRenderer, currentLayer);
          // Each element gets its own id from this layer's dataset, and the result set collects
          // those ids, not the source feature ids.
          elementSet.add(addLast(currentElement));
        }
        cursor.dispose();
      }
    }
    else
      throw new IllegalArgumentException();
    return elementSet;
  }


  /**
   * The superclass runs first so the element is registered and has an id before it is indexed by
   * layer.
   */
  DataID prepareElement(com.esri.mo2.map.core.Element element)
  {
    DataID id = super.prepareElement(element);
    indexElement(element);
    return id;
  }


  /**
   * Only SelectableFeatureElements are indexed. A null layer is a valid HashMap key. Indexing the
   * same element twice lists it twice.
   */
  private void indexElement(com.esri.mo2.map.core.Element element)
  {
    if (element instanceof SelectableFeatureElement)
    {
      SelectableFeatureElement selectableElement = (SelectableFeatureElement)element;
      Object value = elementsByLayer.get(selectableElement.getLayer());
      if (value == null)
      { // first element for this layer, create its list
        value = new LinkedList();
        ((LinkedList)value).add(selectableElement);
        elementsByLayer.put(selectableElement.getLayer(), value);
      }
      else
        ((LinkedList)value).add(selectableElement);
    }
  }


  /**
   * LinkedList.remove drops one occurrence. The list is removed from the map once empty, which
   * keeps the non-empty-list rule.
   */
  void removeElementInternal(com.esri.mo2.map.dpy.Element element)
  {
    super.removeElementInternal(element);
    if (element instanceof SelectableFeatureElement)
    {
      SelectableFeatureElement selectableElement = (SelectableFeatureElement)element;
      Object value = elementsByLayer.get(selectableElement.getLayer()); // get the List associated with the layer of the SelectableFeatureElement, if any
      if (value != null)
      { // List exists
        LinkedList selectables = (LinkedList)value; // contains all SelectableFeatureElements that belong to the layer of the selectableElement
        selectables.remove(selectableElement); // remove selectableElement from its layer-specific list
        if (selectables.size() == 0) // remove the List if it is empty
          elementsByLayer.remove(selectableElement.getLayer());
      }
    }
  }


  /**
   * Finds elements associated with the <code>SelectableLayer</code> supplied.
   * @param layer  the <code>SelectableLayer</code> with which elements of interest are associated.
   * @return a set of the elements associated with the specified layer, or null if there are none.
   */
  public synchronized SelectionSet findElements(SelectableLayer layer)
  {
    if (layer == null)
      throw new IllegalArgumentException();
    // Null means no element was indexed for this layer. A returned set is never empty while the
    // map holds no empty lists.
    SelectionSet elementSet = null;
    SelectableFeatureElement element;
    Object value = elementsByLayer.get(layer); // get the List associated with the layer, if there are any elements associated with the specified layer
    if (value != null)
    { // List exists
      LinkedList selectables = (LinkedList)value; // contains all SelectableFeatureElements that belong to the layer
      elementSet = new BaseSelectionSet(getSelectableDataset()); // create selection set
      for (Iterator i = selectables.iterator(); i.hasNext(); )
      { // get data ID of each SelectableFeatureElement and add the data id to the selection set
        element = (SelectableFeatureElement)i.next(); // cast as a SelectableFeatureElement
        elementSet.add(element.getDataID());
      }
    }
    return elementSet;
  }


  /**
   * Deletes all elements in the layer.
   */
  public synchronized void removeAllElements()
  {
    super.removeAllElements();
    // The index is cleared with the elements so it keeps no entries for removed elements.
    elementsByLayer.clear(); // remove all items from HashMap
  }




  // nested class --a feature element that records the layer it was added for.
  private static final class SelectableFeatureElement extends BaseFeatureElement
  {
    /**
     * The key under which this element is indexed. It is set only in the constructor, because
     * changing it after indexing would leave the element filed under the old key.
     */
    SelectableLayer layer;
    private final BaseFeatureGraphicsLayer outer;


    SelectableFeatureElement(BaseFeatureGraphicsLayer outer, Feature feature, Renderer symbol, Renderer layer_, SelectableLayer selectableLayer)
    {
      super(feature, symbol, layer_);
      this.outer = outer;
      setLayer(selectableLayer);
    }


    private void setLayer(SelectableLayer layer)
    {
      this.layer = layer;
    }


    SelectableLayer getLayer()
    {
      return layer;
    }


  }


}
