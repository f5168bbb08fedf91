package com.esri.mo2.src.sys;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.util.BaseUtil;

import java.awt.Color;

/**
 * A utility that aids in rendering layers of content.
 */
public class RenderingUtility
{
  private RenderingUtility()
  {
  }

  /**
   * Gives a feature layer a simple renderer, keeping its existing one
   * if that is already simple, and sets the standard symbol for the
   * layer's type.
   */
  public static void modifyFeatureLayer( FeatureLayer fl )
  {
    SimpleRenderer r = null;
    Renderer org = fl.getRenderer();
    // An existing simple renderer is reused and only its symbol is replaced. Any other renderer is
    // discarded.
    if ( org instanceof SimpleRenderer )
      r = ( SimpleRenderer ) org;
    else
    {
      r = new BaseSimpleRenderer();
      fl.setRenderer( r );
    }
    r.setSymbol( getStandardSymbol( fl.getLayerInfo().getType() ) );
  }

  /**
   * Gets a standard symbol for the given family type. 
   * Uses the family type to choose from SimpleMarkerSymbol, SimpleLineSymbol, 
   * and SimplePolygonSymbol.
   */
  public static Symbol getStandardSymbol( int familyType )
  {
    Symbol s = null;
    // 0 gives a marker and 1 gives a line. Every other value, not only polygons, gets a polygon
    // symbol.
    switch( familyType )
    {
    case 0: //point
    {
      SimpleMarkerSymbol ms = new SimpleMarkerSymbol();
      ms.setSymbolColor( getColorResource( "PreviewPointColor" ) );
      ms.setType( getIntResource( "PreviewPointType" ) );
      ms.setWidth( getIntResource( "PreviewPointSize" ) );
      s = ms;
      break;
    }
    case 1: //line
    {
      SimpleLineSymbol ls = new SimpleLineSymbol();
      ls.setLineColor( getColorResource( "PreviewLineColor" ) );
      ls.setStroke( AoLineStyle.getStroke( 0, getIntResource( "PreviewLineThick" ) ) );
      s = ls;
      break;
    }
    default: //polygon
    {
      SimplePolygonSymbol gs = new SimplePolygonSymbol();
      gs.setPaint( getColorResource( "PreviewPolyColor" ) );
      s = gs;
      break;
    }
    }
    return s;
  }

  private static Color getColorResource( String name )
  {
    // Pink is the fallback when the resource is missing or cannot be parsed as a color.
    Color c = Color.pink;
    try
    {
      c = BaseUtil.getColor( ResourceBundle.getResourceText( name ), c );
    }
    catch( Exception x )
    {
    }
    return c;
  }

  private static int getIntResource( String name )
  {
    // Falls back to 1 when the resource is missing or not an integer.
    int i = 1;
    try
    {
      i = Integer.parseInt( ResourceBundle.getResourceText( name ) );
    }
    catch( Exception x )
    {
    }
    return i;
  }
}
