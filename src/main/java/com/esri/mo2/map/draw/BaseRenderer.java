/*
 * Draws a feature layer's features and legend swatches. `draw` picks a cursor by mode: 0 searches
 * the whole layer, 1 searches the selection set, and 2 searches the layer with the filter. It
 * passes a non-empty cursor to `drawCursor`, which checks for cancellation and then calls
 * `drawFeature` for each feature; `drawFeature` does nothing unless a subclass overrides it.
 * `setLayer` must be called before `draw`, since every mode reads the layer. Helper methods build
 * a sample feature, collect the fields a symbol needs, and fit a symbol into a swatch.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Utilities;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.FieldNotFoundException;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.SpatialFilter;
import com.esri.mo2.data.feat.TransformationCursor;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.util.MessageCentre;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;

public abstract class BaseRenderer implements Renderer
{

 /**
  * Shared by every method; `checkCancelled` and `getSymbolFields` tolerate null, but in `draw` a
  * null layer fails inside the try and is reported as `InterruptedException`.
  */
 private FeatureLayer layer;

  /**
   * Status codes returned by `isRendered`.
   */
  public static final int ALL_RENDERED = 0;
  public static final int PARTIALLY_RENDERED = 1;
  public static final int CONDITIONALLY_RENDERED = 2;
  public static final int NOT_RENDERED = 3;

  public void draw(java.awt.Graphics2D g, QueryFilter qf, int mode) throws InterruptedException
  {
	if(g == null || qf == null)
	   throw new IllegalArgumentException();

	Cursor cur = null;
    InterruptedException cex = null;

	// Selected features that are not data selections are searched in data coordinates
	// and transformed to display coordinates.
    try
	{
		// A mode other than 0, 1 or 2 leaves `cur` null, so nothing is drawn and no error is
		// raised.
		switch(mode)
		{
		   case 0: // drawAll
			 cur = getLayer().search(qf);
			 break;
		  case 1: // drawSelected
			 SelectionSet selectionSet = getLayer().getSelectionSet();

			// A data selection set is searched directly. Other selection sets are searched in data
			// coordinates, and the results are wrapped to yield display coordinates.
			if(selectionSet instanceof DataSelectionSet)
			{
			  if(qf instanceof SpatialFilter)
				 ((SpatialFilter) qf).setScale(getLayer().getMapScale());
			  cur = selectionSet.search(qf);
			}
			else if(selectionSet != null)
			{
			  SpatialFilter spatialFilter = null;
			  FeatureGeometry callerGeometry = null;
			  CoordinateSystem dataCS = getLayer().getFeatureClass().getCoordinateSystem();
			  // Null when the layer belongs to no layerset; then the filter geometry is neither
			  // clipped nor transformed.
			  CoordinateSystem displayCS = getLayer().getLayerset() == null ? null :
				getLayer().getLayerset().getDisplayManager().getCoordinateSystem();
			  if(qf instanceof SpatialFilter)
			  {
				spatialFilter = (SpatialFilter) qf;
				callerGeometry = spatialFilter.getGeometry();
				spatialFilter.setScale(getLayer().getMapScale());
				// Clips the caller's geometry to the horizon between the display and data
				// coordinate systems before searching.
				if(displayCS != null)
				  spatialFilter.setGeometry(Utilities.clipToHorizonFeature(callerGeometry, displayCS, dataCS));
			  }
			  try
			  {
			  cur = selectionSet.search(qf);
			  if(getLayer().getLayerset() != null)
				 cur = new TransformationCursor(cur, dataCS, displayCS, getLayer().getMapScale());
			  }
			  finally
			  {
			  // The filter belongs to the caller, so its original geometry is put back even if the
			  // search throws. Otherwise later users of the filter would see the clipped geometry.
			  if(spatialFilter != null) spatialFilter.setGeometry(callerGeometry);
			  }
			}
			break;
		  case 2: // drawFiltered
			 cur = getLayer().search(qf);
			 break;
		}

		if(cur != null)
		{
		  if(cur.hasMore())
		  {
			drawCursor(g, cur, mode);
		  }
		  else
		  {
			// An empty cursor is released here and nulled so the disposal after the try does not
			// repeat it.
			cur.dispose();
			cur = null;
		  }
		}
   }
	catch(InterruptedException e)
	{
	  cex = e;
	}
	catch(Exception e)
	{
	  // Any other failure is printed, logged and rethrown as a plain `InterruptedException`
	  // without the original cause.
	  e.printStackTrace();
	  MessageCentre.get().log(this, e);
	  cex = new InterruptedException();
	}

   // Runs after a successful draw or a failure, so the cursor is released before any exception is
   // rethrown.
   if(cur != null)cur.dispose();

   if(cex != null)throw cex;
  }


   /**
 * Returns whether features are rendered at the given scale; by default they are not.
 */
  public int isRendered(double scale){
	return BaseRenderer.NOT_RENDERED;
  }


	/**
	 * The copy is shallow: it shares the same layer. It returns null if cloning is refused.
	 */
	public Object clone(){
	  Object clone = null;
	  try{
		clone = super.clone();
	  }catch(CloneNotSupportedException e){}
	  return clone;
	}


  public void setLayer(FeatureLayer layer)
  {
	this.layer = layer;
  }

  public FeatureLayer getLayer()
  {
	return layer;
  }


  public void drawCursor(Graphics2D g, Cursor cUR , int mode) throws InterruptedException
  {
	while(cUR.hasMore())
	{
	  // Cancellation is checked before each feature, so a cancel stops drawing between features.
	  checkCancelled();
	 drawFeature(g, (Feature) cUR.next(), mode);
	}
  }

  // Does nothing; subclasses that really render features override this.
  public void drawFeature(Graphics2D g, Feature feature, int mode) throws InterruptedException
  {}


  /**
   * Each link in the chain is null-checked, so a renderer with no layer, layerset or display
   * manager is never cancelled.
   */
  protected synchronized void checkCancelled() throws InterruptedException
  {
	if(getLayer() != null && getLayer().getLayerset() != null &&
		getLayer().getLayerset().getDisplayManager() != null &&
	   getLayer().getLayerset().getDisplayManager().isCancelled())
		throw new InterruptedException();
  }


  /**
   * Has only a field list (the shape field followed by `getQueryFields`) and no values.
   */
  protected BaseFeature getSampleFeature(){
	BaseFeature sampleBF = new BaseFeature();
	BaseFields baseFields = new  BaseFields();
	baseFields.addField(Field.ShapeField);
	baseFields.addFields(getQueryFields());
	sampleBF.setFields(baseFields);

	return sampleBF;

	}

  public Dimension getMaximumSymbolSize(){
	return new Dimension(0, 0);
  }

  /**
   * Returns null if the layer, its feature class or that class's fields are missing. Otherwise it
   * returns a clone of each field the symbol names, in the symbol's order, and an empty list if it
   * names none. The first unknown name throws `FieldNotFoundException`.
   */
  public Fields getSymbolFields(Symbol symbol)throws FieldNotFoundException{

	BaseFields returnFields = null;
	FeatureLayer layer = getLayer();
	if (layer != null){

	  FeatureClass featClass = layer.getFeatureClass();
	  if (featClass != null){
		Fields featClassFields = featClass.getFields();
		if (featClassFields != null){
		  returnFields = new BaseFields();
		  int count = symbol.getFieldCount();
		  for (int i=0;i<count;++i){

			String fieldName = symbol.getFieldName(i);
			int index = featClassFields.findField(fieldName);
			if (index < 0)
			  throw new FieldNotFoundException (fieldName);

			returnFields.addField((Field) featClassFields.getField(index).clone());
		  }
		}
	  }
	}
	return returnFields;

	}

protected void drawSymbolForSwatch(java.awt.Graphics2D g, Symbol sym, int w, int h)
 {

	if(sym == null)
	   return;

	// Works on a copy so the size limits below do not change the caller's symbol.
	sym = (Symbol) sym.clone();

	Point pt = new Point(0.5 * w, 0.5 * h);

	// A zigzag from bottom-left to top-right; for w=20 and h=10 the points are (0,9), (9,3),
	// (11,7), (19,0).
	double[] x = new double[]{0, w * 0.45, w * 0.55, w - 1};
	double[] y = new double[]{h - 1, h * 0.3, h * 0.7, 0};
	BasePointsArray pArray = new BasePointsArray(x, y);
	BasePath p = new BasePath(pArray);
	BasePolyline pl = new BasePolyline(1);
	pl.setPath(p, 0);
	Envelope env = new Envelope(0.0, 0.0, w - 1, h - 1);
    if(sym instanceof SimpleMarkerSymbol){
		SimpleMarkerSymbol test = (SimpleMarkerSymbol)sym;
		// Marker width is held within 2 to w; for w=20, a width of 30 becomes 20 and a width of 1
		// becomes 2.
		if(test.getWidth() > w)
			test.setWidth(w);
		if(test.getWidth() < 2)
			test.setWidth(2);
		   test.draw(pt, g, null);
		// When `BaseSymbol.flowFlag` is false, drawing stops after the first matching type. When
		// it is true, the later type tests still run.
		if(!BaseSymbol.flowFlag)
		   return;
	}

	if(sym instanceof TrueTypeMarkerSymbol){
		TrueTypeMarkerSymbol test = (TrueTypeMarkerSymbol) sym;
		Font font = test.getFont();
		if(font.getSize() > h)
			test.setFont(new ArcFont(font.getName(), font.getStyle(), h));
		test.draw(pt, g, null);
		if(!BaseSymbol.flowFlag)
			return;
	}

	if(sym instanceof RasterMarkerSymbol){
		RasterMarkerSymbol test = (RasterMarkerSymbol) sym;
		int sizeX = test.getSizeX();
		// A zero, negative or oversized raster size is replaced by the swatch size.
		if(sizeX <= 0 || sizeX > w)
			test.setSizeX(w);
		int sizeY = test.getSizeY();
		if(sizeY <= 0 || sizeY > h)
			test.setSizeY(h);
		test.draw(pt, g, null);
		if(!BaseSymbol.flowFlag)
			return;
	}

	// A `SimplePolygonSymbol` is drawn by the envelope branch instead of along the line.
	if(sym instanceof SimpleLineSymbol && !(sym instanceof SimplePolygonSymbol)){
		SimpleLineSymbol test = (SimpleLineSymbol) sym;
		test.draw(pl, g, null);
		if(!BaseSymbol.flowFlag)
			return;
	}
	if(sym instanceof HashLineSymbol){
		HashLineSymbol test = (HashLineSymbol) sym;
		// Both thicknesses are capped at w/4 using integer division; for w=20 that is 5, and for
		// w=3 it is 0.
		if(test.getLineThickness() > w / 4){
			test.setLineThickness(w / 4);
			test.setTickThickness(w / 4);
		}

		test.draw(pl, g, null);
		if(!BaseSymbol.flowFlag)
			return;
	}
	if(sym instanceof SimplePolygonSymbol){
		SimplePolygonSymbol test = (SimplePolygonSymbol) sym;
		test.draw(env, g, null);
		if(!BaseSymbol.flowFlag)
			return;
	}

	if(sym instanceof RasterFillSymbol){
		RasterFillSymbol test = (RasterFillSymbol) sym;
		test.draw(env, g, null);
		if(!BaseSymbol.flowFlag)
			return;
	}

	 if(sym instanceof GradientFillSymbol){
		GradientFillSymbol test = (GradientFillSymbol) sym;
		test.draw(env, g, null);
	 }
 }

}
