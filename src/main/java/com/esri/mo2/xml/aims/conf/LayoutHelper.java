/*
 * Converts map layouts between in-memory objects and an XML form, in both directions. Each
 * serialize method writes one element kind to an XmlOutputStream in a fixed order. It opens the
 * tag, writes the element's own attributes, and then writes the shared PROPERTIES, ENVELOPE and
 * optional BACKGROUND, BORDER and DROPSHADOW blocks through serializeElementProperties, followed
 * by any children. The deserialize methods walk an XmlInputStream node by node in the same order,
 * reading a node's attributes before advancing, so each reader must consume exactly the tags its
 * writer produced. Helpers split and flatten element lists, map style codes to names, and build
 * the layer models that give layers the ids later written as LAYERREF entries.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.axl.marshal.XmlInputStream;
import com.esri.axl.marshal.XmlOutputStream;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.core.Legend;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.core.NorthArrow;
import com.esri.mo2.map.core.OverviewMap;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.BaseGroupLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.BaseBackgroundLayer;
import com.esri.mo2.map.elt.BaseBorderLayer;
import com.esri.mo2.map.elt.BaseDropshadowLayer;
import com.esri.mo2.map.elt.BaseLegend;
import com.esri.mo2.map.elt.BaseNorthArrow;
import com.esri.mo2.map.elt.ImageElement;
import com.esri.mo2.map.elt.LegendElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.map.elt.PolygonElement;
import com.esri.mo2.map.elt.PolylineElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.map.img.ImageSupport;
import com.esri.mo2.map.img.ImageWriter;
import com.esri.mo2.map.prj.FileAccess;
import com.esri.mo2.map.prj.LocalFileAccess;
import com.esri.mo2.map.prj.UserCredentialsHandler;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.Units;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class LayoutHelper {
   
   /**
    * Numbers the temporary PNG files serializeImage writes. Because the field is static, every
    * call in the class's lifetime shares it, and nothing here resets it, so names keep counting up
    * across all layouts saved in one run.
    */
   private static int imageCounter = 0;

   private LayoutHelper( ) {
   }

   /**
    * Picks the overview maps, legends, north arrows and scale bars that belong to the given data
    * frame. Ownership is tested with ==, a reference comparison between each element's Map and
    * map.getMap(), so an element tied to a different Map object is left out even if that object is
    * equal. Elements of other classes are skipped, and an empty input gives an empty array.
    */
   public static Element[] getOtherDataFrameElements( Element[ ] allElements, com.esri.mo2.map.elt.MapElement map ) {
      ArrayList list = new ArrayList( );
      for (int i = 0; i < allElements.length; i++) {
         if (allElements[ i ] instanceof com.esri.mo2.map.elt.OverviewMapElement) {
            if((( com.esri.mo2.map.elt.OverviewMapElement ) allElements[ i ]).getOverviewMap( ).getMap( ) == map.getMap( ))
               list.add( allElements[ i ] );
         }
         if (allElements[ i ] instanceof LegendElement) {
            if((( LegendElement ) allElements[ i ]).getLegend().getMap( ) == map.getMap( ))
               list.add( allElements[ i ] );
         }
         if (allElements[ i ] instanceof NorthArrowElement) {
             if((( NorthArrowElement ) allElements[ i ]).getNorthArrow().getMap( ) == map.getMap( ))
           list.add( allElements[ i ] );
         }
         if (allElements[ i ] instanceof ScaleBarElement) {
             if((( ScaleBarElement ) allElements[ i ]).getMap( ) == map.getMap( ))
             list.add( allElements[ i ] );
         }
      }
      // Copies into a typed Element array, because the raw ArrayList would only give Object[] from
      // a plain toArray().
      Element[ ] elements = new Element[ list.size( ) ];
      for (int i = 0; i < elements.length; i++)
         elements[ i ] = ( Element )list.get( i );
      return elements;
   }
      
   /**
    * Maps line style codes 0 to 4 to the names written in style and outlinestyle attributes, and
    * any other code to null. parseLineStyle is its inverse, so code 3 is written as "dash_dot" and
    * read back as 3.
    */
   private static String getLineStyleName( int style) {
   switch (style) {
           case 0: return "solid";
           case 1: return "dash";
           case 2: return "dot";
           case 3: return "dash_dot";
           case 4: return "dash_dot_dot";            
           default: return null;
       }
   }   
   
/**
 * Inverse of getLineStyleName. An unknown name gives -1 rather than a default, and a null argument
 * throws NullPointerException, so the readers call it only after checking that the attribute is
 * present.
 */
private static int parseLineStyle(String s){
        if (s.equals("solid" )) return 0;
        if (s.equals("dash")) return 1;
        if (s.equals("dot")) return 2;
        if (s.equals("dash_dot")) return 3;
        if (s.equals("dash_dot_dot")) return 4;
        return -1;
    }
                             
   /**
    * Maps fill style codes to the names written in the style attribute of BACKGROUND and
    * DROPSHADOW. Codes 0, 1 and 11 all become "solid", and codes outside 0 to 11 give null. For
    * example, a pattern paint with style 6 is written as "cross".
    */
   private static String getFillStyleName( int style) {
   switch (style) {
       case 0: return "solid";
       case 1: return "solid";
       case 2: return "horizontal";
       case 3: return "vertical";
       case 4: return "fdiagonal";
       case 5: return "bdiagonal";
       case 6: return "cross";
       case 7: return "diagcross";
       case 8: return "lightgray";
       case 9: return "gray";
       case 10: return "darkgray";
       case 11: return "solid";
       default: return null;
      }
   }   
      
   /**
    * Inverse of getFillStyleName for the named styles, so "cross" reads back as 6. Both "solid"
    * and any unknown name give 0, which means codes 1 and 11 come back as 0. A null argument
    * throws NullPointerException, so callers test for null first.
    */
   private static int parseFillStyle(String s) {
   if      (s.equals("solid" )) return 0;
   else if (s.equals("horizontal")) return 2;
   else if (s.equals("vertical")) return 3;
   else if (s.equals("fdiagonal")) return 4;
   else if (s.equals("bdiagonal")) return 5;
   else if (s.equals("cross")) return 6;
   else if (s.equals("diagcross")) return 7;
   else if (s.equals("lightgray")) return 8;
   else if (s.equals("gray")) return 9;
   else if (s.equals("darkgray")) return 10;
   else return 0;
   }

   /**
    * Returns every element that is not a map frame, in input order; it is the complement of
    * getMapElements over the same array.
    */
   public static Element[] getOtherElements( Element[ ] allElements ) {
      ArrayList list = new ArrayList( );
      for (int i = 0; i < allElements.length; i++) {
         if (!( allElements[ i ] instanceof com.esri.mo2.map.elt.MapElement ))
            list.add( allElements[ i ] );
      }
      Element[ ] elements = new Element[ list.size( ) ];
      for (int i = 0; i < elements.length; i++)
         elements[ i ] = ( Element )list.get( i );
      return elements;
   }

   /**
    * Returns the map frame elements in input order; together with getOtherElements it splits one
    * element array into two disjoint parts.
    */
   public static com.esri.mo2.map.elt.MapElement[ ] getMapElements( Element[ ] allElements ) {
      ArrayList list = new ArrayList( );
      for (int i = 0; i < allElements.length; i++) {
         if (allElements[ i ] instanceof com.esri.mo2.map.elt.MapElement)
            list.add( allElements[ i ] );
      }
      com.esri.mo2.map.elt.MapElement[ ] elements = new com.esri.mo2.map.elt.MapElement[ list.size( ) ];
      for (int i = 0; i < elements.length; i++)
         elements[ i ] = ( com.esri.mo2.map.elt.MapElement )list.get( i );
      return elements;
   }

   /**
    * Flattens a group depth first, and every member ends up before the group that contains it. For
    * a group G holding A and then a subgroup S that holds B, the list gains A, B, S, and the
    * caller then adds G itself.
    */
   private static void collectGroupElements( GroupElement group, ArrayList elements ) {
      int len = group.getGroupSize( );
      for (int elt = 0; elt < len; elt++) {
         if (group.getElement( elt ) instanceof GroupElement)
            collectGroupElements( ( GroupElement )group.getElement( elt ), elements );
         elements.add( group.getElement( elt ) );
      }
   }

   /**
    * Drains the cursor into a flat array, using collectGroupElements so that each group's members
    * come before the group. The cursor is disposed once it reports no more items, so callers must
    * not read from it afterwards.
    */
   public static Element[ ] getElementArrayFromCursor( Cursor cursor ) {
      ArrayList arrlist = new ArrayList( );
      // The empty typed array only supplies the component type; toArray allocates an Element[] of
      // the right size.
      Element[ ] arrayIn = new Element[ 0 ];

      while (true) {
         if (! cursor.hasMore( ))
            break;
         Element elt = ( Element )cursor.next( );
         if (elt instanceof GroupElement)
            collectGroupElements( ( GroupElement )elt, arrlist );
         arrlist.add( elt );
      }
      cursor.dispose( );

      return ( Element[ ] )arrlist.toArray( arrayIn );
   }

   /**
    * Writes a SIZE tag whose width and height are decimal strings. readSize reads the same shape
    * back and truncates both values to whole units.
    */
   private static void writeSize( Dimension2D size, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "SIZE" );
      out.writeAttribute( "width", Double.toString( size.getWidth( ) ) );
      out.writeAttribute( "height", Double.toString( size.getHeight( ) ) );
      out.writeEndTag( );
   }

   /**
    * Writes the parts every layout element shares. The id attribute goes onto the tag the caller
    * has just opened, so callers write their own attributes first and call this before any child
    * tag. PROPERTIES and ENVELOPE are always written; BACKGROUND, BORDER and DROPSHADOW follow
    * only when present, and deserializeElementProperties reads them back in this same order.
    */
   public static void serializeElementProperties( Element element, XmlOutputStream out ) throws Exception {
      // The ELEMENTREF entries written by serializeGroup point at this numeric data id, and
      // deserializeElementProperties rebuilds the data id from it.
      out.writeAttribute( "id", Integer.toString( element.getDataID( ).getID( ) ) );

      out.writeStartTag( null, "PROPERTIES" );
      // The z order is stored as position, and the reader restores it with setZOrder.
      out.writeAttribute( "position", Integer.toString( element.getZOrder( ) ) );
      out.writeAttribute( "dominant", Boolean.toString( element.isDominant( ) ) );
      out.writeAttribute( "shownames", Boolean.toString( element.isShowNameOnly( ) ) );
      out.writeAttribute( "preserveaspectratio", Boolean.toString( element.isPreserveAspectRatio( ) ) );
      out.writeEndTag( );

      out.writeStartTag( null, "ENVELOPE" );
      out.writeAttribute( "x", Double.toString( element.getEnvelope( ).getX( ) ) );
      out.writeAttribute( "y", Double.toString( element.getEnvelope( ).getY( ) ) );
      out.writeAttribute( "width", Double.toString( element.getEnvelope( ).getWidth( ) ) );
      out.writeAttribute( "height", Double.toString( element.getEnvelope( ).getHeight( ) ) );
      out.writeEndTag( );

      // BACKGROUND is written only when the layer, its size and its paint all exist. Otherwise no
      // tag appears, and the reader leaves the element without a background layer.
      if (( element.getBackgroundLayer( ) ) != null) {
      if (( element.getBackgroundLayer( ).getLayerSize( ) ) != null) {
      if (( element.getBackgroundLayer( ).getPaint( ) ) != null) {
          out.writeStartTag( null, "BACKGROUND" );
          out.writeAttribute( "gapX", Double.toString( element.getBackgroundLayer( ).getXGap( ) ) );
          out.writeAttribute( "gapY", Double.toString( element.getBackgroundLayer( ).getYGap( ) ) );
          if (( element.getBackgroundLayer( ).getPaint( ) ) != null) {
              // A pattern paint carries its own color and fill style, so both are written and the
              // reader rebuilds an AoPatternPaint. Any other paint is written as a color only and
              // is read back as a plain Color.
              if (( element.getBackgroundLayer( ).getPaint( ) )instanceof AoPatternPaint) 
              { AoPatternPaint p = (AoPatternPaint)element.getBackgroundLayer( ).getPaint( );
                  out.writeAttribute( "color", SymbolHelper.AxlColorToString(null,p.getColor( )) );
                  out.writeAttribute( "style", getFillStyleName(p.getStyle( ) ) );
          }
              else {out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, element.getBackgroundLayer( ).getPaint( ) ) );}                
          }
          // The outline attributes are optional. The reader builds an outline stroke from
          // outlinewidth, using outlinestyle when it is present and solid style 0 otherwise.
          if(( element.getBackgroundLayer( ).getOutlinePaint( ) ) != null) 
            out.writeAttribute( "outlinecolor", SymbolHelper.AxlColorToString(null, element.getBackgroundLayer( ).getOutlinePaint( ) ) );
          
          if(( element.getBackgroundLayer( ).getOutlineStroke( ) ) != null) 
           {  out.writeAttribute( "outlinewidth", Float.toString( element.getBackgroundLayer( ).getOutlineStroke( ).getLineWidth( ) ) );
               // Only an AoLineStroke has a line style code; for any other stroke just the width
               // is written.
               if (element.getBackgroundLayer( ).getOutlineStroke( ) instanceof AoLineStroke) {
                   AoLineStroke stroke = (AoLineStroke)element.getBackgroundLayer( ).getOutlineStroke( );
                   out.writeAttribute( "outlinestyle", getLineStyleName(stroke.getLineStyle()) );
               }
          } 
           
          // Rounding is always written once the BACKGROUND tag is open.
          out.writeAttribute( "rounding", Float.toString( element.getBackgroundLayer( ).getRoundingPercentage( ) ) );
          out.writeEndTag( );
      }}}
      
      // BORDER also needs a stroke, because its width and style come from the stroke. On reading,
      // the stroke is rebuilt only when both width and style are present.
      if (( element.getBorderLayer( ) ) != null) {
      if (( element.getBorderLayer( ).getLayerSize( ) ) != null) {
      if (( element.getBorderLayer( ).getPaint( ) ) != null) {
      if (( element.getBorderLayer( ).getStroke( ) ) != null) {
          out.writeStartTag( null, "BORDER" );
          out.writeAttribute( "gapX", Double.toString( element.getBorderLayer( ).getXGap( ) ) );
          out.writeAttribute( "gapY", Double.toString( element.getBorderLayer( ).getYGap( ) ) );
        
        out.writeAttribute( "color", SymbolHelper.AxlColorToString(null,element.getBorderLayer( ).getPaint( )));                       
      if(( element.getBorderLayer( ).getStroke()) != null) {
        AoLineStroke stroke = (AoLineStroke)element.getBorderLayer( ).getStroke();
        
          out.writeAttribute( "width", Float.toString(stroke.getLineWidth( ) ) );
          out.writeAttribute( "style",getLineStyleName(stroke.getLineStyle()));
      }
      
          out.writeAttribute( "rounding", Float.toString( element.getBorderLayer( ).getRoundingPercentage( ) ) );
          out.writeEndTag( );
      }}}}
      
      // DROPSHADOW follows the same rules as BACKGROUND for colors, fill style, outline and
      // rounding, but writes offsetX and offsetY instead of gaps.
      if (( element.getDropshadowLayer( ) ) != null) {
      if (( element.getDropshadowLayer( ).getLayerSize( ) ) != null) {
      if (( element.getDropshadowLayer( ).getPaint( ) ) != null) {
          out.writeStartTag( null, "DROPSHADOW" );
          out.writeAttribute( "offsetX", Double.toString( element.getDropshadowLayer( ).getXOffset( ) ) );
          out.writeAttribute( "offsetY", Double.toString( element.getDropshadowLayer( ).getYOffset( ) ) );
          if (( element.getDropshadowLayer( ).getPaint( ) ) != null) {
              if (( element.getDropshadowLayer( ).getPaint( ) )instanceof AoPatternPaint) 
              { AoPatternPaint p = (AoPatternPaint)element.getDropshadowLayer( ).getPaint( );
                  out.writeAttribute( "color", SymbolHelper.AxlColorToString(null,p.getColor( )) );
                  out.writeAttribute( "style", getFillStyleName(p.getStyle( ) ) );
          }
          else {out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, element.getDropshadowLayer( ).getPaint( ) ) );}
          }
          if(( element.getDropshadowLayer( ).getOutlinePaint( ) ) != null) 
              out.writeAttribute( "outlinecolor", SymbolHelper.AxlColorToString(null, element.getDropshadowLayer( ).getOutlinePaint( ) ) );
          if(( element.getDropshadowLayer( ).getOutlineStroke( ) ) != null) 
           {  out.writeAttribute( "outlinewidth", Float.toString( element.getDropshadowLayer( ).getOutlineStroke( ).getLineWidth( ) ) );
               if (element.getDropshadowLayer( ).getOutlineStroke( ) instanceof AoLineStroke) {
                   AoLineStroke stroke = (AoLineStroke)element.getDropshadowLayer( ).getOutlineStroke( );
                   out.writeAttribute( "outlinestyle", getLineStyleName(stroke.getLineStyle()) );
               }
          } 
          out.writeAttribute( "rounding", Float.toString( element.getDropshadowLayer( ).getRoundingPercentage( ) ) );
          out.writeEndTag( );
      }}}
   }

   /**
    * Writes the map's properties, folders and layer tree as one marshalled map element. The
    * layerset must exist and hold at least one layer; otherwise an IOException with a localized
    * message is thrown and nothing is written. The folder and layer counters are created on each
    * call, so every map gets counters of its own.
    */
   public static void serializeMap( Map map, Locale locale, XmlOutputStream out ) throws Exception {

      Numerator folderCounter = new Numerator( );
      Numerator layerCounter = new Numerator( );

      Layerset layerset = map.getLayerset( );
      if (layerset != null) {
         if (layerset.size( ) > 0) {
            MapElement mapElt = new MapElement( );
            MapProperties mprop = new MapProperties( );
            mprop.setExtent( map.getExtent( ) );
            mprop.setExtentLimit( map.getExtentLimit( ) );
            // The full extent is recorded as the current extent, the same value that setExtent
            // received above.
            mprop.setFullExtent( map.getExtent( ) );
            mprop.setInitialExtent( map.getInitialExtent( ) );
            mprop.setUnits( map.getMapUnit( ) );
            mprop.setCoordinateSystem( map.getCoordinateSystem( ) );

            PropertiesElement properties = new PropertiesElement( );
            MapUnitsElement units = new MapUnitsElement( );

            // Unit code 7 is written under the name of unit code 0; every other code is written
            // under its own name through Units.intUnitToString.
            if (mprop.getUnits( ) == 7) {
               units.setMapUnits( Units.intUnitToString( 0 ) );
            } else {
               units.setMapUnits( Units.intUnitToString( mprop.getUnits( ) ) );
            }
            properties.setMapUnitsElement( units );
            properties.marshal( mprop );

            // add the coordinate system elements if a coordinate system is set
            if (mprop.getCoordinateSystem( ) != null) {
               // The feature and filter coordinate systems get the same coordinate system string
               // and, when it is non-empty, the same datum string. deserializeMap rejects a file
               // that carries only one of the two elements.
               FeatureCoordSysElement featSys = new FeatureCoordSysElement( );
               featSys.setCoordinateSystemString( mprop.getCoordinateSystem( ).getPECoordSysString( ) );

               // An empty datum string is left out, so the element carries only the coordinate
               // system, and deserializeMap then builds the system without a datum transform.
               if (mprop.getCoordinateSystem( ).getPEDatumString( ).length( ) != 0)
                  featSys.setDatumTransformString( mprop.getCoordinateSystem( ).getPEDatumString( ) );

               properties.setFeatureCoordSysElement( featSys );

               FilterCoordSysElement filterSys = new FilterCoordSysElement( );
               filterSys.setCoordinateSystemString( mprop.getCoordinateSystem( ).getPECoordSysString( ) );

               if (mprop.getCoordinateSystem( ).getPEDatumString( ).length( ) != 0)
                  filterSys.setDatumTransformString( mprop.getCoordinateSystem( ).getPEDatumString( ) );

               properties.setFilterCoordSysElement( filterSys );
            }

            mapElt.setProperties( properties );

            // Folders are marshalled from the same layerset, with a counter separate from the one
            // used for layer models.
            FoldersElement fold = new FoldersElement( );
            fold.marshal( layerset, folderCounter );
            mapElt.setFolders( fold );

            // buildLayerModels also stamps each non-group layer with its model id, and the
            // LAYERREF entries for overview maps and legends later write that id.
            mapElt.setLayers( buildLayerModels( layerset, layerCounter ) );
            // The locale reaches the marshalling code through the stream's property set, so it is
            // added before marshal runs.
            out.getPropertySet( ).addProperty( "Locale", locale );

            out.marshal( mapElt );
         } else
            throw new IOException( L10NHelper.getResourceText( "ArcXMLError" ) );
      } else
         throw new IOException( L10NHelper.getResourceText( "ArcXMLError" ) );
   }

   /**
    * Writes an OVERVIEWMAP tag with the rectangle colors and zoom factor, the shared element
    * properties, and one LAYERREF per overview layer. Each LAYERREF holds the id read with getId,
    * which is the value buildLayerModels sets on layers.
    */
   public static void serializeOverviewMap( com.esri.mo2.map.elt.OverviewMapElement elt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "OVERVIEWMAP" );

      OverviewMap map = elt.getOverviewMap( );
      out.writeAttribute( "fillcolor", SymbolHelper.AxlColorToString(null, map.getRectangleFillColor( ) ) );
      out.writeAttribute( "outlinecolor", SymbolHelper.AxlColorToString(null, map.getRectangleOutlineColor( ) ) );
      out.writeAttribute( "zoomfactor", Double.toString( map.getZoomFactor( ) ) );

      serializeElementProperties( elt, out );
      for (int i = 0; i < map.getLayerCount( ); i++) {
         out.writeStartTag( null, "LAYERREF" );
         out.writeAttribute( "id", map.getLayer( i ).getId( ) );
         out.writeEndTag( );
      }

      out.writeEndTag( );
   }

   /**
    * Writes NORTHARROW with angle, color, style index and size, followed by the shared properties.
    * deserializeNorthArrow reads the four attributes back before it moves past the tag.
    */
   public static void serializeNorthArrow( NorthArrowElement elt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "NORTHARROW" );

      NorthArrow arrow = elt.getNorthArrow( );
      out.writeAttribute( "angle", Double.toString( arrow.getAngle( ) ) );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, arrow.getColor( ) ) );
      out.writeAttribute( "style", Integer.toString( arrow.getStyleIndex( ) ) );
      out.writeAttribute( "size", Integer.toString( arrow.getNorthArrowSize( ) ) );
      serializeElementProperties( elt, out );

      out.writeEndTag( );
   }

   /**
    * Writes LEGEND with its size, background color and column count, then the shared properties,
    * then TITLE, SPACING and ITEM in that fixed order, and one LAYERREF per legend layer.
    * deserializeLegend advances by position rather than by tag name, so this order must be kept,
    * with no other children placed between these tags.
    */
   public static void serializeLegend( LegendElement elt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "LEGEND" );

      Legend legend = elt.getLegend( );

      out.writeAttribute( "width", Double.toString( legend.getLegendSize( ).getWidth( ) ) );
      out.writeAttribute( "height", Double.toString( legend.getLegendSize( ).getHeight( ) ) );
      
      out.writeAttribute( "backcolor", SymbolHelper.AxlColorToString(null, legend.getLegendBackgroundColor( ) ) );
      out.writeAttribute( "legendcolumn", Integer.toString( legend.getLegendColumn( ) ) );
      serializeElementProperties( elt, out );
      out.writeStartTag( null, "TITLE" );
      out.writeAttribute( "fontname", legend.getTitleFont( ).getFontName( ) );
      // Font style is the java.awt.Font style integer, which the reader passes straight back to
      // the Font constructor.
      out.writeAttribute( "fontstyle", Integer.toString( legend.getTitleFont( ).getStyle( ) ) );
      out.writeAttribute( "fontsize", Integer.toString( legend.getTitleFont( ).getSize( ) ) );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, legend.getTitleColor( ) ) );
      out.writeAttribute( "position", Integer.toString( legend.getTitlePosition( ) ) );
      out.writeAttribute( "visible", Boolean.toString( legend.isTitleVisible( ) ) );
      out.writeAttribute( "text", legend.getTitle( ) );
      out.writeEndTag( );
      out.writeStartTag( null, "SPACING" );
      out.writeAttribute( "titleanditems", Double.toString( legend.getSpacingTitleAndItems( ) ) );
      out.writeAttribute( "colsandcols", Double.toString( legend.getSpacingColsAndCols( ) ) );
      out.writeAttribute( "itemanditem", Double.toString( legend.getSpacingItemAndItem( ) ) );
      out.writeAttribute( "patchandlabel", Double.toString( legend.getSpacingPatchAndLabel( ) ) );
      out.writeEndTag( );
      out.writeStartTag( null, "ITEM" );
      out.writeAttribute( "labelfontname", legend.getItemLabelFont( ).getFontName( ) );
      out.writeAttribute( "labelfontstyle", Integer.toString( legend.getItemLabelFont( ).getStyle( ) ) );
      out.writeAttribute( "labelfontsize", Integer.toString( legend.getItemLabelFont( ).getSize( ) ) );
      out.writeAttribute( "labelcolor", SymbolHelper.AxlColorToString(null, legend.getItemLabelColor( ) ) );
      out.writeAttribute( "patchwidth", Double.toString( legend.getItemPatchWidth( ) ) );
      out.writeAttribute( "patchheight", Double.toString( legend.getItemPatchHeight( ) ) );
      out.writeAttribute( "linepatchstyle", Integer.toString( legend.getItemLinePatchStyle( ) ) );
      out.writeAttribute( "polypatchstyle", Integer.toString( legend.getItemPolyPatchStyle( ) ) );
      out.writeEndTag( );
      // Legend layers are referenced by layer id only. On reading, the ids are matched against the
      // top-level layers of the map's layerset.
      for (int i = 0; i < legend.getLegendLayers( ).size( ); i++) {
         out.writeStartTag( null, "LAYERREF" );
         out.writeAttribute( "id", (( Layer )legend.getLegendLayers( ).get( i ) ).getId( ) );
         out.writeEndTag( );
      }

      out.writeEndTag( );
   }

   /**
    * Writes SCALEBAR with its unit and style settings, the shared properties, then the MARKS, NUM
    * and SCALE blocks and the label font. deserializeScalebar reads them back in this order and
    * treats FONT as optional.
    */
   public static void serializeScalebar( ScaleBarElement elt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "SCALEBAR" );
      out.writeAttribute( "selectedtotalunits", Integer.toString( elt.getSelectedTotalUnits( ) ) );
      out.writeAttribute( "style", Integer.toString( elt.getStyleIndex( ) ) );
      out.writeAttribute( "unitlabelposition", Integer.toString( elt.getUnitsLabelPosition( ) ) );

      serializeElementProperties( elt, out );

      out.writeStartTag( null, "MARKS" );
      out.writeAttribute( "frequency", Integer.toString( elt.getMarksFrequency( ) ) );
      out.writeAttribute( "position", Integer.toString( elt.getMarksPosition( ) ) );
      out.writeEndTag( );

      out.writeStartTag( null, "NUM" );
      out.writeAttribute( "frequency", Integer.toString( elt.getNumFrequency( ) ) );
      out.writeAttribute( "position", Integer.toString( elt.getNumPosition( ) ) );
      out.writeEndTag( );

      out.writeStartTag( null, "SCALE" );
      // A scale unit of -1 is written as it is, and deserializeScalebar then leaves the unit
      // unset.
      out.writeAttribute( "unit", Integer.toString( elt.getScaleUnit( ) ) );
      out.writeAttribute( "value", Integer.toString( elt.getScaleValue( ) ) );
      out.writeEndTag( );

      writeFont( elt.getLabelFont( ), out );
      out.writeEndTag( );
   }

   /**
    * Transparency and antialiasing apply to every symbol kind and are written first on each symbol
    * tag.
    */
   private static void writeSymbolAttributes( Symbol symbol, XmlOutputStream out ) throws Exception {
      out.writeAttribute( "transparency", Double.toString( symbol.getTransparency( ) ) );
      out.writeAttribute( "antialiasing", Boolean.toString( symbol.getAntialiasing( ) ) );
   }

   /**
    * Shadow is the only optional marker attribute: it is written only when set, and
    * readSimpleMarkerSymbol sets it only when present.
    */
   private static void writeSimpleMarkerSymbol( SimpleMarkerSymbol symbol, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "SIMPLEMARKERSYMBOL" );
      writeSymbolAttributes( symbol, out );
      out.writeAttribute( "outline", SymbolHelper.AxlColorToString(null, symbol.getOutline( ) ) );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, symbol.getSymbolColor( ) ) );
      out.writeAttribute( "width", Double.toString( symbol.getWidth( ) ) );
      out.writeAttribute( "usecentroid", Boolean.toString( symbol.getUseCentroid( ) ) );
      out.writeAttribute( "overlap", Boolean.toString( symbol.getOverlap( ) ) );
      out.writeAttribute( "type", Integer.toString( symbol.getType( ) ) );
      if (symbol.getShadow( ) != null)
         out.writeAttribute( "shadow", SymbolHelper.AxlColorToString(null, symbol.getShadow( ) ) );
      out.writeEndTag( );
   }

   /**
    * Writes a single POINT tag; readPoint expects it as the next node after the marker symbol.
    */
   private static void writePoint( Point point, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "POINT" );
      out.writeAttribute( "x", Double.toString( point.getX( ) ) );
      out.writeAttribute( "y", Double.toString( point.getY( ) ) );
      out.writeEndTag( );
   }

   /**
    * Writes one POINT per coordinate pair with no wrapper tag, so the caller supplies the
    * enclosing PATH, RING or HOLE. An empty array writes nothing.
    */
   private static void writePoints( Point[ ] points, XmlOutputStream out ) throws Exception {
      int len = points.length;
      for (int i = 0; i < len; i++) {
         out.writeStartTag( null, "POINT" );
         out.writeAttribute( "x", Double.toString( points[ i ].getX( ) ) );
         out.writeAttribute( "y", Double.toString( points[ i ].getY( ) ) );
         out.writeEndTag( );
      }
   }

   /**
    * Writes MARKERELEMENT with the shared properties. The symbol is written only if it is a
    * SimpleMarkerSymbol and the geometry only if it is a Point; other kinds are left out.
    */
   public static void serializeMarker( MarkerElement elt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "MARKERELEMENT" );
      serializeElementProperties( elt, out );
      if ((elt.getSymbol( ) != null) && (elt.getSymbol( ) instanceof SimpleMarkerSymbol))
         writeSimpleMarkerSymbol(( SimpleMarkerSymbol )elt.getSymbol( ), out );
         
      if ((elt.getGeometry( ) != null) && (elt.getGeometry( ) instanceof Point))
         writePoint(( Point )elt.getGeometry( ), out );
      out.writeEndTag( );
   }

   /**
    * An AoLineStroke writes width, its line style as type, join and cap. A BasicStroke writes the
    * same attributes except type, and readStroke uses the presence of type to choose a
    * constructor. A stroke of any other class, or null, writes no attributes.
    */
   private static void writeStroke( Stroke stroke, XmlOutputStream out ) throws Exception {
      if (stroke instanceof AoLineStroke) {
         AoLineStroke aoStroke = ( AoLineStroke )stroke;
         out.writeAttribute( "width", Double.toString( aoStroke.getLineWidth( ) ) );
         out.writeAttribute( "type", Integer.toString( aoStroke.getLineStyle( ) ) );
         out.writeAttribute( "jointype", Integer.toString( aoStroke.getLineJoin( ) ) );
         out.writeAttribute( "captype", Integer.toString( aoStroke.getEndCap( ) ) );
      } else if (stroke instanceof BasicStroke) {
         BasicStroke bStroke = ( BasicStroke )stroke;
         out.writeAttribute( "width", Double.toString( bStroke.getLineWidth( ) ) );
         out.writeAttribute( "jointype", Integer.toString( bStroke.getLineJoin( ) ) );
         out.writeAttribute( "captype", Integer.toString( bStroke.getEndCap( ) ) );
      }
   }

   /**
    * Writes the color and the stroke attributes onto the same SIMPLELINESYMBOL tag, so
    * readLineSymbol finds them all on one node.
    */
   private static void writeSimpleLineSymbol( SimpleLineSymbol symbol, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "SIMPLELINESYMBOL" );
      writeSymbolAttributes( symbol, out );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, symbol.getLineColor( ) ) );
      writeStroke( symbol.getStroke( ), out );
      out.writeEndTag( );
   }

   /**
    * Writes every hash line setting as an attribute. readLineSymbol parses each one without a null
    * check, so all of them must stay present.
    */
   private static void writeHashLineSymbol( HashLineSymbol symbol, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "HASHLINESYMBOL" );
      writeSymbolAttributes( symbol, out );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, symbol.getSymbolColor( ) ) );
      out.writeAttribute( "width", Double.toString( symbol.getWidth( ) ) );
      out.writeAttribute( "interval", Double.toString( symbol.getInterval( ) ) );
      out.writeAttribute( "overlap", Boolean.toString( symbol.getOverlap( ) ) );
      out.writeAttribute( "type", Integer.toString( symbol.getType( ) ) );
      out.writeAttribute( "tickthickness", Integer.toString( symbol.getTickThickness( ) ) );
      out.writeAttribute( "linethickness", Integer.toString( symbol.getLineThickness( ) ) );
      out.writeEndTag( );
   }

   /**
    * An AoPatternPaint writes its fill style code as filltype and its color as fillcolor; any
    * other paint is converted straight to a color string. readPaint uses fill style 0 when
    * filltype is missing.
    */
   private static void writePaint( Paint paint, XmlOutputStream out ) throws Exception {
      if (paint instanceof AoPatternPaint) {
         AoPatternPaint aoPaint = ( AoPatternPaint )paint;
         out.writeAttribute( "filltype", Integer.toString( aoPaint.getStyle( ) ) );
         out.writeAttribute( "fillcolor", SymbolHelper.AxlColorToString(null, aoPaint.getColor( ) ) );
      } else
         out.writeAttribute( "fillcolor", SymbolHelper.AxlColorToString(null, paint ) );
   }

   /**
    * Writes POLYLINE with one PATH per path, each holding that path's points; readPolyline expects
    * exactly this nesting.
    */
   private static void writePolyline( Polyline polyline, XmlOutputStream out ) throws Exception {
      Path[ ] paths = polyline.getPaths( );
      out.writeStartTag( null, "POLYLINE" );
      for (int i = 0; i < paths.length; i++) {
         out.writeStartTag( null, "PATH" );
         paths[ i ].getPoints( ).getPoints( );
         writePoints( paths[ i ].getPoints( ).getPoints( ), out );
         out.writeEndTag( );
      }
      out.writeEndTag( );
   }

   /**
    * Writes LINEELEMENT with the shared properties, then the symbol if it is a SimpleLineSymbol or
    * a HashLineSymbol, then the polyline geometry if there is one.
    */
   public static void serializeLine( PolylineElement element, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "LINEELEMENT" );
      serializeElementProperties( element, out );
      if ((element.getSymbol( ) != null)) {
         if (element.getSymbol( ) instanceof SimpleLineSymbol)
            writeSimpleLineSymbol(( SimpleLineSymbol )element.getSymbol( ), out );
         else if (element.getSymbol( ) instanceof HashLineSymbol)
            writeHashLineSymbol(( HashLineSymbol )element.getSymbol( ), out );
      }
      if ((element.getGeometry( ) != null) && (element.getGeometry( ) instanceof Polyline))
         writePolyline(( Polyline )element.getGeometry( ), out );
      out.writeEndTag( );
   }

   /**
    * Line color, stroke, fill paint, fill transparency and boundary all go on the one
    * SIMPLEPOLYGONSYMBOL tag.
    */
   private static void writeSimplePolygonSymbol( SimplePolygonSymbol symbol, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "SIMPLEPOLYGONSYMBOL" );
      writeSymbolAttributes( symbol, out );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, symbol.getLineColor( ) ) );
      writeStroke( symbol.getStroke( ), out );
      writePaint( symbol.getPaint( ), out );
      out.writeAttribute( "filltransparency", Double.toString( symbol.getFillTransparency( ) ) );
      out.writeAttribute( "boundary", Boolean.toString( symbol.getBoundary( ) ) );
      out.writeEndTag( );
   }

   /**
    * Writes each interior ring as a HOLE of points; a null array writes nothing.
    */
   private static void writeHoles( Ring[ ] holes, XmlOutputStream out ) throws Exception {
      if (holes == null)
         return;
      int len = holes.length;
      for (int i = 0; i < len; i++) {
         out.writeStartTag( null, "HOLE" );
         writePoints( holes[ i ].getPoints( ).getPoints( ), out );
         out.writeEndTag( );
      }
   }

   /**
    * Writes each exterior ring as a RING holding its points, followed by that ring's holes inside
    * the same RING tag. readRing relies on the points coming before any HOLE, because it reads
    * points until the first node that is not a POINT.
    */
   private static void writePolygon( Polygon polygon, XmlOutputStream out ) throws Exception {
      Ring[ ] rings = polygon.getExteriorRings( );
      out.writeStartTag( null, "POLYGON" );
      for (int i = 0; i < rings.length; i++) {
         out.writeStartTag( null, "RING" );
         writePoints( rings[ i ].getPoints( ).getPoints( ), out );
         writeHoles( polygon.getInteriorRings( rings[ i ] ), out );
         out.writeEndTag( );
      }
      out.writeEndTag( );
   }

   /**
    * Writes POLYGONELEMENT with the shared properties, the symbol if it is a SimplePolygonSymbol,
    * and the geometry if it is a Polygon.
    */
   public static void serializePolygonElement( PolygonElement element, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "POLYGONELEMENT" );
      serializeElementProperties( element, out );
      if ((element.getSymbol( ) != null) && (element.getSymbol( ) instanceof SimplePolygonSymbol))
         writeSimplePolygonSymbol(( SimplePolygonSymbol )element.getSymbol( ), out );
      if ((element.getGeometry( ) != null) && (element.getGeometry( ) instanceof Polygon))
         writePolygon(( Polygon )element.getGeometry( ), out );
      out.writeEndTag( );
   }

   /**
    * Writes TEXT with position, text, angle, size and color as attributes, then the shared
    * properties and the font. deserializeText parses x, y, angle and size without null checks, so
    * these must always be written.
    */
   public static void serializeText( TextElement elt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "TEXT" );
      out.writeAttribute( "x", Double.toString( elt.getX( ) ) );
      out.writeAttribute( "y", Double.toString( elt.getY( ) ) );
      out.writeAttribute( "value", elt.getText( ) );
      out.writeAttribute( "angle", Double.toString( elt.getAngle( ) ) );
      out.writeAttribute( "size", Integer.toString( elt.getTextSize( ) ) );
      out.writeAttribute( "color", SymbolHelper.AxlColorToString(null, elt.getTextColor( ) ) );
      serializeElementProperties( elt, out );

      writeFont( elt.getTextFont( ), out );

      out.writeEndTag( );
   }

   /**
    * Writes the font name, java.awt.Font style bits and point size; the readers rebuild it with
    * new Font(name, style, size).
    */
   private static void writeFont( Font fnt, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "FONT" );
      out.writeAttribute( "name", fnt.getFontName( ) );
      out.writeAttribute( "style", Integer.toString( fnt.getStyle( ) ) );
      out.writeAttribute( "size", Integer.toString( fnt.getSize( ) ) );
      out.writeEndTag( );
   }

   /**
    * Writes IMAGE with a url attribute and the shared properties. If the element has no URL, its
    * image is first saved as a PNG in the directory of the file behind fileAccess, and the
    * element's URL is set to that file's URL. fileAccess must be a LocalFileAccess, or the cast
    * throws ClassCastException.
    */
   public static void serializeImage( ImageElement elt, XmlOutputStream out, FileAccess fileAccess ) throws Exception {
      out.writeStartTag( null, "IMAGE" );

      // an image without a URL is written to a temporary PNG file next to the project file
      if (elt.getUrlString( ) == null) {
         // The counter is read and then incremented, so the first temporary image is
         // tempimage0.png and the next is tempimage1.png.
         String imgName = "tempimage" + imageCounter + ".png";
         imageCounter++;

         File imgFile = null;

         String imgFilePath = (( LocalFileAccess )fileAccess).getFile( ).getAbsolutePath( );
         String imgDir = null;

         try {
            // substring throws when no backslash is present, which leaves imgDir null so that the
            // forward slash is tried next. For C:\maps\proj.xml the directory is C:\maps.
            imgDir = imgFilePath.substring( 0, imgFilePath.lastIndexOf( "\\" ) );
         } catch (Exception e) {
         }

         // A path such as /home/maps/proj.xml contains no backslash, so it gets here and yields
         // the directory /home/maps.
         if (imgDir == null) {
            try {
               imgDir = imgFilePath.substring( 0, imgFilePath.lastIndexOf( "/" ) );
            } catch (Exception e) {
            }
         }

         // With neither separator present the directory is unknown, so a localized message is
         // printed and nothing more is written for this element.
         if (imgDir == null) {
            System.err.println( L10NHelper.getResourceText( "ImageURLError" ) );
            return;
         }

         // Looks up a PNG writer by name among the available writers, ignoring case; the loop
         // stops at the first match.
         String[ ] pngSupported = ImageSupport.getListOfWriterByTypeName( );

         boolean png = false;
         for (int i = 0; (i < pngSupported.length && !png); i++) {
            if (pngSupported[ i ].equalsIgnoreCase( "png" ))
               png = true;
         }

         if (!png) {
            System.err.println( L10NHelper.getResourceText( "PNGNotSupported" ) );
            return;
         }

         ImageWriter imageWriter = ImageSupport.createWriterByType( "png" );
         imgFile = new File( imgDir, imgName );
         FileOutputStream fOut = null;
         try {
            fOut = new FileOutputStream( imgFile );
            // The image is cast to BufferedImage for the PNG writer. Any failure here, including a
            // ClassCastException, lands in the catch block.
            imageWriter.exportImage( fOut, ( BufferedImage )elt.getImage( ) );
         } catch (Exception e) {
            // On a failed write the IMAGE tag is still completed, with properties but without a
            // url, so the tag opened above gets closed.
            System.err.println( L10NHelper.getResourceText( "TempImageFile" ) );
            serializeElementProperties( elt, out );
            out.writeEndTag( );
            return;
         } finally {
            if (fOut != null)
               fOut.close( );
         }
         // Storing the file URL on the element means a later call for the same element skips the
         // temporary-file branch and writes this URL.
         elt.setUrlString( imgFile.toURI( ).toURL( ).toString( ) );
      }

      out.writeAttribute( "url", elt.getUrlString( ) );
      serializeElementProperties( elt, out );
      out.writeEndTag( );
   }

   /**
    * Writes GROUP with the shared properties and one ELEMENTREF per member, holding the member's
    * data id; the members themselves are written elsewhere. deserializeGroup resolves these ids
    * against elements it has already read.
    */
   public static void serializeGroup( GroupElement element, XmlOutputStream out ) throws Exception {
      out.writeStartTag( null, "GROUP" );

      serializeElementProperties( element, out );
      int len = element.getGroupSize( );
      for (int i = 0; i < len; i++) {
         out.writeStartTag( null, "ELEMENTREF" );
         out.writeAttribute( "id", Integer.toString( element.getElement( i ).getDataID( ).getID( ) ) );
         out.writeEndTag( );
      }

      out.writeEndTag( );
   }

   /**
    * Builds one LayerModel per layer of the group, in order, and recurses into group layers. An
    * ImageServerLayer is treated as a leaf even though it passes the GroupLayer test. A leaf
    * becomes a "featureclass" model with a renderer if it is a FeatureLayer, and an "image" model
    * otherwise. All models, nested ones included, are built from the same layerCounter.
    */
   static LayerModel[ ] buildLayerModels( GroupLayer group, Numerator layerCounter ) {
      ArrayList models = new ArrayList( );
      LayerModel[ ] modelArr = null;
      for (int i = 0; i < group.size( ); i++) {
         LayerModel model = new LayerModel( layerCounter );
         if ((group.layerAt( i ) instanceof GroupLayer) && ( !(group.layerAt( i ) instanceof ImageServerLayer)) ) {
            model.setType( "group" );
            // A group's name is copied only when it is set, whereas a leaf's name is copied
            // unconditionally below.
            if (group.layerAt( i ).getName( ) != null)
               model.setName( group.layerAt( i ).getName( ) );
            
            model.setVisible(group.layerAt( i ).isVisible( ));
            model.setLayersIn( buildLayerModels(( GroupLayer )group.layerAt( i ), layerCounter ) );
         } else {
            LayerFromDataSet layer = new LayerFromDataSet( );
            layer.setLayer( group.layerAt( i ) );
            model.setLayer( layer );
            if ( (group.layerAt( i ) instanceof FeatureLayer)) {
               // The FeatureLayer is cast to BaseFeatureLayer for the renderer helper, so every
               // FeatureLayer that reaches this point must also be a BaseFeatureLayer.
               BaseFeatureLayer featLayer = ( BaseFeatureLayer )group.layerAt( i );
               model.setType( "featureclass" );
               model.setRenderer( RendererHelper.marshalFeatureLayer( featLayer  ) );
            } 
            else {
               model.setType( "image" );
            }
            // Stamps the layer with its model id; the LAYERREF entries for overview maps and
            // legends write this id, and deserializeLegend matches against it.
            group.layerAt( i ).setId( model.getID( ) );
            model.setName( group.layerAt( i ).getName() );
            model.setVisible(group.layerAt( i ).isVisible( ));
            
            layer.marshal( group.layerAt( i ));
         }
         models.add( model );
      }
      try {
         // Creates the array by reflection with the LayerModel component type, so the cast to
         // LayerModel[] holds. An empty group gives an empty array.
         modelArr = ( LayerModel[ ] )Array.newInstance( Class.forName( "com.esri.mo2.xml.aims.conf.LayerModel" ),
               models.size( ) );
      } catch (Exception e) {
         e.printStackTrace( System.out );
      }
      for (int i = 0; i < models.size( ); i++) {
         modelArr[ i ] = ( LayerModel )models.get( i );
      }
      return modelArr;
   }

   /**
    * Expects the next node to be SIZE and reads its width and height, truncating each to int, so
    * 612.9 becomes 612. It returns null when the tag or either attribute is missing, and it always
    * advances two nodes, whatever it finds.
    */
   private static Dimension readSize( XmlInputStream in ) throws Exception {
      Dimension layoutSize = null;
      in.nextNode( ); // Size

      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "SIZE" ))) {
         String widthStr = in.getAttributeValue( "width" );
         String heightStr = in.getAttributeValue( "height" );
         if ((widthStr != null) && (heightStr != null)) {
            double w = Double.parseDouble( widthStr );
            double h = Double.parseDouble( heightStr );
            layoutSize = new Dimension( ( int )w, ( int )h );
         }
      }

      in.nextNode( ); // /Size

      return ( layoutSize );
   }

   /**
    * Reads back what serializeElementProperties wrote, starting on the element's own start tag,
    * whose id attribute sets the data id. The optional blocks BACKGROUND, BORDER and DROPSHADOW
    * are then matched in that order. The stream stops on the end tag of the last block read, and
    * the method returns true, or on the first node that matched nothing, and it returns false;
    * callers use this to decide whether to advance once more.
    */
   public static boolean deserializeElementProperties( Element element, XmlInputStream in ) throws Exception {
      boolean more = false;

      // Integer.parseInt throws NumberFormatException on a missing or non-numeric id, so every
      // serialized element needs one. The data id name is "Element-" plus the id, so id 12 gives
      // Element-12.
      element.setDataID( new BaseDataID( "Element-" + in.getAttributeValue( "id" ), Integer.parseInt( in.getAttributeValue( "id" ) ) ) );
      // PROPERTIES
      in.nextNode( );

      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "PROPERTIES" ))) {
         String position = in.getAttributeValue( "position" );
         // Each property is optional, and an absent attribute leaves the element's current value.
         if (position != null)
            element.setZOrder( Integer.parseInt( position ) );
         String domain = in.getAttributeValue( "dominant" );
         if (domain != null)
            element.setDominant( Boolean.valueOf( domain ).booleanValue( ) );
         String shownames = in.getAttributeValue( "shownames" );
         if (shownames != null)
            element.setShowNameOnly( Boolean.valueOf( shownames ).booleanValue( ) );
         String preserve = in.getAttributeValue( "preserveaspectratio" );
         if (preserve != null)
            element.setPreserveAspectRatio( Boolean.valueOf( preserve ).booleanValue( ) );
         in.nextNode( ); // /PROPERTIES
      }
      // ENVELOPE

      in.nextNode( );
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "ENVELOPE" ))) {
         String x = in.getAttributeValue( "x" );
         String y = in.getAttributeValue( "y" );
         String width = in.getAttributeValue( "width" );
         String height = in.getAttributeValue( "height" );

         if ((x != null) && (y != null) && (width != null) && (height != null)) {
            // The envelope is replaced only when all four values are present; if any is missing
            // the element keeps its current envelope. The advances after PROPERTIES and ENVELOPE
            // are unconditional, so both tags are expected in the file.
            element.setEnvelope( new Envelope( ( new Double( x ) ).doubleValue( ), ( new Double( y ) ).doubleValue( ), ( new Double( width ) ).doubleValue( ), ( new Double( height ) ).doubleValue( ) ) );
         }
         in.nextNode( ); // /ENVELOPE
      }
      // BACKGROUND
      in.nextNode( );
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "BACKGROUND" ))) {

         BaseBackgroundLayer bg = new BaseBackgroundLayer( );

         String gapX = in.getAttributeValue( "gapX" );
         if (gapX != null)
            bg.setXGap( Double.parseDouble( gapX ) );
         String gapY = in.getAttributeValue( "gapY" );
         if (gapY != null)
            bg.setYGap( Double.parseDouble( gapY ) );
         String color = in.getAttributeValue( "color" );
         String style = in.getAttributeValue( "style" );
         // A color with a style rebuilds a pattern paint, so style "fdiagonal" gives fill code 4.
         // A color alone gives a plain Color paint. These match the two ways the writer emits
         // BACKGROUND.
         if ((color != null) && (style != null)) {
            AoPatternPaint paint = new AoPatternPaint( parseFillStyle(style), (Color) SymbolHelper.AxlColorFromString( in, color ) );
            bg.setPaint( paint );
         } else if (color != null)
            bg.setPaint( (Color) SymbolHelper.AxlColorFromString( in, color ) );
         String outlinecolor = in.getAttributeValue( "outlinecolor" );
         if (outlinecolor != null)
            bg.setOutlinePaint( (Color) SymbolHelper.AxlColorFromString( in, outlinecolor ) );
         String outlinewidth = in.getAttributeValue( "outlinewidth" );
         String outlinestyle = in.getAttributeValue( "outlinestyle" );
         // An outline style without a width is ignored; a width without a style gets line style 0,
         // solid.
         if (outlinewidth != null && outlinestyle != null) {
            bg.setOutlineStroke( AoLineStyle.getStroke(parseLineStyle(outlinestyle), Float.parseFloat(outlinewidth)) );
         } else if (outlinewidth != null) {
            bg.setOutlineStroke( AoLineStyle.getStroke(0, Float.parseFloat(outlinewidth)) );
         }
         String rounding = in.getAttributeValue( "rounding" );
         if (rounding != null)
            bg.setRoundingPercentage( Float.parseFloat( rounding ) );
         // The link runs both ways: the element receives the layer, and the layer is told which
         // element owns it.
         element.setBackgroundLayer( bg );
         bg.setElement( element );
         in.nextNode( ); // /BACKGROUND
         more = true;
      }
      // BORDER

      if (more)
         in.nextNode( );
      // The extra advance above happens only after a BACKGROUND block, which leaves the stream on
      // its end tag; without one, the stream already sits on the next candidate node. The flag is
      // then reset so that it reports only on the blocks that follow.
      more = false;
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "BORDER" ))) {

         BaseBorderLayer border = new BaseBorderLayer( );

         String gapX = in.getAttributeValue( "gapX" );
         if (gapX != null)
            border.setXGap( Double.parseDouble( gapX ) );
         String gapY = in.getAttributeValue( "gapY" );
         if (gapY != null)
            border.setYGap( Double.parseDouble( gapY ) );
         String color = in.getAttributeValue( "color" );
         if (color != null)
            border.setPaint( (Color) SymbolHelper.AxlColorFromString( in, color ) );
         String width = in.getAttributeValue( "width" );
         String style = in.getAttributeValue( "style" );
         // The border stroke is rebuilt only when width and style are both present, since the
         // writer emits them together.
         if (width != null && style != null) {
            border.setStroke( AoLineStyle.getStroke(parseLineStyle(style), Float.parseFloat(width)) );
         }
         String rounding = in.getAttributeValue( "rounding" );
         if (rounding != null)
            border.setRoundingPercentage( Float.parseFloat( rounding ) );
         element.setBorderLayer( border );
         border.setElement( element );
         in.nextNode( ); // /BORDER
         more = true;
      }
      // DROPSHADOW
      if (more)
         in.nextNode( );
      // Uses the same stepping as BORDER: it advances only past a BORDER end tag, then resets the
      // flag.
      more = false;
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "DROPSHADOW" ))) {

         BaseDropshadowLayer shadow = new BaseDropshadowLayer( );

         String offsetX = in.getAttributeValue( "offsetX" );
         if (offsetX != null)
            shadow.setXOffset( Double.parseDouble( offsetX ) );
         String offsetY = in.getAttributeValue( "offsetY" );
         if (offsetY != null)
            shadow.setYOffset( Double.parseDouble( offsetY ) );
         
         String color = in.getAttributeValue( "color" );
         String style = in.getAttributeValue( "style" );
         if ((color != null) && (style != null)) {
            AoPatternPaint paint = new AoPatternPaint( parseFillStyle(style), (Color) SymbolHelper.AxlColorFromString( in, color ) );
            shadow.setPaint( paint );
         } else if (color != null)
            shadow.setPaint( (Color) SymbolHelper.AxlColorFromString( in, color ) );
         String outlinecolor = in.getAttributeValue( "outlinecolor" );
         if (outlinecolor != null)
            shadow.setOutlinePaint( (Color) SymbolHelper.AxlColorFromString( in, outlinecolor ) );
         String outlinewidth = in.getAttributeValue( "outlinewidth" );
         String outlinestyle = in.getAttributeValue( "outlinestyle" );
         if (outlinewidth != null && outlinestyle != null) {
            shadow.setOutlineStroke( AoLineStyle.getStroke(parseLineStyle(outlinestyle), Float.parseFloat(outlinewidth)) );
         } else if (outlinewidth != null) {
            shadow.setOutlineStroke( AoLineStyle.getStroke(0, Float.parseFloat(outlinewidth)) );
         }
         String rounding = in.getAttributeValue( "rounding" );
         if (rounding != null)
            shadow.setRoundingPercentage( Float.parseFloat( rounding ) );

         element.setDropshadowLayer( shadow );
         shadow.setElement( element );
         in.nextNode( ); // /DROPSHADOW
         more = true;
      }
      // True means the stream sits on the end tag of the last optional block read.
      return more;
   }

   /**
    * Replaces the map's layers and properties with those read from the stream. Pass readFromStart
    * as true when the stream has not yet reached the map tag, so that one node is consumed first;
    * false means the caller already stands there. The coordinate system elements must come as a
    * feature and filter pair. The extents named Initial_Extent and Extent_Limit, matched ignoring
    * case, are applied last.
    */
   public static void deserializeMap( Map map, Environment env, XmlInputStream in, UserCredentialsHandler userCreds, boolean readFromStart ) throws Exception {
      if (readFromStart)
         in.nextNode( ); // MAP tag

      MapElementLoader mapHandler = new MapElementLoader( in, userCreds, env );

      Layerset layers = map.getLayerset( );
      // Clearing happens only after the loader has read the map element; if later property
      // handling throws, the map keeps the newly added layers.
      layers.clear( );

      MapElement me = mapHandler.getMapElement( );
      LayerModel[ ] lyrs = me.getLayers( );
      for (int i = 0; i < lyrs.length; i++) {
         // A model with nested models becomes a new BaseGroupLayer holding the layers of its
         // direct children. A child whose wrapped layer is null is skipped, and so is a null leaf
         // at the top level.
         if ((lyrs[ i ].getLayersIn( ) != null)) {
            BaseGroupLayer newLayer = new BaseGroupLayer( );
            LayerModel[ ] glayers = lyrs[ i ].getLayersIn( );
            for (int j = 0; j < glayers.length; j++) {
               if (glayers[ j ].getLayer( ).getLayer( ) != null)
                  newLayer.addLayer( glayers[ j ].getLayer( ).getLayer( ) );
            }
            newLayer.setVisible( lyrs[ i ].getVisible( ) );
            if (lyrs[ i ].getName( ) != null)
               newLayer.setName( lyrs[ i ].getName( ) );
            layers.addLayer( newLayer );
         } else {
            if (lyrs[ i ].getLayer( ).getLayer( ) != null) {
               layers.addLayer( lyrs[ i ].getLayer( ).getLayer( ) );
            }
         }
      }

      PropertiesElement props = me.getProperties( );
      // Converts the unit name written by serializeMap back to a unit code for the map.
      map.setMapUnit( Units.stringUnitToInt( props.getMapUnitsElement( ).getMapUnits( ) ) );
      if (props.getFeatureCoordSysElement( ) != null && props.getFilterCoordSysElement( ) == null) {
    	  // NOTE: FilterCoordSys missing with FeatureCoordSys
    	  throw new IOException(L10NHelper.getResourceText("FilterCoordSysTag")); //$NON-NLS-1$
      }
      else if (props.getFilterCoordSysElement( ) != null && props.getFeatureCoordSysElement( ) == null) {
    	  // NOTE: FeatureCoordSys missing with FilterCoordSys
    	  throw new IOException(L10NHelper.getResourceText("FeatureCoordSysTag")); //$NON-NLS-1$
      }
      else if (props.getFeatureCoordSysElement( ) != null) {
    	  // NOTE: both elements exists
          ReferencedCoordinateSystem coordSys = null;
          // When a datum transform string is present, it is passed along with the coordinate
          // system string. Otherwise the system is built from its string alone, and if neither
          // string is present the map gets a null coordinate system.
          FeatureCoordSysElement featElement = props.getFeatureCoordSysElement( );
          if (featElement.getDatumTransformString( )!= null)
              coordSys = PEFactory.createCoordSys( featElement.getCoordinateSystemString( ),
                      featElement.getDatumTransformString( )  );
          else if (featElement.getCoordinateSystemString( )!= null)
                coordSys = PEFactory.createCoordSys( featElement.getCoordinateSystemString( ) );
          
          map.setCoordinateSystem( coordSys );
          // The layers are in the map, which now has the system their scales in the file belong to.
          LayerModel.setScales( lyrs );
       }

      // Extents with any other name are ignored. Initial_Extent sets both the initial and the
      // current extent to the same envelope object.
      EnvelopeElement[ ] extentList = props.getExtents( );
      for (int i = 0; i < extentList.length; i++) {
         if (extentList[ i ].getName( ).equalsIgnoreCase( "Initial_Extent" )) {
            Envelope env2 = extentList[ i ].createEnvelope( );
            map.setInitialExtent( env2 );
            map.setExtent( env2 );
         }
         else if (extentList[ i ].getName( ).equalsIgnoreCase( "Extent_Limit" ))
            map.setExtentLimit( extentList[ i ].createEnvelope( ) );
      }
   }

   /**
    * Reads the four arrow attributes from the NORTHARROW node before deserializeElementProperties
    * moves the stream, because attributes are read from the current node. A missing angle, style
    * or size makes the parse calls throw. After one more advance, it returns the flag from
    * deserializeElementProperties.
    */
   public static boolean deserializeNorthArrow( NorthArrowElement elt, XmlInputStream in ) throws Exception {
      NorthArrow arrow = new BaseNorthArrow( );
      arrow.setAngle( Double.parseDouble( in.getAttributeValue( "angle" ) ) );
      arrow.setColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "color" ) ) );
      arrow.setStyleIndex( Integer.parseInt( in.getAttributeValue( "style" ) ) );
      arrow.setNorthArrowSize( Integer.parseInt( in.getAttributeValue( "size" ) ) );
      boolean more = deserializeElementProperties( elt, in );
      elt.setNorthArrow( arrow );
      in.nextNode( );
      return more;
   }

   /**
    * Rebuilds a legend for map from the LEGEND node the stream stands on. After the shared
    * properties, it steps through TITLE, SPACING and ITEM by position. For each, it reads the
    * tag's attributes and advances twice, past the end tag to the next sibling, and it finally
    * collects the LAYERREF entries. Every numeric attribute is parsed without a null check and is
    * therefore required.
    */
   public static void deserializeLegend( Map map, LegendElement elt, XmlInputStream in ) throws Exception {
      Legend legend = new BaseLegend( map );
      String width = in.getAttributeValue( "width" );
      String height = in.getAttributeValue( "height" );
      legend.setLegendSize( new Dimension( ( int )Double.parseDouble( width ), ( int )Double.parseDouble( height ) ) );
      legend.setLegendBackgroundColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "backcolor" ) ) );
      legend.setLegendColumn( Integer.parseInt( in.getAttributeValue( "legendcolumn" ) ) );
      deserializeElementProperties( elt, in );
      // This node-type test decides whether the stream still needs one advance to reach TITLE
      // after deserializeElementProperties has returned.
      if (in.getNodeType( ) != 2)
         in.nextNode( );

      // TITLE
      String fontName = in.getAttributeValue( "fontname" );
      String fontStyle = in.getAttributeValue( "fontstyle" );
      String fontSize = in.getAttributeValue( "fontsize" );
      legend.setTitleFont( new Font( fontName, Integer.parseInt( fontStyle ), Integer.parseInt( fontSize ) ) );
      legend.setTitleColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "color" ) ) );
      legend.setTitlePosition( Integer.parseInt( in.getAttributeValue( "position" ) ) );
      String visible = in.getAttributeValue( "visible" );
      // Boolean.valueOf(String) gives false for a missing value or anything other than "true", so
      // a missing visible attribute hides the title.
      legend.setTitleVisible( Boolean.valueOf( visible ) );
      legend.setTitle( in.getAttributeValue( "text" ) );
      in.nextNode( );
      in.nextNode( );

      // SPACING
      legend.setSpacingTitleAndItems( Double.parseDouble( in.getAttributeValue( "titleanditems" ) ) );
      legend.setSpacingColsAndCols( Double.parseDouble( in.getAttributeValue( "colsandcols" ) ) );
      legend.setSpacingItemAndItem( Double.parseDouble( in.getAttributeValue( "itemanditem" ) ) );
      legend.setSpacingPatchAndLabel( Double.parseDouble( in.getAttributeValue( "patchandlabel" ) ) );
      in.nextNode( );
      in.nextNode( );

      // ITEM
      String labelFontName = in.getAttributeValue( "labelfontname" );
      String labelFontStyle = in.getAttributeValue( "labelfontstyle" );
      String labelFontSize = in.getAttributeValue( "labelfontsize" );
      legend.setItemLabelFont( new Font( labelFontName, Integer.parseInt( labelFontStyle ), Integer.parseInt( labelFontSize ) ) );
      legend.setItemLabelColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "labelcolor" ) ) );
      legend.setItemPatchWidth( Double.parseDouble( in.getAttributeValue( "patchwidth" ) ) );
      legend.setItemPatchHeight( Double.parseDouble( in.getAttributeValue( "patchheight" ) ) );
      legend.setItemLinePatchStyle( Integer.parseInt( in.getAttributeValue( "linepatchstyle" ) ) );
      legend.setItemPolyPatchStyle( Integer.parseInt( in.getAttributeValue( "polypatchstyle" ) ) );
      in.nextNode( );
      in.nextNode( );

      // LAYERREF entries refer to layers of the map by id
      ArrayList legendLayers = new ArrayList( );
      // The loop stops at the first node that is not a LAYERREF start tag. Each id is matched
      // against the layerset's top-level layers only: an id matching no layer adds nothing, and an
      // id shared by several layers adds each of them.
      while (in.getStartTag( ).equals( "LAYERREF" ) && in.getNodeType( ) == 2) {
         String id = in.getAttributeValue( "id" );
         Layerset layerset = map.getLayerset( );
         for (int i = 0; i < layerset.size( ); i++) {
            if (layerset.layerAt( i ).getId( ) != null && layerset.layerAt( i ).getId( ).equals( id ))
               legendLayers.add( layerset.layerAt( i ) );
         }
         // The two advances move past the LAYERREF end tag to the next sibling.
         in.nextNode( );
         in.nextNode( );
      }
      legend.setLegendLayers( legendLayers );
      elt.setLegend( legend );
   }

   /**
    * Reads the SCALEBAR attributes and the shared properties, then MARKS, NUM and SCALE by
    * position, each followed by two advances, and finally an optional FONT. The MARKS and NUM
    * frequency and position values and the SCALE value are required integers.
    */
   public static void deserializeScalebar( ScaleBarElement elt, XmlInputStream in ) throws Exception {
      elt.setSelectedTotalUnits( Integer.parseInt( in.getAttributeValue( "selectedtotalunits" ) ) );
      elt.setStyleIndex( Integer.parseInt( in.getAttributeValue( "style" ) ) );
      elt.setUnitsLabelPosition( Integer.parseInt( in.getAttributeValue( "unitlabelposition" ) ) );
      deserializeElementProperties( elt, in );
      if (in.getNodeType( ) != 2)
         in.nextNode( );

      // MARKS
      elt.setMarksFrequency( Integer.parseInt( in.getAttributeValue( "frequency" ) ) );
      elt.setMarksPosition( Integer.parseInt( in.getAttributeValue( "position" ) ) );
      in.nextNode( );
      in.nextNode( );

      // NUM
      elt.setNumFrequency( Integer.parseInt( in.getAttributeValue( "frequency" ) ) );
      elt.setNumPosition( Integer.parseInt( in.getAttributeValue( "position" ) ) );
      in.nextNode( );
      in.nextNode( );

      // SCALE
      // -1, a bar choosing its unit from the map scale, is the bar's own default and no unit to set
      int unit = Integer.parseInt( in.getAttributeValue( "unit" ) );
      if ( unit != -1 ) elt.setScaleUnit( unit );
      elt.setScaleValue( Integer.parseInt( in.getAttributeValue( "value" ) ) );
      in.nextNode( );
      in.nextNode( );

      // FONT is optional; when it is present, one advance reaches its end tag before the final
      // advance below.
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "FONT" ))) {
         String name = in.getAttributeValue( "name" );
         String style = in.getAttributeValue( "style" );
         String size = in.getAttributeValue( "size" );
         elt.setLabelFont( new Font( name, Integer.parseInt( style ), Integer.parseInt( size ) ) );
         in.nextNode( );
      }
      in.nextNode( );
   }

   /**
    * Expects the shared properties, then a marker symbol, then a POINT. The symbol is always a new
    * SimpleMarkerSymbol, left with its defaults if no SIMPLEMARKERSYMBOL tag follows, and the
    * geometry is null if no POINT follows.
    */
   public static void deserializeMarker( MarkerElement elt, XmlInputStream in ) throws Exception {
      deserializeElementProperties( elt, in );
      SimpleMarkerSymbol symbol = new SimpleMarkerSymbol( );
      readSimpleMarkerSymbol( symbol, in );
      elt.setSymbol( symbol );
      elt.setGeometry( readPoint( in ) );
      in.nextNode( );
   }

   /**
    * Advances once and reads a POINT if that node is one, ending on its end tag; otherwise it
    * returns null with the stream left on that node. Both coordinates are required when the tag is
    * present.
    */
   private static Point readPoint( XmlInputStream in ) throws Exception {
      in.nextNode( );
      Point point = null;
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "POINT" ))) {
         String x = in.getAttributeValue( "x" );
         String y = in.getAttributeValue( "y" );
         point = new Point( Double.parseDouble( x ), Double.parseDouble( y ) );
         in.nextNode( );
      }
      return point;
   }

   /**
    * Transparency is required, because parseDouble throws on null; a missing antialiasing
    * attribute reads as false.
    */
   private static void readSymbolAttributes( Symbol symbol, XmlInputStream in ) throws Exception {
      String transparency = in.getAttributeValue( "transparency" );
      String antialiasing = in.getAttributeValue( "antialiasing" );
      symbol.setTransparency( Double.parseDouble( transparency ) );
      symbol.setAntialiasing( Boolean.valueOf( antialiasing ) );
   }

   /**
    * The conditional advance covers both positions that deserializeElementProperties can leave the
    * stream in. Without a SIMPLEMARKERSYMBOL tag, the symbol is left unchanged and the stream is
    * not moved further.
    */
   private static void readSimpleMarkerSymbol( SimpleMarkerSymbol symbol, XmlInputStream in ) throws Exception {
      if (in.getNodeType( ) != 2)
         in.nextNode( );
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "SIMPLEMARKERSYMBOL" ))) {
         readSymbolAttributes( symbol, in );
         symbol.setOutline( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "outline" ) ) );
         symbol.setSymbolColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "color" ) ) );
         symbol.setWidth( Double.parseDouble( in.getAttributeValue( "width" ) ) );
         String useCentroid = in.getAttributeValue( "usecentroid" );
         symbol.setUseCentroid( Boolean.valueOf( useCentroid ) );
         String overlap = in.getAttributeValue( "overlap" );
         symbol.setOverlap( Boolean.valueOf( overlap ) );
         symbol.setType( Integer.parseInt( in.getAttributeValue( "type" ) ) );
         String shadow = in.getAttributeValue( "shadow" );
         if (shadow != null)
            symbol.setShadow( ( Color )SymbolHelper.AxlColorFromString( null, shadow ) );
         in.nextNode( );
      }
   }

   /**
    * Width, jointype and captype are required, and capType is passed before joinType. For example,
    * type 1 with width 2.0 builds a stroke of line style 1 and width 2.
    */
   private static Stroke readStroke( XmlInputStream in ) throws Exception {
      String width = in.getAttributeValue( "width" );
      String type = in.getAttributeValue( "type" );
      String joinType = in.getAttributeValue( "jointype" );
      String capType = in.getAttributeValue( "captype" );
      // strokes written from a BasicStroke carry no line style
      if (type != null)
         return new AoLineStroke( Integer.parseInt( type ), Float.parseFloat( width ), Integer.parseInt( capType ), Integer.parseInt( joinType ) );
      return new AoLineStroke( Float.parseFloat( width ), Integer.parseInt( capType ), Integer.parseInt( joinType ) );
   }

   /**
    * Reads whichever line symbol tag comes next and leaves the stream on its end tag. It returns
    * null, without moving further, when the next node is neither SIMPLELINESYMBOL nor
    * HASHLINESYMBOL.
    */
   private static Symbol readLineSymbol( XmlInputStream in ) throws Exception {
      if (in.getNodeType( ) != 2)
         in.nextNode( );
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "SIMPLELINESYMBOL" ))) {
         SimpleLineSymbol symbol = new SimpleLineSymbol( );
         symbol.setLineColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "color" ) ) );
         symbol.setStroke( readStroke( in ) );
         readSymbolAttributes( symbol, in );
         in.nextNode( );
         return symbol;
      }
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "HASHLINESYMBOL" ))) {
         HashLineSymbol symbol = new HashLineSymbol( );
         readSymbolAttributes( symbol, in );
         symbol.setSymbolColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "color" ) ) );
         symbol.setWidth( Double.parseDouble( in.getAttributeValue( "width" ) ) );
         symbol.setInterval( Double.parseDouble( in.getAttributeValue( "interval" ) ) );
         symbol.setOverlap( Boolean.valueOf( in.getAttributeValue( "overlap" ) ) );
         symbol.setType( Integer.parseInt( in.getAttributeValue( "type" ) ) );
         symbol.setTickThickness( Integer.parseInt( in.getAttributeValue( "tickthickness" ) ) );
         symbol.setLineThickness( Integer.parseInt( in.getAttributeValue( "linethickness" ) ) );
         in.nextNode( );
         return symbol;
      }
      return null;
   }

   /**
    * Steps into the first child and reads POINT tags until it reaches a node that is not a POINT
    * start tag, such as a HOLE or the parent's end tag. Each POINT takes one extra advance past
    * its end tag.
    */
   private static void readPoints( BasePointsArray points, XmlInputStream in ) throws Exception {
      in.nextNode( );
      while (!in.atEnd( ) && in.getNodeType( ) == 2 && in.getStartTag( ).equals( "POINT" )) {
         if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "POINT" ))) {
            String x = in.getAttributeValue( "x" );
            String y = in.getAttributeValue( "y" );
            points.addPoint( new Point( Double.parseDouble( x ), Double.parseDouble( y ) ) );
            in.nextNode( );
         }
         in.nextNode( );
      }
   }

   /**
    * After a line symbol has been read, the first advance reaches POLYLINE and the second reaches
    * the first PATH. readPoints reads each PATH and stops on its end tag; the next advance then
    * reaches the following PATH, or the POLYLINE end tag, where the loop stops. A polyline without
    * paths is returned empty.
    */
   private static Polyline readPolyline( XmlInputStream in ) throws Exception {
      in.nextNode( );
      in.nextNode( );
      ArrayList paths = new ArrayList( );
      while (!in.atEnd( ) && in.getNodeType( ) == 2) {
         if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "PATH" ))) {
            BasePointsArray points = new BasePointsArray( );
            readPoints( points, in );
            paths.add( new BasePath( points ) );
         }
         in.nextNode( );
      }
      // Paths are set by index into a polyline sized to hold them, which keeps the file order.
      BasePolyline polyline = new BasePolyline( paths.size( ) );
      int len = paths.size( );
      for (int i = 0; i < len; i++)
         polyline.setPath( ( Path )paths.get( i ), i );
      return polyline;
   }

   /**
    * Reads properties, symbol and polyline in the order serializeLine writes them, then advances
    * once more to the LINEELEMENT end tag.
    */
   public static void deserializeLine( PolylineElement element, XmlInputStream in ) throws Exception {
      deserializeElementProperties( element, in );
      element.setSymbol( readLineSymbol( in ) );
      element.setGeometry( readPolyline( in ) );
      in.nextNode( );
   }

   /**
    * Called on a RING start tag. readPoints stops on the first node that is not a POINT, which is
    * either a HOLE or the RING end tag, and each HOLE becomes an interior ring whose exterior is
    * this ring. Holes are added to the list before their ring, so a ring with two holes adds hole,
    * hole, ring.
    */
   private static void readRing( ArrayList rings, XmlInputStream in ) throws Exception {
      BasePointsArray points = new BasePointsArray( );
      readPoints( points, in );
      BaseRing ring = new BaseRing( points );
      // A ring read here is always marked as an exterior ring with no owning ring.
      ring.setExterior( null );
      ring.setInterior( false );
      while (!in.atEnd( ) && in.getNodeType( ) == 2) {
         if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "HOLE" ))) {
            BasePointsArray holePoints = new BasePointsArray( );
            readPoints( holePoints, in );
            BaseRing hole = new BaseRing( holePoints );
            hole.setInterior( true );
            hole.setExterior( ring );
            rings.add( hole );
         }
         in.nextNode( );
      }
      rings.add( ring );
   }

   /**
    * The first advance leaves the stream on POLYGON, which the loop passes over because it is not
    * RING. Each RING is then read whole, and the loop ends at the POLYGON end tag. The polygon
    * receives exterior and interior rings in one flat array, with holes linked to their ring
    * through setExterior.
    */
   private static BasePolygon readPolygon( XmlInputStream in ) throws Exception {
      ArrayList rings = new ArrayList( );
      in.nextNode( );
      while (!in.atEnd( ) && in.getNodeType( ) == 2) {
         if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "RING" )))
            readRing( rings, in );
         in.nextNode( );
      }
      BaseRing[ ] ringArray = new BaseRing[ 0 ];
      return new BasePolygon( ( BaseRing[ ] )rings.toArray( ringArray ) );
   }

   /**
    * For example, a fillcolor with filltype 4 gives AoFillStyle's paint for style 4 in that color,
    * and without filltype style 0 is used.
    */
   private static Paint readPaint( XmlInputStream in ) throws Exception {
      String fillColor = in.getAttributeValue( "fillcolor" );
      String fillType = in.getAttributeValue( "filltype" );
      // a transparent fill, a null paint, is written without a fillcolor
      if (fillColor == null)
         return null;
      if (fillType != null)
         return AoFillStyle.getPaint( Integer.parseInt( fillType ), ( Color )SymbolHelper.AxlColorFromString( null, fillColor ) );
      return AoFillStyle.getPaint( 0, ( Color )SymbolHelper.AxlColorFromString( null, fillColor ) );
   }

   /**
    * All polygon symbol attributes sit on one tag. filltransparency is required, and boundary
    * reads as false when it is missing.
    */
   private static void readSimplePolygonSymbol( SimplePolygonSymbol symbol, XmlInputStream in ) throws Exception {
      if (in.getNodeType( ) != 2)
         in.nextNode( );
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "SIMPLEPOLYGONSYMBOL" ))) {
         symbol.setLineColor( ( Color )SymbolHelper.AxlColorFromString( null, in.getAttributeValue( "color" ) ) );
         symbol.setStroke( readStroke( in ) );
         readSymbolAttributes( symbol, in );
         symbol.setPaint( readPaint( in ) );
         symbol.setFillTransparency( Double.parseDouble( in.getAttributeValue( "filltransparency" ) ) );
         String boundary = in.getAttributeValue( "boundary" );
         symbol.setBoundary( Boolean.valueOf( boundary ) );
         in.nextNode( );
      }
   }

   /**
    * Reads properties, symbol and polygon in serializePolygonElement's order, then advances once
    * to the POLYGONELEMENT end tag. A symbol is always set, left with its defaults when no symbol
    * tag was written.
    */
   public static void deserializePolygonElement( PolygonElement element, XmlInputStream in ) throws Exception {
      deserializeElementProperties( element, in );
      SimplePolygonSymbol symbol = new SimplePolygonSymbol( );
      readSimplePolygonSymbol( symbol, in );
      element.setSymbol( symbol );
      element.setGeometry( readPolygon( in ) );
      in.nextNode( );
   }

   /**
    * Reads the TEXT attributes before deserializeElementProperties moves off the tag. angle, x, y
    * and size are required. color is applied only when present; otherwise the element keeps its
    * current color.
    */
   public static void deserializeText( TextElement elt, XmlInputStream in ) throws Exception {
      String color = in.getAttributeValue( "color" );
      String angle = in.getAttributeValue( "angle" );
      String x = in.getAttributeValue( "x" );
      String y = in.getAttributeValue( "y" );
      String size = in.getAttributeValue( "size" );
      elt.setText( in.getAttributeValue( "value" ) );
      elt.setAngle( Double.parseDouble( angle ) );
      elt.setX( Double.parseDouble( x ) );
      elt.setY( Double.parseDouble( y ) );
      elt.setTextSize( Integer.parseInt( size ) );
      if (color != null)
         elt.setTextColor( ( Color )SymbolHelper.AxlColorFromString( in, color ) );
      deserializeElementProperties( elt, in );
      readTextFont( elt, in );
      in.nextNode( );
   }

   /**
    * The font is optional; without a FONT tag the element keeps its current font.
    */
   private static void readTextFont( TextElement elt, XmlInputStream in ) throws Exception {
      if (in.getNodeType( ) != 2)
         in.nextNode( );
      if ((in.getNodeType( ) == 2) && (in.getStartTag( ).equals( "FONT" ))) {
         String name = in.getAttributeValue( "name" );
         String style = in.getAttributeValue( "style" );
         String size = in.getAttributeValue( "size" );
         elt.setTextFont( new Font( name, Integer.parseInt( style ), Integer.parseInt( size ) ) );
         in.nextNode( );
      }
   }

   /**
    * Sets the URL, which is null when the tag has none. It returns the flag from
    * deserializeElementProperties unchanged, so the caller decides whether to advance past IMAGE.
    */
   public static boolean deserializeImage( ImageElement elt, XmlInputStream in ) throws Exception {
      elt.setUrlString( in.getAttributeValue( "url" ) );
      return deserializeElementProperties( elt, in );
   }

   /**
    * Adds to element each earlier-read element whose data id matches an ELEMENTREF id. Members
    * must already be in elements, which holds when members precede their group in the file. An id
    * with no match is skipped, and only the first match is added. The loop runs over consecutive
    * start tags and stops at the GROUP end tag.
    */
   public static void deserializeGroup( GroupElement element, XmlInputStream in, ArrayList elements ) throws Exception {
      deserializeElementProperties( element, in );
      if (in.getNodeType( ) != 2)
         in.nextNode( );
      while (!in.atEnd( ) && in.getNodeType( ) == 2) {
         if (in.getStartTag( ).equals( "ELEMENTREF" )) {
            String id = in.getAttributeValue( "id" );
            int len = elements.size( );
            for (int i = 0; i < len; i++) {
               Element child = ( Element )elements.get( i );
               // The id string is parsed again for each candidate, and a non-numeric id throws
               // NumberFormatException.
               if (child.getDataID( ).getID( ) == Integer.parseInt( id )) {
                  element.addElement( child );
                  break;
               }
            }
            // This advance reaches the ELEMENTREF end tag, and the loop's own advance then moves
            // to the next sibling.
            in.nextNode( );
         }
         in.nextNode( );
      }
   }

}
