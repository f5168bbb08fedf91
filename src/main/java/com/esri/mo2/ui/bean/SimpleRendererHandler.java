package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;

import java.awt.Color;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JComponent;

class SimpleRendererHandler implements RendererHandler
{
	/*package*/ SimpleRendererHandler() {}

	private ColorPanel editor;
	
	// ***** Begin: RendererHandler Interface

   /**
    * Sets the layers renderer type and renders the layer.
    * @param layer
    * @param rendererString
    */
	public void setRenderer(FeatureLayer layer, String rendererString) throws IOException 
	{
		// rendererString holds red, green and blue values, each 0 to 255, separated by
		// Layer.separatorChar(), so "255;0;0" gives red.
		final Color c = parseColor(rendererString);
		com.esri.mo2.map.draw.BaseSymbol symbol = null;
		// Type 0 gets a marker, 1 a line and 2 a polygon symbol. Any other type code passes a null
		// symbol to the renderer.
		switch(layer.getLayerInfo().getType())
		{
			case 0:
				com.esri.mo2.map.draw.SimpleMarkerSymbol marker = new com.esri.mo2.map.draw.SimpleMarkerSymbol();
				marker.setSymbolColor(c);		    
				symbol = marker;
				break;
			case 1:
				com.esri.mo2.map.draw.SimpleLineSymbol line = new com.esri.mo2.map.draw.SimpleLineSymbol();
				line.setLineColor(c);
				symbol = line;
				break;
			case 2:
				com.esri.mo2.map.draw.SimplePolygonSymbol poly = new com.esri.mo2.map.draw.SimplePolygonSymbol();
				poly.setPaint(c);
				symbol = poly;
				break;
		}
		com.esri.mo2.map.draw.BaseSimpleRenderer r = new com.esri.mo2.map.draw.BaseSimpleRenderer();	    
		r.setSymbol(symbol);
		layer.setRenderer(r);
	}

	static final Color parseColor(final String color)
	{
		// Create tokens.
		final StringTokenizer tokenizer = new StringTokenizer(color, String.valueOf(Layer.separatorChar()));
		
		// Fewer than three tokens throws NoSuchElementException, and tokens after the third are
		// ignored.
		String token = tokenizer.nextToken();
		final String red = token;
		token = tokenizer.nextToken();
		final String green = token;
		token = tokenizer.nextToken();
		final String blue = token;
		// A non-numeric token throws NumberFormatException. A value outside 0 to 255 makes Color
		// throw IllegalArgumentException.
		return new Color(Integer.parseInt(red), Integer.parseInt(green),Integer.parseInt(blue));
	}
	
	public JComponent getCustomEditor()
	{
		// The first call creates the editor, and later calls return a clone of the previous one.
		if (editor==null) {
			editor = new ColorPanel();
			if (Map.branchFlag!=0) editor = (ColorPanel) editor.clone();
		} else
			editor = (ColorPanel) editor.clone();
		return editor;
	}

   /**
	* Returns the name of this renderer, "Simple".
	* @return String
	*/
	public String getName() { return "Simple"; }
	
	// ***** End: RendererHandler Interface

}
