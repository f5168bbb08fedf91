package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.util.ReadOnlyIterator;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.BeanInfo;
import java.beans.Beans;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;

///////////////////////////////////////////////////////////////////////////////
///Wrapper class to lead a Layer into a designer.
///That is, do not confuse this class with mo2.map.dpy.Layer.
///
///The dataset defined at design time is either a handler index and a name
///separated by <code>separatorChar()</code>, which is passed on to the
///registered <code>LayerHandler</code>, or a content name that is accessed
///through <code>ContentUtility</code> and must offer the
///mo2.map.dpy.Layer content type.
public class Layer extends JComponent 
{
  
  private static ArrayList layerHandlers = new ArrayList();
  private static ArrayList rendererHandlers = new ArrayList();

  // Private Static Initialisation
static 
{
	  // Registration order fixes the handler index used in dataset keys: shapefile 0, image file
	  // 1, ArcIMS 2 (its handler's ID), ArcSDE 3. Reordering these lines changes which handler an
	  // existing "index;name" dataset reaches.
	  addLayerHandler(new ShapefileLayerHandler());
	  addLayerHandler(new ImageFileLayerHandler());
	  addLayerHandler(new ArcIMSLayerHandler());
	  addLayerHandler(new SdeLayerHandler());

	  addRendererHandler(new SimpleRendererHandler());

	  // designIcon is declared below this block with no initializer, so this assignment stands.
	  // Giving the field an initializer would overwrite the icon, because static initializers run
	  // in textual order. The handler lists above must stay declared before this block for the
	  // same reason.
	  designIcon = new LayerBeanInfo().getIcon(BeanInfo.ICON_COLOR_32x32);
}
  // Attributes
  private String dataset;
  private String rendererDetails;
  private com.esri.mo2.map.dpy.Layer layer;

  // Statics
  private static Image designIcon;
    
  	static Class mapLayerClass;
  	static Class beanLayerClass;

  // Public Static Methods
  public static void addLayerHandler(LayerHandler lh)
  {
	
      layerHandlers.add(lh);
  }
  
  public static void addRendererHandler(RendererHandler rh)
  {
	
      rendererHandlers.add(rh);
  }  
  
  	/**
  	 * Callers can walk the handlers but cannot remove them through this iterator.
  	 */
  	public static Iterator getLayerHandlers()
  	{
	   return new ReadOnlyIterator(layerHandlers.iterator());
  	}


  	public static Iterator getRendererHandlers()
  	{
	   return new ReadOnlyIterator(rendererHandlers.iterator());
  	}

  	/**
  	 * Falls back to the component name when the layer cannot be loaded.
  	 */
  	public String getName()
  	{
	  
	  try
	  {
	  	return this.getLayer().getName();
	  }
	  catch(Exception e)
	  {
	  	return super.getName();
	  }
  	}

  ///////////////////////////////////////////////////////////////////////////////
  ///At design time the component takes the size of the design icon.
  	///////////////////////////////////////////////////////////////////////////////
  	public Dimension getPreferredSize()
  	{
	  	Dimension d = null;
	  		if(Beans.isDesignTime())
	  			d = designIconSize();
	  		else
	  			d = super.getPreferredSize();
	    return d;
  	}
  	
  	///////////////////////////////////////////////////////////////////////////////
  	///Render an image to show in the JavaBeans IDE - layers  do not have
  	///any GUI services that dont belong to thier "host" ie, contained map
  	///will provide the actual layer rendering at run-time
  	///////////////////////////////////////////////////////////////////////////////
  	public void paintComponent(Graphics g)
  	{
  		super.paintComponent(g);

  		if(Beans.isDesignTime())
  	  	{
  	  		if(designIcon!=null)
  	  			g.drawImage(designIcon, 10, 10, this);
  	  		if(dataset!= null)
  	  			g.drawString(dataset, 1, 15);
  		}
  	}

///////////////////////////////////////////////////////////////////////////////
///The content name may be a compound string with other attributes seperated
///by <code>separatorChar()</code>
///This implementation uses ";" as the other attribute seperator, e.g.,
/// "[HandlerIndex];[Name]"
///On axquisition handles index and may proceed to parse further in subclassing
///instances.
///////////////////////////////////////////////////////////////////////////////
public String getDataset()
{
	  return dataset;
}

public void setDataset(String dataset)
{
	  this.dataset = dataset;
}
  
  
  public com.esri.mo2.map.dpy.Layer getLayer() throws Exception
  {
	// Only a non-null result is kept, so a failed load is tried again on the next call.
	if(layer!=null)
	 {
	  	return layer;
	  }
	 else
	  {
	  	if(parseHandlerIndex(dataset)>=0)
	  	{
	  		return this.loadFromHandler();
	  	}
	  	else
	  	{
	  	    return this.loadFromContent();	
	  	}
	  }
  }
  
	private com.esri.mo2.map.dpy.Layer loadFromContent() throws Exception
	{
		Content layerContent  = null ;
		layerContent = ContentUtility.accessContent(dataset);

	    Class layerClass = mapLayerClass == null? (mapLayerClass=loadClass("com.esri.mo2.map.dpy.Layer")) : mapLayerClass;
		
		String contentType =  layerClass.getName();

		// If the content does not offer the Layer type, the field stays as it was and that value
		// is returned.
		if(layerContent.isContentTypeAvailable(contentType))
		{
		    this.layer = 
			(com.esri.mo2.map.dpy.Layer)layerContent.getData(contentType);
		    this.applyRenderer(layer);
		}
		    return layer;
	}

	private com.esri.mo2.map.dpy.Layer loadFromHandler() throws IOException
  	{
	  if(this.getDataset()!=null)
	  {
	  	LayerHandler lh = this.findLayerHandler(this.getDataset());
		if(lh!=null)
	    {
	    	layer = lh.getLayer(this.stripHandlerIndex(this.getDataset()));
	    	
	    }
	    // With no matching handler the layer stays null, and applyRenderer then does nothing
	    // because the instanceof test fails.
	    this.applyRenderer(layer);
	  }
	 
	  return layer;
  }

  private void applyRenderer(com.esri.mo2.map.dpy.Layer l) 
  		throws IOException
  {
	// Renderers apply only to feature layers. rendererDetails uses the same "index;rest" form,
	// with the index choosing a renderer handler.
	if((l instanceof FeatureLayer ) && (this.getRendererDetails() !=null))
	{
		String k = this.getRendererDetails();
		RendererHandler rh = this.findRendererHandler(k);
		String re = this.stripHandlerIndex(k);
		if(rh!=null)
			rh.setRenderer((FeatureLayer)l,re);
	}
  }

///////////////////////////////////////////////////////////////////////////////
///static methods intended for subclassing
///////////////////////////////////////////////////////////////////////////////


static final String designIconPath(){return "/com/esri/mo2/res/ico/bean/32/Workspace32c.gif";}
static final Image loadDesignIcon()
{
	 	Class beanClass = beanLayerClass == null? (beanLayerClass=loadClass("com.esri.mo2.ui.bean.Layer")): beanLayerClass;
		URL
		url = beanClass.getResource(designIconPath());
		return Toolkit.getDefaultToolkit().getImage(url);
}
  

static final Dimension designIconSize(){return new Dimension(32,32);}
  static final char separatorChar(){return ';';}
  
  private static final int separatorIndex(String name)
  {
	  return name.indexOf(separatorChar());
  }
  
  /**
   * Returns the integer before the first ';', e.g. "2;roads" gives 2. A missing separator, a
   * non-numeric prefix or a null name gives -1.
   */
  static int parseHandlerIndex(String datasetName)
  {
	  
	  int index = -1;
	  try
	  {
		  String s = datasetName.substring(0, separatorIndex(datasetName));
		  index = Integer.parseInt(s);
	  }
	  catch(Exception e)
	  {
	  	//do nothing
	  }
	  return index;
  }

  static LayerHandler findLayerHandler(String datasetName)
  {
	  
	  LayerHandler lh = null;
	  try
	  {

		int index = parseHandlerIndex(datasetName);
		// An index of -1 or one past the registered handlers makes get throw, and null is
		// returned.
		lh = (LayerHandler)layerHandlers.get(index);
	  }
	  catch(Exception e)
	  {
//		do nothing
//		if this is here then something silly is going on ...
//		ie, either layerHandlers is not updated or datasetName is just not right
	  }
	  return lh;
  }

  static RendererHandler findRendererHandler(String datasetName)
  {
	  
	  RendererHandler rh = null;
	  try
	  {
		int index = parseHandlerIndex(datasetName);
		rh = (RendererHandler)rendererHandlers.get(index);
	  }
	  catch(Exception e)
	  {
//		do nothing
//		if this is here then something silly is going on ...
//		ie, either rendererHandlers is not updated or datasetName is just not right
	  }
	  return rh;
  }

  /**
   * Returns the text after the first ';', e.g. "2;roads" gives "roads". With no separator indexOf
   * is -1, so the whole string comes back. A null name gives null.
   */
  static String stripHandlerIndex(String datasetName)
  {
	  String s = null;
	  try
	  {
		s = datasetName.substring(separatorIndex(datasetName) + 1);

	  }
	  catch(Exception e)
	  {
//		do nothing
	  }
	  return s;
  }

  /**
   * Builds the key that parseHandlerIndex and stripHandlerIndex take apart, e.g. (1, "rivers")
   * gives "1;rivers". Further ';' in the name survive, since only the first one is split on.
   */
  static String buildKey(int index, String name)
  {
	StringBuffer sb = new  StringBuffer();
		sb.append(String.valueOf(index));
		sb.append(String.valueOf(separatorChar()));
		sb.append(name);
		return sb.toString();
  }


public void setRendererDetails(String rendererDetails)
{
	this.rendererDetails = rendererDetails;
}

public String getRendererDetails()
{
	return rendererDetails;
}

  /**
   * Turns a missing class into an Error, which the catch (Exception) blocks in this class do not
   * swallow.
   */
  static Class loadClass(String className)
  {
	try
	{
		return Class.forName(className);
	}
	catch(ClassNotFoundException ce)
	{
		throw new NoClassDefFoundError(ce.getMessage());
	}	
  }
  
  
}
