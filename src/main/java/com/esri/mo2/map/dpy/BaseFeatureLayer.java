package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Data;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.draw.ValueMapRenderer;
import com.esri.mo2.map.ext.BaseStoredQueryExtension;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A FeatureLayer that displays the <code>FeatureClass</code> set through function <code>setFeatureClass</code>. The <code>Feature</code>s in this <code>FeatureClass</code>
 * are drawn and queried.
 * <p>Queries on this layer are restricted to its definition, if one is set.
 */
public class BaseFeatureLayer extends BaseDatasetLayer implements FeatureLayer
{
  /**
   * Default selection color to use when not changed by client code via function <code>FeatureLayer.setSelectionColor</code>.
   */
  public final static Color DefaultSelectionColor = Color.yellow;

  /**
   * Defaults to true and is reset to true whenever a new feature class is set.
   */
  private boolean selectable = true;
	/**
	 * Stored already intersected with the definition at the time it was set. getSelectionSet
	 * intersects again on every read.
	 */
	private SelectionSet selection;
  private SelectionSet definition;
  /**
   * Kept only to be returned. The definition actually applied is the SelectionSet this query
   * produced.
   */
  private QueryFilter definitionQuery;
	private Color selectionColor = DefaultSelectionColor;
  private FeatureSelectionMulticaster selectionListeners = new FeatureSelectionMulticaster();
  
  private Renderer renderer;
	private Renderer selectionRenderer;
  private Renderer labelRenderer;
  private Field mapTipField;
  private Field displayField;

  public void addFeatureSelectionListener(FeatureSelectionListener listener) {
    selectionListeners.add(listener);
  }
  
  public void removeFeatureSelectionListener(FeatureSelectionListener listener) {
  }

  /**
   * Creates an empty <code>FeatureLayer</code>.
   */
  public BaseFeatureLayer() {
    super();
    // Every layer starts with a stored-query extension installed.
    setExtension(new BaseStoredQueryExtension());
   }


	public BaseFeatureLayer(FeatureClass dataset) {
		this();
		setFeatureClass(dataset);
	}
	

	public BaseFeatureLayer(FeatureClass dataset, Renderer renderer) {
		this(dataset);
		setRenderer(renderer);
	}
	

  public boolean isOpaque()
  {
		// A null renderer matches no type below and so counts as opaque.
		return isRendererOpaque(renderer);
	}


	// calculates whether renderer is opaque by recursively extracting symbols out of ValueMapRenderers or out of GroupRenderers
	// or looking directly at the renderer if it is a SimpleRenderer.  Renderers of other types are treated as opaque.
	// If any one of the internal symbols is translucent, the entire renderer is considered to be translucent and false is returned.
	private final boolean isRendererOpaque(Renderer rend)
	{
		boolean isOpaque = true;
		if (rend instanceof GroupRenderer) {
			GroupRenderer gr = (GroupRenderer)rend;
			int count = gr.getSize();
			// Stops at the first translucent member, since one translucent part makes the whole
			// renderer translucent.
			for (int i = 0; isOpaque && (i < count); i++)
				isOpaque = isRendererOpaque(gr.rendererAt(i));
		} else if (rend instanceof ScaleDependentRenderer) {
			isOpaque = isRendererOpaque(((ScaleDependentRenderer)rend).getRenderer());
    } else if (rend instanceof ValueMapRenderer) {
   		ValueMapRenderer vmr = (ValueMapRenderer)rend;
   		int count = vmr.getLegendClassCount();
    	for (int i = 0; isOpaque && (i < count); i++) {
    		isOpaque = isSymbolOpaque(vmr.getLegendClass(i).getSymbol());
    	}
    } else if (rend instanceof SimpleRenderer) {
			isOpaque = isSymbolOpaque(((SimpleRenderer)rend).getSymbol());
    }
    return isOpaque;
  }


	private final boolean isSymbolOpaque(Symbol s)
	{
		boolean isOpaque = true;
		// A missing symbol counts as opaque.
		if (s != null)
			isOpaque = (false == s.hasTransparency());
		return isOpaque;
	}


	/**
	 * Sets the redraw flag of this layer.
	 * A flag of 0 is passed to the superclass; any other flag is set on the feature draw,
	 * on the selection draw if there is a selection, and on the label draw if there is labelling.
	 * @param redrawFlag the redraw flag.
	 */
	public void setNeedsRedraw(int redrawFlag) {
   	// Flag 0 goes only to the superclass. Other flags fan out to each draw kind that currently has
   	// something to draw.
   	if (redrawFlag == 0) {
   		super.setNeedsRedraw(redrawFlag);
   	} else {
   		// draw kinds: 0 features, 1 selection, 2 labels
   		setNeedsRedraw(0, redrawFlag);
  			if (hasSelection()) {
  				setNeedsRedraw(1, redrawFlag);
  			}
  			if (hasLabelling()) {
  				setNeedsRedraw(2, redrawFlag);
  			}
  		}
	}
		

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}


	public boolean isSelectable() {
		return selectable;
	}

	
  /**
   * Sets  the selection set.
   * This <code>SelectionSet</code> becomes the selection set
   * and is selected.
   * <p>
   * The <code>SelectionSet</code> that is set must be a <code>SelectionSet</code>
   * of the target of this <code>FeatureLayer</code>.
   * <p> This method finds the intersection of the selection set being set and the definition.
   * @param selectionSet
   * @throws NotSelectableException when this <code>Layer</code> is not selectable.
   */
	public synchronized void setSelectionSet(SelectionSet selectionSet) throws NotSelectableException {
		// The selectable check comes first, so an unselectable layer throws NotSelectableException
		// even for a set with the wrong target.
		if (!isSelectable())
			throw new NotSelectableException();
		if ((selectionSet != null) && (selectionSet.getTarget() != getSelectableDataset()))
			throw new IllegalArgumentException();
		
		// Works on a copy, so later changes to the caller's set never reach this layer.
		SelectionSet newSelection = intersectWithDefinition(selectionSet);
		
		// compare old selection with new one
		boolean isChanged = false;
		// Change is tracked only while shown. A hidden layer still stores the new selection but
		// neither redraws nor fires events.
		if (isShown())
		{
			if (newSelection == null)
			{
				isChanged = (selection != null);
			}
			else
				isChanged = ((selection != null) && selection.equals(newSelection)) == false;
		}

		// create selection renderer if necessary
		if (getSelectionRenderer() == null) {
			// The selection renderer is built on first use from the current selection color.
			setSelectionRenderer(createSelectionRenderer());
		}

		// set selection and notify if changed
		selection = newSelection;
		if (isChanged) {
			// Redraws only draw kind 1, the selection.
			setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
			getLayerset().getDisplayManager().redraw();
			// Event kind 0 is fired for a non-empty selection. Kind 1 is fired for a cleared or
			// empty one.
			if ((selection != null) && (selection.size() != 0))
				selectionListeners.fireEvent(new FeatureSelectionEvent(this, FeatureSelectionEvent.FEATURESELECTED));
			else
				selectionListeners.fireEvent(new FeatureSelectionEvent(this, FeatureSelectionEvent.FEATURECLEARED));
		}
	}


  public final boolean hasSelection() {
  	return (selection != null);
  }
  
  
  public void clear() throws NotSelectableException {
  	setSelectionSet(null);
  }
  
  
  /**
   * Null in gives null out. Otherwise a clone is returned, so the caller can intersect it without
   * touching the source.
   */
  static final SelectionSet copySelectionSet(SelectionSet set) {
  	SelectionSet copy = null;
  	if (set != null)
  		copy = (SelectionSet)set.clone();
  	return copy;
  }
  
  
  /**
   * Neither targetSet nor the definition is modified; only the copy is intersected.
   */
  private final SelectionSet intersectWithDefinition(SelectionSet targetSet) {
    SelectionSet copy = copySelectionSet(targetSet);
    if ((copy != null) && (definition != null))
      copy.intersect(definition);
    return copy;
  }
  
  
  /**
   * Gets the selection set.
   * The methods determines the intersection
   * of the internal set and the definition and returns it.
   * @return the selection set.
   */
	public SelectionSet getSelectionSet() {
		// Returns a new copy on each call, so callers cannot change the stored selection through
		// it.
		return intersectWithDefinition(selection);
	}


	/**
	 * Returns a <code>Cursor</code> on the selected data objects specified by this <code>SelectionSet</code>.
	 * @param selectionSet
	 * @return a <code>Cursor</code> to the data objects that are specified by selectionSet.
	 */
	public Cursor getSelectedData(SelectionSet selectionSet) {
		return getFeatureClass().getSelectedData(selectionSet);
	}


  /**
   * Returns an <code>Identifiable</code> of the feature class whose object identifer/key is specified.
   * @param key the object identifier or key.
   * @return the <code>Identifiable</code> for the key.
   */
  public Identifiable getData(Comparable key)  {
  	return getFeatureClass().getData(key);
  }


  /*
   * Returns whether a selection set has been applied to this FeatureLayer.
   * @return whether a selection set has been applied.
   */
  public boolean hasSelectionSet() {
  	return (selection != null);
  }
  

  /**
   * Selects the features that satisfy the <code>QueryFilter</code> passed as an argument.
   * <p> The definition of this layer is applied to the selection.
   * @param queryFilter a <code>QueryFilter</code>.
   * @throws NotSelectableException thrown when the <code>FeatureLayer</code> is not selectable.
   */
	public void setSelectedFeatures(QueryFilter queryFilter) throws NotSelectableException {
		// May store an empty selection when the layer lacks the capability to select, because
		// select then returns an empty set.
		setSelectionSet(select(queryFilter));
	}
	

  /**
   * Set the color of the selected features.
   * <p>The default color is <code>Color.yellow</code>.
   * @param newColor a <code>Color</code>.
   */
	public void setSelectionColor(Color newColor) {
		if (newColor == null)
			throw new IllegalArgumentException();
		selectionColor = newColor;
		// createSelectionRenderer reads the feature class's feature type, so it runs only when a
		// class is set. Otherwise the new color applies when the renderer is next built.
		if (getFeatureClass() != null) {
			setSelectionRenderer(createSelectionRenderer());
		}
	}


	private Renderer createSelectionRenderer() {
		return Util.constructSelectionRenderer(getFeatureClass().getFeatureType(), selectionColor);
	}


	/**
	 * Sets the feature class for this FeatureLayer.
	 * @param dataset the feature class.
	 * @throws IllegalArgumentException if the dataset parameter is not a FeatureClass.
	 * @see FeatureLayer
	 */
	public void setDataset(MapDataset dataset) {
		if (dataset instanceof FeatureClass == false)
			throw new IllegalArgumentException();
		setFeatureClass((FeatureClass)dataset);
	}
	

  /**
   * Sets the <code>FeatureClass</code> that this layer displays.
   * <p> The layer becomes selectable and its selection and definition are cleared.
   * @param featureClass a <code>FeatureClass</code>.
   * @throws IllegalArgumentException if the featureClass parameter is <code>null</code>.
   */
  public void setFeatureClass(FeatureClass featureClass)
	{
    if (featureClass == null)
      throw new IllegalArgumentException();
		// Selection and definition are dropped because they targeted the old class. The renderers
		// and definitionQuery are kept.
		super.setDataset(featureClass);
    setSelectable(true);
    selection = null;
    definition = null;
    if (isShown())
      setNeedsRedraw(REDRAW_FULL);
  }


  /**
   * Returns the <code>FeatureClass</code> this layer displays, or null if no <code>FeatureClass</code>.
   * @return <code>FeatureClass</code>.
	 */
	public FeatureClass getFeatureClass() {
    return (FeatureClass)getDataset();
  }


	/**
	 * Returns the layer's dataset as a Selectable object.
	 * @return a Selectable-typed object, if set.
	 */
	public Selectable getSelectableDataset()
	{
		return getFeatureClass();
	}
	
	
	/**
	 * Sets the renderer that is used to draw the features in this feature layer.
	 */
	public void setRenderer(Renderer renderer)
	{
		// setLayer binds the renderer to this layer even when it equals the current one.
		if (renderer != null)
			renderer.setLayer(this);
    // A refresh is needed when exactly one of old and new is null, or when both are set and not
    // equal.
    boolean needsRefresh = (this.renderer == null && renderer != null) || 
      (this.renderer != null && renderer == null) ||
      (this.renderer != null && renderer != null && !this.renderer.equals(renderer));
    this.renderer = renderer;
    if (needsRefresh && isShown())
      setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
	}


	/**
	 * Gets the renderer that is used to draw this layer.
	 * @return the Renderer
	 */
	public Renderer getRenderer()
	{
		return renderer;
	}


	/**
	 * Sets the renderer used in drawing the selected features.
	 * @param selectionRenderer			Renderer
	 */
	public synchronized void setSelectionRenderer(Renderer selectionRenderer)
	{
		if (selectionRenderer == null)
			throw new IllegalArgumentException();
		selectionRenderer.setLayer(this);
    // Refreshes when there was no previous selection renderer or the new one differs. A redraw
    // happens only if there is a selection to show.
    boolean needsRefresh = !(this.selectionRenderer != null && this.selectionRenderer.equals(selectionRenderer));
		this.selectionRenderer = selectionRenderer;
    if (needsRefresh && isShown() && hasSelection())
      setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
	}


	/**
	 * Gets the renderer that is used to draw selected features in this layer.
	 * @return the Renderer
	 */
	public Renderer getSelectionRenderer()
	{
		return this.selectionRenderer;
	}


	public void setLabelRenderer(Renderer labelRenderer)
	{
    // Starts true when the null-ness changes. When both are non-null, equality decides instead.
    boolean needsRefresh = labelRenderer==null && this.labelRenderer!=null || 
      labelRenderer!=null && this.labelRenderer==null;
		if (labelRenderer != null) {
      if (this.labelRenderer != null)
        needsRefresh = !this.labelRenderer.equals(labelRenderer);
			labelRenderer.setLayer(this);
    }
		this.labelRenderer = labelRenderer;
    if (needsRefresh && isShown())
      setNeedsRedraw(DRAW_LABEL, REDRAW_FULL);
	}


	public Renderer getLabelRenderer()
	{
		return this.labelRenderer;
	}


	/**
	 * Returns true if any annotating is used.
	 * @return Returns true if any text is drawn with this layer.
	 */
	public boolean hasLabelling()
	{
		return rendererHasLabelling(getLabelRenderer());
	}


	// recursive query on a particular renderer.  Handles ScaleDependentRenderers and GroupRenderers by calling into itself to query all internal
	// renderers; a LabelRenderer has labelling when it has label fields.
	private final boolean rendererHasLabelling(Renderer rend)
	{
		boolean hasLabels = false;
		if (rend != null) { // not labeled if rend does not exist, it has no labels
			if (rend instanceof GroupRenderer) { // grouprenderer contains other renderers, must examine each member for labelling
				GroupRenderer gr = (GroupRenderer)rend;
				int count = gr.getSize();
				for (int i = 0; (hasLabels == false) && (i < count); i++)
					hasLabels = rendererHasLabelling(gr.rendererAt(i));
			} else if (rend instanceof ScaleDependentRenderer) { // sdr is a decorator, get the enclosed renderer recursively
				hasLabels = rendererHasLabelling(((ScaleDependentRenderer)rend).getRenderer());
			} else if (rend instanceof LabelRenderer)
				hasLabels = (((LabelRenderer)rend).getLabelFields().size() > 0);
		}
		return hasLabels;
	}


	/**
	 * Sets the field used by maptips for this layer.
   * @param field the <code>Field</code>; specify <code>null</code> to clear the map tip field for the layer.
   * @throws IllegalArgumentException if field is specified, that is, non-null, but it is not part of the <code>Fields</code> for the <code>FeatureClass</code> for this layer.
	 */
	public void setMapTipField(Field field)
	{
		// Validation runs before assignment, so a rejected field leaves the old one in place.
		checkField(field);
		mapTipField = field;
	}



	/**
	 * Gets the field used by maptips for this layer.
	 * @return mapTipField the <code>Field</code>.
	 */
	public Field getMapTipField()
	{
		return mapTipField;
	}


	/**
	 * Gets the display field for this layer.
	 * @return the <code>Field</code>.
	 */
	public Field getDisplayField()
	{
		return displayField;
	}


	/**
	 * Sets the display field for this layer.
	 * @param field the display field.
   * @throws IllegalArgumentException if field is specified, that is, non-null, but it is not part of the <code>Fields</code> for the <code>FeatureClass</code> for this layer.
   */
	public void setDisplayField(Field field)
	{
		checkField(field);
		displayField = field;
	}


	/**
	 * A non-null field needs a feature class to check against.
	 */
	private void checkField(Field field) {
		if (field != null)
		{
			FeatureClass fc = getFeatureClass();
			Fields fields = fc.getFields();
			int index = fields.findField(field);
			if (index < 0)
				throw new IllegalArgumentException();
		}
	}


	/**
	 * Gets the contents of the maptip display field of the first feature found in a specified envelope
	 * within the target <code>FeatureLayer</code>.
   * @param env the Envelope.
   * @return the contents of the maptip display field.
	 */
	public String getMapTipText(Envelope env)
	{
    String mapTip = null;
		if (isShown())
		{
			Field mapTipField = getMapTipField();
			if (mapTipField != null)
			{
				FeatureClass fc = getFeatureClass();
				// Room for exactly two fields: the shape field and the map tip field.
				BaseFields fields = new BaseFields(2);
				// query the shape and maptip fields within the envelope
				fields.addField(fc.getShapeField());
				fields.addField(mapTipField);
				Cursor cursor = search(env, fields);
				if (cursor != null && cursor.hasMore())
				{
					// Only the first feature found supplies the tip.
					Data data = cursor.next();
					if (data instanceof Row)
					{
						Row row = (Row)data;
            // The index is looked up in the row's own fields rather than assuming the requested
            // order.
            int ix = row.getFields().findField(mapTipField);
            if (ix >= 0)
            	mapTip = row.getDisplayValue(ix);
					}
				}
				// Disposed whether or not a row was read.
				if (cursor != null)
					cursor.dispose();
			}
		}
		return mapTip;
	}


  // draw kinds: 0 features, 1 selection, 2 labels
  protected void drawFilter(BaseSpatialFilter f, Graphics2D g2d, int drawn) throws InterruptedException {
  	// Draw kinds are 0 for features, 1 for selection and 2 for labels. Any other value draws
  	// nothing.
  	switch (drawn) {
			case DRAW_FEATURE:
				if (getRenderer() != null) {
					drawWithRenderer(getRenderer(), g2d, f, drawn);
				} else {
					return;
				}
				break;
			case DRAW_SELECT:
				if ((selection == null) || (getSelectionRenderer() == null))
					return;
				drawWithRenderer(getSelectionRenderer(), g2d, f, drawn);
				break;
			case DRAW_LABEL:
				if (hasLabelling())
					drawWithRenderer(getLabelRenderer(), g2d, f, drawn);
				break;
  	}
	}

	
	private void drawWithRenderer(Renderer renderer, Graphics2D g2d, BaseSpatialFilter filter, int drawn) throws InterruptedException {
		InterruptedException iex = null;
		// The shape field always comes first, so capacity is query fields + 1. For example, a
		// renderer with 3 query fields gives 4 sub-fields, and a renderer with none gives 1.
		Fields queryFields = renderer.getQueryFields();
		int queryFieldCount = (queryFields == null ? 0 : queryFields.size());
		BaseFields subFields = new BaseFields(queryFieldCount+1);
		subFields.addField(getFeatureClass().getShapeField());
		subFields.addFields(queryFields);
		filter.setSubFields(subFields);
		try {
			renderer.draw(g2d, filter, drawn);
		} catch (InterruptedException ex) {
			iex = ex;
		}
		if (iex != null)
			throw iex;
	}
	

  public void setDefinition(SelectionSet targetSet) {
    if ((targetSet != null) && (targetSet.getTarget() != getSelectableDataset()))
      throw new IllegalArgumentException();

    // evaluate changes so renderings can be applied
    boolean isChanged = false;
    // Same change test as setSelectionSet, applied to the definition.
    if (isShown()) {
      if (targetSet == null) {
        isChanged = (definition != null);
      }
      else
        isChanged = ((definition != null) && definition.equals(targetSet)) == false;
    }

    // grab a copy of the input
    definition = (targetSet == null) ? null : (SelectionSet)targetSet.clone();
    // The definition limits which features are drawn, so draw kind 0 is redrawn.
    if (isChanged) {
    	setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
    }

    // decide whether to use the definition to re-evaluate the selection and notify
    if ((definition != null) && isSelectable())
    {
      // Re-applies the stored selection so it is intersected with the new definition. isSelectable
      // was just checked, so NotSelectableException cannot occur. Clearing the definition leaves
      // the selection as last intersected.
      try { setSelectionSet(selection); } catch (NotSelectableException ex) {} // ok to ignore exception--none possible
    }
  }


  /**
   * Gets the definition for this <code>FeatureLayer</code>.
   * <p> The definition can be specified via either a <code>SelectionSet</code> or a <code>QueryFilter</code>.
   * This method returns the definition as a <code>SelectionSet</code>.
   * @return a copy of the <code>SelectionSet</code> that represents the definition for this <code>FeatureLayer</code>, or null if none.
   **/
  public SelectionSet getDefinition() {
    // Returns a copy, so callers cannot alter the definition in place.
    return (definition == null) ? null : (SelectionSet)definition.clone();
  }

  /**
   * The query runs against the whole feature class, not the current definition. A null filter
   * clears the definition.
   */
  public void setDefinitionQuery(QueryFilter filter) {
    definitionQuery = filter;
    SelectionSet result = null;
    if (filter != null)
      result = getFeatureClass().select(filter);
    setDefinition(result);
  }
  
  public QueryFilter getDefinitionQuery() {
    return definitionQuery;
  }


	/**
	 * When a definition is set, searches see only the features it contains.
	 */
	final Cursor searchDataset(QueryFilter queryFilter) {
		if (definition == null)
			return getFeatureClass().search(queryFilter);
		else
			return definition.search(queryFilter);
	}

/**
 * Creates a selection layer from the selection on this layer.
 *
 * @return a <code>FeatureLayer</code> copy of this layer restricted to the current selection.
 */
	public FeatureLayer createSelectionLayer() {
		return createSelectionLayer(getSelectionSet());
	}

  
  public Object clone() {
    // Renderers are cloned and passed through the setters so setLayer binds each cloned renderer
    // to the new layer.
    BaseFeatureLayer clone = (BaseFeatureLayer)super.clone();
    if (selection != null)
      clone.selection = (SelectionSet)selection.clone();
    if (definition != null)
      clone.definition = (SelectionSet)definition.clone();
    if (definitionQuery != null)
      clone.definitionQuery = (QueryFilter)definitionQuery.clone();
    Renderer clonedRend;
    if (renderer != null) {
      clonedRend = (Renderer)renderer.clone();
      clone.setRenderer(clonedRend);
    }
    if (selectionRenderer != null) {
      clonedRend = (Renderer)selectionRenderer.clone();
      clone.setSelectionRenderer(clonedRend);
    }
    if (labelRenderer != null) {
      clonedRend = (Renderer)labelRenderer.clone();
      clone.setLabelRenderer(clonedRend);
    }
    return clone;
  }

/**
 * Creates a selection layer from a selection on this layer.
 *
 * <p> The new <code>FeatureLayer</code> is a clone of this <code>FeatureLayer</code>, except that its
 * definition is set to the given selection set.
 *
 * @param selectionSet a <code>SelectionSet</code> of this layer's <code>FeatureClass</code>.
 * @throws IllegalArgumentException if the selection set does not target this layer's <code>FeatureClass</code>.
 */
	public FeatureLayer createSelectionLayer(SelectionSet selectionSet) {
		if (selectionSet.getTarget() != getFeatureClass())
			throw new IllegalArgumentException();

		// setDefinition on the clone also re-intersects the clone's selection with the new
		// definition.
		BaseFeatureLayer selnlayer = (BaseFeatureLayer)this.clone();
		selnlayer.setDefinition(selectionSet);
		return selnlayer;
	}

	/**
   * Selects the features of this <code>FeatureLayer</code> that satisfy the filter.
   * <p> The definition is used to filter the return.
   */
	public SelectionSet select(QueryFilter queryFilter) {
    checkState();
    return (queryFilter instanceof SpatialFilter)
            ? selectSpatial((SpatialFilter)queryFilter)
            : selectNonSpatial(queryFilter);
  }


  private final SelectionSet selectSpatial(SpatialFilter sf) {
    // If this capability is not usable, an empty set is returned instead of an exception.
    int capability = 2;
    if (false == getCapabilities().getCapability(capability).isOkToUse())
      return emptySelectionSet();
    SpatialFilterTransform trans = new SpatialFilterTransform(sf);
    SelectionSet targetSet = selectWithDefinition(sf);
    // Only a DataSelectionSet result is rebuilt from transformed rows. Any other set type is
    // returned untransformed.
    if (trans.transformNeeded && (targetSet instanceof DataSelectionSet)) {
      Cursor cursor = ((DataSelectionSet)targetSet).getAllData();
      cursor = new TransformationCursor(cursor, trans.sourceSystem, trans.targetSystem, trans.scale);
      targetSet = new DataSelectionSet(getFeatureClass(), cursor);
    }
    // Runs after the selection and cursor wrap. selectNonSpatial has no matching restore call.
    trans.restoreFilter(sf);
    return targetSet;
  }


  private final SelectionSet selectNonSpatial(QueryFilter qf) {
    int capability = 1;
    if (false == getCapabilities().getCapability(capability).isOkToUse())
      return emptySelectionSet();
    QueryFilterTransform trans = new QueryFilterTransform(qf);
    SelectionSet targetSet = selectWithDefinition(qf);
    if (trans.transformNeeded && (targetSet instanceof DataSelectionSet)) {
      Cursor cursor = ((DataSelectionSet)targetSet).getAllData();
      cursor = new TransformationCursor(cursor, trans.sourceSystem, trans.targetSystem, trans.scale);
      targetSet = new DataSelectionSet(getFeatureClass(), cursor);
    }
    return targetSet;
  }


  /**
   * An empty set that targets this layer's feature class.
   */
  private final SelectionSet emptySelectionSet() {
    return new BaseSelectionSet(getFeatureClass());
  }


  private final SelectionSet selectWithDefinition(QueryFilter qf) {
    if (definition == null) // no definition, call feature class directly
      return getFeatureClass().select(qf);
    else // definition exists, call definition
      return definition.select(qf);
  }


}
