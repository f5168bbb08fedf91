/*
 * Converts renderers between the helper form used in configuration files and the live renderers of
 * a feature layer. On loading, loadRendererFromAXL1 walks one renderer tree twice through
 * applyRenderer, once for feature renderers and once for label renderers. In each pass, groups and
 * scale-dependent wrappers are rebuilt recursively, and the helper renderers at the leaves are
 * bound to the layer's fields and turned into class-breaks, unique-value or label renderers. On
 * saving, marshalFeatureLayer and the two marshal methods go the other way, rebuilding groups and
 * wrappers and turning value-map and label renderers back into helpers whose legend classes hold
 * formatted text values. The scale accessors convert between scale strings and a renderer's stored
 * limits.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.util.Units;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class RendererHelper {

  /**
   * Stores the parsed scale as the renderer's minimum; any exception from Units.parseScale, such
   * as for a malformed string, is swallowed and leaves the limit at 0.
   */
  public static void setMinScale(BaseScaleDependentRenderer baseScaleDependentRenderer, String str)
  {

    double scl = 0;
    try
    {
      scl = Units.parseScale(str, 0);
    }
    catch (Exception e)
    {
    }
    baseScaleDependentRenderer.setMinimumScale(scl);

  }

  /**
   * Same as setMinScale but for the maximum limit; a string that fails to parse sets 0.
   */
  public static void setMaxScale(BaseScaleDependentRenderer baseScaleDependentRenderer, String str)
  {

    double scl = 0;
    try
    {
      scl = Units.parseScale(str, 0);
    }
    catch (Exception e)
    {
    }

    baseScaleDependentRenderer.setMaximumScale(scl);
  }

  /**
   * Reads the stored minimum back for writing; String.valueOf on the converted double gives text
   * such as 1:25000.0 rather than an integer form.
   */
  public static String getMinScale(BaseScaleDependentRenderer baseScaleDependentRenderer){
  	// The result always starts with "1:", followed by the scale converted in the units of the
  	// layer's map, as LayerModel writes the layer's own range.
  	String strCartesianScale = "1:" + String.valueOf(Units.convertMapScaleToCartScale(baseScaleDependentRenderer.getMinimumScale(), getMapUnit(baseScaleDependentRenderer)));
    return new String(strCartesianScale);
  }

  /**
   * Counterpart of getMinScale for the maximum limit, built the same way with the same map unit.
   */
  public static String getMaxScale(BaseScaleDependentRenderer baseScaleDependentRenderer){
  	String strCartesianScale = "1:" + String.valueOf(Units.convertMapScaleToCartScale(baseScaleDependentRenderer.getMaximumScale(), getMapUnit(baseScaleDependentRenderer)));
  	return new String(strCartesianScale);
  }

  /**
   * The unit of the map of the renderer's layer, decimal degrees (0) without one or for unknown
   * (7), as LayerModel.getMinScale chooses it.
   */
  private static int getMapUnit(Renderer renderer) {
    // Any missing link from renderer to layer, layer set or display manager falls back to 0 rather
    // than throwing.
    FeatureLayer layer = renderer.getLayer();
    if (layer == null || layer.getLayerset() == null || layer.getLayerset().getDisplayManager() == null) {
      return 0;
    }
    int mapUnit = layer.getLayerset().getDisplayManager().getMapUnit();
    // The unit 7 is reported as 0, so both take the same conversion path.
    return mapUnit == 7 ? 0 : mapUnit;
  }

  /**
   * A scale setMinScale or setMaxScale read as decimal degrees, in the given map unit; the
   * unbounded 0 and Double.MAX_VALUE are kept.
   */
  private static double toMapUnit(double scale, int mapUnit) {
    // Non-positive scales and Double.MAX_VALUE pass through untouched, so an unset or open limit
    // is never run through the unit conversion.
    if (scale <= 0 || scale == Double.MAX_VALUE) {
      return scale;
    }
    // The value is first turned into a cartesian scale as if it were in decimal degrees, then back
    // into a map scale in mapUnit.
    return Units.convertCartScaleToMapScale(Units.convertMapScaleToCartScale(scale, Units.DECIMAL_DEGREES), mapUnit);
  }

  /**
   * Loads the feature and label renderers built from the specified renderer into a feature layer.
   * @param layer The feature layer.
   * @param renderer A Renderer object, possibly a group or scale-dependent renderer.
   * @param wantScaleDependency True if the layer's renderers should be set even when
   * no renderer could be built.
   * @throws IOException
   */
  public static void loadRendererFromAXL1(BaseFeatureLayer layer, Renderer renderer, int featureCount, boolean wantScaleDependency)
      throws IOException
  {
    {
      Renderer newRenderer;
      // Both passes walk the same source renderer, and the feature pass may alter its helper
      // objects, for example by splitting multi-value exact classes, before the label pass reads
      // the tree again.
      newRenderer = applyRenderer(layer, renderer, featureCount, true);

      // A null result replaces the layer's renderer only when wantScaleDependency is true, which
      // clears it; otherwise the layer keeps the renderer it had.
      if (newRenderer != null || wantScaleDependency) {
        layer.setRenderer(newRenderer);
      }

      newRenderer = applyRenderer(layer, renderer, featureCount, false);
      // Same rule for the label renderer: null is set only when wantScaleDependency asks for it.
      if (newRenderer != null || wantScaleDependency) {
        layer.setLabelRenderer(newRenderer);
      }
    }

  }

  /**
   * Builds the feature renderer (bFeatureRenderer true) or the label renderer
   * for the layer; returns null if the renderer yields none of that kind.
   */
  private static Renderer applyRenderer(BaseFeatureLayer layer,
                                        Renderer renderer,
                                        int featureCount,
                                        boolean bFeatureRenderer)
      throws IOException {
    // Groups and scale-dependent wrappers recurse back into this method for each member, so a tree
    // of any depth is rebuilt holding only the leaves of the requested kind.
    if (renderer instanceof BaseGroupRenderer)
    {
      BaseGroupRenderer r = applyGroupRenderer(layer, (BaseGroupRenderer) renderer, featureCount, bFeatureRenderer);
      // A group left with exactly one member is unwrapped; a null group passes through as null.
      return simplifyGroupRenderer(r);
    }
    else if (renderer instanceof BaseScaleDependentRenderer)
    {
      return applyScaleDependentRenderer(layer,
                                         (BaseScaleDependentRenderer) renderer,
                                         featureCount,
                                         bFeatureRenderer);
    }
    else if (bFeatureRenderer) {
      // Label subclasses are excluded, so a simple label renderer is never taken as a feature
      // renderer.
      if ( (renderer instanceof BaseSimpleRenderer) &&
          !(renderer instanceof BaseSimpleLabelRenderer)) {
        /** Complete the renderer properties and set to the layer*/
        renderer.setLayer(layer);
        ( (BaseSimpleRenderer) renderer).getSymbol().setRenderer(renderer);
        return renderer;
      }
      else if ( (renderer instanceof BaseValueMapRenderer) &&
                !(renderer instanceof BaseValueMapLabelRenderer)) {
        // A value-map feature renderer reaching here must be a ValueMapRendererHelper, since it is
        // cast to one.
        return convertValueMapRenderer(layer, (ValueMapRendererHelper) renderer);
      }
    }
    else {
      if (renderer instanceof LabelRendererHelper)
      {
        return convertLabelRenderer(layer, (LabelRendererHelper) renderer);
      }
      else if (renderer instanceof ValueMapLabelRendererHelper)
      {
        /**
         * Find the lookup field and complete the renderer properties
         */
        return convertValueMapLabelRenderer(layer, (ValueMapLabelRendererHelper) renderer);
      }
    }

    // Renderers of the other kind, and types not listed above, yield null so the callers skip
    // them.
    return null;
  }

  private static BaseValueMapRenderer convertValueMapRenderer(BaseFeatureLayer layer,
                                                             ValueMapRendererHelper renderer)
      throws IOException {
    // The lookup field named in the file must exist on the layer; findFieldByName throws
    // IOException otherwise, and the null check is a second guard.
    Field lookupField = findFieldByName(layer, renderer.getLookUpField());

    if (lookupField == null) {
      throw new IOException();
    }

    renderer.setLayer(layer);
    renderer.setField(lookupField);

      // loop through the legend classes and navigate simple legend classes by
      // their type

    if (renderer.getLegendClasses() == null) {
      // A renderer without a class list is rejected before the loop reads it.
      throw new IOException();
    }

    // The count is re-read on every pass, so classes appended by splitting are visited later and
    // removals shorten the loop.
    for (int i = 0; i < renderer.getLegendClassCount(); i++)
    {
      LegendClass lc = renderer.getLegendClass(i);
      if (lc instanceof ExactClass)
      {
          ExactClass exactClass = (ExactClass) lc;
          // A value with none of the separators , ; : needs no splitting and only gets the field.
          if (isStringWithoutSeparator(exactClass.getExactValue())) {
            exactClass.setField(renderer.getField());
              continue;
          }

          // On a string field a separator is taken as part of the value, so the class keeps its
          // value whole.
          if (renderer.getField().isString())
          {
            exactClass.setField(renderer.getField());
              continue;
          }
          // split a multi-value exact class into one class per value
          String exactValue = exactClass.getExactValue();
          // For example "1,3;5" leaves this class with "1" and appends two classes for "3" and "5"
          // with the same method, label and symbol; StringTokenizer skips empty tokens between
          // adjacent separators.
          StringTokenizer st = new StringTokenizer(exactValue, ",;:");
        exactClass.setExactValue(st.nextToken());
        exactClass.setField(renderer.getField());
        while (st.hasMoreTokens()) {
          ExactClass temp = new ExactClass();

          temp.setMethod(exactClass.getMethod());

          temp.setExactValue(st.nextToken());
          temp.setField(renderer.getField());

          temp.setLabel(exactClass.getLabel());

          // each split class shares the original symbol

          temp.setSymbol(exactClass.getSymbol());
          // Appended at the end of the list, the new classes come round later in this loop, where
          // they pass the separator check and only get the field set again.
          renderer.addLegendClass(temp);
        }

      }
      else if (lc instanceof RangeClass)
      {
        ( (RangeClass) lc).setField(renderer.getField());
      }
      else if (lc instanceof OtherClass)
      {
        // The OtherClass becomes the default symbol and leaves the class list, which holds the
        // classes with values.
        renderer.setDefaultSymbol(lc.getSymbol());
        // The index is decremented so the class that slides into slot i is not skipped when the
        // loop increments.
        renderer.getLegendClasses().remove(i--);
      }

    } // this for loop ends here

    // create the valuemapRenderers based on the legend classes
    // we have at this point.

    if (renderer.getLegendClass(0).getValue() instanceof BaseRange) {
      // create BaseclassbreaksRenderer
      BaseClassBreaksRenderer basicClassBreaksRenderer = new
          BaseClassBreaksRenderer();
      // Only the first remaining class decides the renderer type: a BaseRange value gives a
      // class-breaks renderer, anything else a unique-value renderer; both receive the same field,
      // classes, layer and default symbol.
      basicClassBreaksRenderer.setField(renderer.getField());

      for (int i = 0; i < renderer.getLegendClassCount(); i++) {
        basicClassBreaksRenderer.addLegendClass(renderer.getLegendClass(i));
      }

      basicClassBreaksRenderer.setLayer(renderer.getLayer());
      basicClassBreaksRenderer.setDefaultSymbol(renderer.getDefaultSymbol());

      return basicClassBreaksRenderer;
    }
    else // uniquevalue renderer it is
    {
      // create BaseUniqueValueRenderer
      BaseUniqueValueRenderer basicUniqueValueRenderer = new
          BaseUniqueValueRenderer();
      // Same copying as in the class-breaks branch, so the two results differ only in type.
      basicUniqueValueRenderer.setField(renderer.getField());

      for (int i = 0; i < renderer.getLegendClassCount(); i++) {
        basicUniqueValueRenderer.addLegendClass(renderer.getLegendClass(i));
      }

      basicUniqueValueRenderer.setLayer(renderer.getLayer());
      basicUniqueValueRenderer.setDefaultSymbol(renderer.getDefaultSymbol());

      return basicUniqueValueRenderer;
    }
  }

  private static BaseSimpleLabelRenderer convertLabelRenderer(BaseFeatureLayer layer,
                                                             LabelRendererHelper renderer)
      throws IOException {
    // The label field text may name several fields separated by commas or spaces, for example
    // "NAME, POP" gives NAME and POP; an unknown name throws inside collectFields.
    Fields lookupFields = collectFields(layer, renderer.getField());

    if ( (lookupFields == null) || (lookupFields.getNumFields() == 0)) {
      // A label field text with no names at all is an error too.
      throw new IOException();
    }

    renderer.setLayer(layer);
    renderer.setLabelFields(lookupFields);

    // set all text symbol properties to renderer
    Symbol symbol = renderer.getSymbol();

    if (symbol instanceof TextSymbol) {
      TextSymbol textSymbol = (TextSymbol) symbol;

      // The placement settings read from the file sit on the helper and are copied onto the text
      // symbol, which carries them for the live renderer.
      textSymbol.setFeatureWeight(renderer.getFeatureWeight());
      textSymbol.setLabelWeight(renderer.getLabelWeight());
      textSymbol.setLabelBufferRatio(renderer.getLabelBufferRatio());
      textSymbol.setHowManyLabels(renderer.getHowManyLabels());
      textSymbol.setLabelPriorities(renderer.getLabelPriorities());
      textSymbol.setRotationalAngles(renderer.getRotationalAngles());
      textSymbol.setLineLabelPosition(renderer.getLineLabelPosition());
      // set this renderer to textSymbol
      textSymbol.setRenderer(renderer);
      // The clone, not the helper itself, becomes the layer's label renderer.
      return (BaseSimpleLabelRenderer) renderer.clone();
    }

    // A label renderer whose symbol is not a TextSymbol is reported as an IOException.
    throw new IOException();
  }

  private static BaseValueMapLabelRenderer convertValueMapLabelRenderer(BaseFeatureLayer layer,
                                                                        ValueMapLabelRendererHelper renderer)
      throws IOException {
    // Two field lists are resolved: the lookup field that selects a class, and the label fields
    // whose values are drawn; each unknown name throws.
    Field lookupField = findFieldByName(layer, renderer.getLookUpField());

    if (lookupField == null) {
      throw new IOException();
    }

    renderer.setField(lookupField);

    Fields lookupFields = collectFields(layer, renderer.getLabelField());

    if ( (lookupFields == null) || (lookupFields.getNumFields() == 0)) {
      throw new IOException();
    }

    renderer.setLabelFields(lookupFields);
    renderer.setLayer(layer);

    // Called once the field, label fields and layer are set on the helper; the helper is then
    // cloned into the result.
    renderer.unMarshal();

    return (BaseValueMapLabelRenderer) renderer.clone();
  }

  private static BaseScaleDependentRenderer applyScaleDependentRenderer(BaseFeatureLayer
      layer,
      BaseScaleDependentRenderer
  renderer,
  int featureCount,
  boolean bFeatureRenderer)
      throws IOException {
    // A new wrapper is built for each pass, so the feature and label results never share one
    // scale-dependent renderer.
    // The file's scales are in the units of its map, which LayerModel passes as featureCount, as
    // for the layer's own range.
    BaseScaleDependentRenderer sR = new BaseScaleDependentRenderer();
    // featureCount arrives unchanged from loadRendererFromAXL1 through every level of recursion
    // and is handed to toMapUnit as its map unit.
    sR.setMaximumScale(toMapUnit(renderer.getMaximumScale(), featureCount));
    sR.setMinimumScale(toMapUnit(renderer.getMinimumScale(), featureCount));

    // Only the wrapped renderer is converted; if it yields nothing of the wanted kind, the whole
    // wrapper is dropped rather than left empty.
    Renderer r = applyRenderer(layer, renderer.getRenderer(), featureCount, bFeatureRenderer);

    if (r == null) {
      return null;
    }
    else {
      sR.setRenderer(r);
      sR.setLayer(layer);
      return sR;
    }
  }

  private static BaseGroupRenderer applyGroupRenderer(BaseFeatureLayer layer,
                                                      BaseGroupRenderer renderer,
                                                      int featureCount,
                                                      boolean bFeatureRenderer)
      throws IOException {
    // An empty source group yields null straight away.
    if (renderer.getSize() == 0) {
      return null;
    }

    BaseGroupRenderer groupRenderer = new BaseGroupRenderer();
    groupRenderer.setLayer(layer);

    for (int i = 0; i < renderer.getSize(); i++) {
      // Members that yield nothing of this kind are skipped, so the new group keeps the order of
      // the others but may be shorter.
      Renderer newRenderer = applyRenderer(layer, renderer.rendererAt(i), featureCount, bFeatureRenderer);
      if (newRenderer != null) {
        groupRenderer.addRenderer(newRenderer);
      }
    }

    // A group none of whose members yields a renderer returns null, which simplifyGroupRenderer
    // passes on.
    if (groupRenderer.getSize() == 0) {
      return null;
    }
    return groupRenderer;
  }

  /**
   * Creates an <CODE>Renderer</CODE> to be marshalled to an AXLFeatuteLayer object.
   * @param layer the feature layer containing the renderer to marshall.
   * @return the renderer to marshall.
   */
  public static Renderer marshalFeatureLayer(BaseFeatureLayer layer){
    // With labelling and a feature renderer, both are written in one group, feature renderer
    // first; with labelling only, just the label renderer; otherwise the feature renderer, which
    // may be null.
    if(layer.hasLabelling() && layer.getRenderer() != null){
      BaseGroupRenderer groupRenderer = new BaseGroupRenderer();
      groupRenderer.setLayer(layer);
      groupRenderer.addRenderer(marshalFeatureRenderer(layer.getRenderer()));
      groupRenderer.addRenderer(marshalLabelRenderer(layer.getLabelRenderer()));
      return groupRenderer;
    }
    else if(layer.hasLabelling()){
      return marshalLabelRenderer(layer.getLabelRenderer());
    }
    else return marshalFeatureRenderer(layer.getRenderer());
  }


  /**
   * Simplifies a <CODE>BaseGroupRenderer</CODE>: a group of size one is replaced
   * by the renderer it holds, otherwise the original group renderer is returned.
   */
  private static Renderer simplifyGroupRenderer(BaseGroupRenderer groupRenderer)
  {
    if (groupRenderer == null)
    {
      return null;
    }
    if (groupRenderer.getSize() == 1)
    {
      return groupRenderer.rendererAt(0);
    }
    else
    {
      return groupRenderer;
    }
  }

  private static Field findFieldByName(FeatureLayer layer, String fieldName)
      throws
      IOException {

    // findField returns a negative index for an unknown name, which becomes an IOException
    // carrying that name.
    Fields layerFields = layer.getFeatureClass().getFields();
    int fieldIndex = layerFields.findField(fieldName);
      if (fieldIndex < 0){
          throw new IOException(fieldName);
      }
    return layerFields.getField(fieldIndex);
  }


  private static Fields collectFields(FeatureLayer layer, String fieldNames)
      throws
      IOException {
    BaseFields baseFields = new BaseFields();

    // Commas and spaces both delimit and empty tokens are skipped, so a blank string gives an
    // empty list, which both callers reject.
    StringTokenizer st = new StringTokenizer(fieldNames, ", ");
    while (st.hasMoreTokens()) {
        // Fields are added in the order named, and the first unknown name aborts the whole list.
        baseFields.addField(findFieldByName(layer, st.nextToken()));
    }

    return baseFields;
  }

  private static LabelRendererHelper toLabelRendererHelper(BaseSimpleLabelRenderer render)
	{
    // Builds the helper written out for a simple label renderer, the reverse of
    // convertLabelRenderer.
    LabelRendererHelper labelHelper = new LabelRendererHelper();
		labelHelper.setLayer(render.getLayer());
		labelHelper.setLabelFields(render.getLabelFields());
		labelHelper.setSymbol(render.getSymbol());

    String[] fieldNames = render.getLabelFields().getNames();

		// Names are joined with commas, for example NAME and POP give "NAME,POP", which
		// collectFields can split back.
		StringBuffer concatenatedFields = new StringBuffer();
		for(int i=0;i<fieldNames.length;i++)
		{
			concatenatedFields.append(fieldNames[i].toString());
			if (i < fieldNames.length - 1)
			{
				concatenatedFields.append(",");
			}
		}

		labelHelper.setField(concatenatedFields.toString());
		// now populate text symbol params
		Symbol symbol = render.getSymbol();
		// A non-text symbol makes the result null, and the partly filled helper is discarded.
		if((symbol instanceof TextSymbol ) == false)
		{
			return null;
		}

    TextSymbol tSymbol = (TextSymbol) symbol;
		// The placement settings travel from the text symbol back onto the helper, mirroring
		// convertLabelRenderer.
		labelHelper.setFeatureWeight(tSymbol.getFeatureWeight());
		labelHelper.setLabelWeight(tSymbol.getLabelWeight());
		labelHelper.setLabelBufferRatio(tSymbol.getLabelBufferRatio());
		labelHelper.setHowManyLabels(tSymbol.getHowManyLabels());
		labelHelper.setLabelPriorities(tSymbol.getLabelPriorities());
		labelHelper.setRotationalAngles(tSymbol.getRotationalAngles());
		labelHelper.setLineLabelPosition(tSymbol.getLineLabelPosition());
		return labelHelper;
	}

	private static ValueMapLabelRendererHelper toValueMapLabelRendererHelper(BaseValueMapLabelRenderer render)
	{
    // Reverse of convertValueMapLabelRenderer: the live renderer's fields, classes and first text
    // symbol are copied into a new helper.
    ValueMapLabelRendererHelper valuemaplabelhelper = new ValueMapLabelRendererHelper();

		valuemaplabelhelper.setLayer(render.getLayer());
		valuemaplabelhelper.setLabelFields(render.getLabelFields());
		String[] fieldNames = render.getLabelFields().getNames();
		StringBuffer concatenatedFields = new StringBuffer();
		for(int i=0;i<fieldNames.length;i++)
		{
			concatenatedFields.append(fieldNames[i].toString());
			if (i < fieldNames.length - 1)
			{
				concatenatedFields.append(",");
			}
		}
		// The label field text is trimmed; the lookup field is stored both by name and as the
		// Field object.
		valuemaplabelhelper.setLabelField(concatenatedFields.toString().trim());
		valuemaplabelhelper.setLookUpField(render.getField().getName());
		valuemaplabelhelper.setField(render.getField());

    for (int j = 0; j < render.getLegendClassCount(); j++) {
      valuemaplabelhelper.addLegendClass((LegendClass) render.getLegendClass(
          j).clone());

      // the first class's text symbol supplies the label properties
      if (j == 0)
      {
        // Only the first class is checked; if its symbol is not a TextSymbol the method returns
        // null, and an empty class list leaves the placement settings unset on the helper.
        Symbol sym = render.getLegendClass(j).getSymbol();
        if ( (sym instanceof TextSymbol) == false) {
          return null;
        }
        TextSymbol tSymbol = (TextSymbol) sym;
        valuemaplabelhelper.setFeatureWeight(tSymbol.getFeatureWeight());
        valuemaplabelhelper.setLabelWeight(tSymbol.getLabelWeight());
        valuemaplabelhelper.setLabelBufferRatio(tSymbol.getLabelBufferRatio());
        valuemaplabelhelper.setHowManyLabels(tSymbol.getHowManyLabels());
        valuemaplabelhelper.setLabelPriorities(tSymbol.getLabelPriorities());
        valuemaplabelhelper.setRotationalAngles(tSymbol.getRotationalAngles());
        valuemaplabelhelper.setLineLabelPosition(tSymbol.
                                                 getLineLabelPosition());
      }
    }

    // replace plain legend classes with RangeClass, ExactClass or OtherClass equivalents

    int k = 0;

// Classes already of the file's class types are left alone; each other class is replaced in place
// by the kind of its value: null becomes an OtherClass, a Range a RangeClass, anything else an
// ExactClass.
square:
    for ( k = 0; k < valuemaplabelhelper.getLegendClassCount(); k++) {
      if (valuemaplabelhelper.getLegendClass(k) instanceof RangeClass) {
         continue square;
       }
       if (valuemaplabelhelper.getLegendClass(k) instanceof ExactClass)
      {
        continue square;
      }
      if (valuemaplabelhelper.getLegendClass(k) instanceof OtherClass) {
        continue square;
      }
      else {
        LegendClass basicLC = valuemaplabelhelper.getLegendClass(k);
        if(basicLC.getValue() == null){
          OtherClass other = new OtherClass();
          other.setLabel(basicLC.getLabel());
          other.setSymbol(basicLC.getSymbol());
          valuemaplabelhelper.getLegendClasses().set(k, other);
          continue;
        }
        else if (basicLC.getValue() instanceof Range)
          {
            RangeClass rangeClass = new RangeClass();
            Range basicRange = (Range) basicLC.getValue();
            String lower = null, upper = null;
            // On a date field the bounds must be Date objects for encodeDate; other fields format
            // each bound themselves for Locale.US.
            if (valuemaplabelhelper.getField().isDate()) {
              lower = QueryEnvironment.encodeDate((Date) basicRange.getLower());
              upper = QueryEnvironment.encodeDate((Date) basicRange.getUpper());
            }
            else {
              lower = valuemaplabelhelper.getField().format(basicRange.getLower(),Locale.US);
              upper = valuemaplabelhelper.getField().format(basicRange.getUpper(),Locale.US);
            }
            rangeClass.setLower(lower);
            rangeClass.setUpper(upper);
            // The range's equality is carried over together with its bounds, label and symbol.
            rangeClass.setEquality(basicRange.getEquality());
            rangeClass.setLabel(basicLC.getLabel());
            rangeClass.setSymbol(basicLC.getSymbol());
            valuemaplabelhelper.getLegendClasses().set(k, rangeClass);
        continue;
      }
      else {
        ExactClass exactClass = new ExactClass();
        String value = null;
        if (valuemaplabelhelper.getField().isDate())
        value = QueryEnvironment.encodeDate( (Date) basicLC.getValue());
        else value = valuemaplabelhelper.getField().format(basicLC.getValue(), Locale.US);
        exactClass.setExactValue(value);
        exactClass.setLabel(basicLC.getLabel());
        exactClass.setSymbol(basicLC.getSymbol());
        valuemaplabelhelper.getLegendClasses().set(k, exactClass);
      }
    }
    }

   // to keep the order
    Object[] lcsobjs = valuemaplabelhelper.getLegendClasses().toArray();
     // Arrays.sort on an Object array uses natural ordering, so every class in the list must be
     // Comparable to the others; the sorted array then becomes a fresh list on the helper.
     java.util.Arrays.sort(lcsobjs);
      java.util.ArrayList lcs = new java.util.ArrayList();
      for(int m=0;m<lcsobjs.length;m++)
      {
          lcs.add(lcsobjs[m]);
      }
      valuemaplabelhelper.setLegendClasses(lcs);

   return valuemaplabelhelper;
	}

  public static Renderer marshalLabelRenderer(Renderer renderer)
	{
		// Groups and scale wrappers are rebuilt around recursively marshalled members; only the
		// leaves become helpers.
		if(renderer instanceof BaseGroupRenderer)
		{
      /* marshal each renderer of the group and return a new group */
      BaseGroupRenderer groupRenderer = (BaseGroupRenderer) renderer;
      BaseGroupRenderer newGroupRenderer = new BaseGroupRenderer();
			for(int i=0;i<groupRenderer.getSize();i++)
			{
				newGroupRenderer.addRenderer(marshalLabelRenderer(groupRenderer.rendererAt(i)));
			}
			return newGroupRenderer;
		}
		else if(renderer instanceof BaseScaleDependentRenderer)
		{
			BaseScaleDependentRenderer scaledRenderer =
          (BaseScaleDependentRenderer) renderer;
      BaseScaleDependentRenderer newRenderer = new
              BaseScaleDependentRenderer();
      // The scale limits are copied as stored, without the unit conversion applied when loading.
      newRenderer.setLayer(scaledRenderer.getLayer());
      newRenderer.setMaximumScale(scaledRenderer.getMaximumScale());
      newRenderer.setMinimumScale(scaledRenderer.getMinimumScale());
      newRenderer.setRenderer(marshalLabelRenderer(scaledRenderer.getRenderer()));

			return newRenderer;
		}

        // valuemap label renderer
                    else if (renderer instanceof BaseValueMapLabelRenderer){
                      // Value-map label renderers become ValueMapLabelRendererHelper; any other
                      // leaf is treated as a simple label renderer and cast to
                      // BaseSimpleLabelRenderer.
                      return toValueMapLabelRendererHelper((BaseValueMapLabelRenderer)renderer);
                    }
                    else {
                      // simple label renderer goes here
                      return toLabelRendererHelper( (BaseSimpleLabelRenderer)
                                                   renderer);
                    }
	}

  public static Renderer marshalFeatureRenderer(Renderer renderer)
  {
    // Mirrors marshalLabelRenderer for feature renderers; groups and scale wrappers recurse the
    // same way.
    if (renderer instanceof BaseGroupRenderer) {
      BaseGroupRenderer r = (BaseGroupRenderer) renderer;
      BaseGroupRenderer groupRenderer = new BaseGroupRenderer();
      /* marshal each renderer of the group and return a new group */
      for (int i = 0; i < r.getSize(); i++) {
        groupRenderer.addRenderer(marshalFeatureRenderer(r.rendererAt(i)));
      }
      return groupRenderer;
    }
    else if (renderer instanceof BaseScaleDependentRenderer) {
      // The scale limits and the layer, whose map's units they are written in, are copied. The
      // nested renderer is marshalled recursively.
      BaseScaleDependentRenderer r = (BaseScaleDependentRenderer) renderer;
      BaseScaleDependentRenderer scaledRenderer = new
          BaseScaleDependentRenderer();
      scaledRenderer.setLayer(r.getLayer());
      scaledRenderer.setMaximumScale(r.getMaximumScale());
      scaledRenderer.setMinimumScale(r.getMinimumScale());
      scaledRenderer.setRenderer(marshalFeatureRenderer(r.getRenderer()));

      return scaledRenderer;
    }
    else if (renderer instanceof BaseValueMapRenderer) {
      // A value-map renderer, whether class breaks or unique values, becomes one
      // ValueMapRendererHelper, the reverse of convertValueMapRenderer.
      ValueMapRendererHelper valuemaphelper = new ValueMapRendererHelper();
      BaseValueMapRenderer valueRenderer = (BaseValueMapRenderer) renderer;
      valuemaphelper.setLayer(valueRenderer.getLayer());
      valuemaphelper.setLookUpField(valueRenderer.getField().getName());
      valuemaphelper.setField(valueRenderer.getField());

      for (int i = 0; i < valueRenderer.getLegendClassCount(); i++) {
         valuemaphelper.addLegendClass((LegendClass) valueRenderer.getLegendClass(i).clone());
      }
      // The default symbol goes in as a class without a value, so it is written as an OTHER class.
      if (valueRenderer.getDefaultSymbol() != null)
        valuemaphelper.getLegendClasses().add(new BaseLegendClass(valueRenderer.getDefaultSymbol(), null));
    // replace plain legend classes with RangeClass, ExactClass or OtherClass equivalents

      int k = 0;

       // Same class replacement as in toValueMapLabelRendererHelper; the default symbol's
       // null-valued class becomes an OtherClass here, which convertValueMapRenderer turns back
       // into the default symbol on loading.
       square:
        for ( k = 0; k < valuemaphelper.getLegendClasses().size(); k++) {
         if (valuemaphelper.getLegendClass(k) instanceof RangeClass) {

           continue square;
         }
         if (valuemaphelper.getLegendClass(k) instanceof ExactClass) {
           continue square;

         }
         if (valuemaphelper.getLegendClass(k) instanceof OtherClass) {
           continue square;
         }
         else {
           LegendClass basicLC = valuemaphelper.getLegendClass(k);
           if(basicLC.getValue() == null){
             OtherClass other = new OtherClass();
             other.setLabel(basicLC.getLabel());
             other.setSymbol(basicLC.getSymbol());
             valuemaphelper.getLegendClasses().set(k, other);
            continue;
           }
           else if (basicLC.getValue() instanceof Range){

          RangeClass rangeClass = new  RangeClass();

          Range basicRange = (Range)basicLC.getValue();

          String lower = null,upper = null;
          if(valuemaphelper.getField().isDate()){
             lower = QueryEnvironment.encodeDate((Date)basicRange.getLower());
             upper = QueryEnvironment.encodeDate((Date)basicRange.getUpper());
          }
          else{
            lower = valuemaphelper.getField().format(basicRange.getLower(), Locale.US);
            upper = valuemaphelper.getField().format(basicRange.getUpper(), Locale.US);
          }

         rangeClass.setLower(lower);
         rangeClass.setUpper(upper);
         rangeClass.setEquality(basicRange.getEquality());
         rangeClass.setLabel(basicLC.getLabel());
         rangeClass.setSymbol(basicLC.getSymbol());
         valuemaphelper.getLegendClasses().set(k, rangeClass);
         continue;
           }
           else{
             ExactClass exactClass = new ExactClass();
             String value = null;
             if (valuemaphelper.getField().isDate())
               value = QueryEnvironment.encodeDate((Date) basicLC.getValue());
             else
               value = valuemaphelper.getField().format(basicLC.getValue(), Locale.US);
             exactClass.setExactValue(value);
             exactClass.setLabel(basicLC.getLabel());
             exactClass.setSymbol(basicLC.getSymbol());
             valuemaphelper.getLegendClasses().set(k, exactClass);

             }

        } //else

         } // for

      // to keep the order
      Object[] lcsobjs = valuemaphelper.getLegendClasses().toArray();
      // Sorted by the classes' natural ordering before being stored, so the written order follows
      // that ordering rather than the renderer's own class order.
      java.util.Arrays.sort(lcsobjs);
       java.util.ArrayList lcs = new java.util.ArrayList();
       for(int m=0;m<lcsobjs.length;m++)
       {
           lcs.add(lcsobjs[m]);
       }
       valuemaphelper.setLegendClasses(lcs);

      return valuemaphelper;
    }

    // Simple renderers and any other type are returned as they are, with no helper built.
    return renderer;
  }


  /**
   * Checks if <CODE>String</CODE> value contains stringValue separator.
   * @param str String value.
   * @return true if <CODE>String</CODE> value does not contain (,)(;)(:).
   * otherwise false.
   */

  public static boolean isStringWithoutSeparator(String str)
  {
    boolean methodReturnValue = true;

    // For example "1;2" and "a:b" give false, while "12" gives true.
    if (str.indexOf(':') != -1 || str.indexOf(';') != -1 || str.indexOf(',') != -1) {
      methodReturnValue = false;
    }
    return methodReturnValue;
  }

}
