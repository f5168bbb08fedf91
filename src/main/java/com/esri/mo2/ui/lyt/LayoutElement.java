/*
 * Shows one page-layout element as a Swing component. The element starts as a placeholder until
 * set, is painted scaled into the component's bounds, and has border, background and drop-shadow
 * components and a drag frame kept placed around it. Edits flow from the property pane through
 * updateProperties, which converts page points to pixels with the layout's scale, margin and page
 * height, then moves or resizes the element. validateElement then recomputes the bounds, re-places
 * the support components, snaps to guides and writes position and size back to the pane. Most
 * calls need a PageLayout set first.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.ElementContainer;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.ui.bean.Map;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * LayoutElement is a component that displays an Element in a PageLayout.
 * It manages the supporting border, background and drop shadow layers of
 * the element, a drag/resize frame, a pop-up menu to customize operations
 * on the element, and a property pane to customize element's properties.
 */
class LayoutElement extends JComponent {

    protected ElementPropertyPane _propertyPane;
    protected BasePopupMenu      _popupMenu;
    protected PageLayout     	 _layout;
    /**
     * Only stored and returned by setPosition and getPosition in this class.
     */
    protected int    	 	 	 _position; 
    protected BorderComponent      _border;    
    protected BackgroundComponent  _background;
    protected DropshadowComponent  _dropshadow;
	/**
	 * When true, the println calls throughout the class trace bounds and sizes to standard output.
	 */
	private boolean debugOutput =  false;
	private EnvelopeBox dragResizeFrame;
	private Vector elementListeners = new Vector(5);
	private Vector propertyListeners = new Vector(5);
	private Element element = new PlaceholderElement(); // gets rid of the null element case.
	private boolean updateEnvelope = true;
	private boolean snapping; // set while syncElementWithDragFrame moves the element
	/**
	 * Created only for scale-bar elements and registered on the scale bar's map, so that display
	 * extent events repaint this component.
	 */
	private ScaleBarRepainter scaleBarListener;	
	private AffineTransform transform = new AffineTransform();
 
  /**
   * Leaves the placeholder element and creates no border, background or drop-shadow component;
   * call setElement to get them.
   */
  public LayoutElement(){	
  }
  
  public LayoutElement(Element elt){
  	setElement(elt);
  }
  
   
    /**
    * Set the corresponding Element object used in the PageLayout, which is
    * being managed by this LayoutElement.
    * @param elt An Element object.	
    */
	public void setElement(Element elt){
		// Each call creates new support components bound to this component, replacing any set
		// before. For a scale bar, the cast needs the bar's map to be the Map bean, otherwise a
		// ClassCastException is thrown.
		this.element = elt;		
		if(element != null){
			_border = new BorderComponent(this);
			_background = new BackgroundComponent(this);
			_dropshadow = new DropshadowComponent(this);
		}
		
		if (elt instanceof ScaleBarElement){
			ScaleBarElement sbe = (ScaleBarElement) elt;
			scaleBarListener = new ScaleBarRepainter();
			((Map)sbe.getMap()).addDisplayListener(scaleBarListener);
		}
	}

	/**
	 * Get the corresponding Element object used in the PageLayout, which is
	 * managed by this LayoutElement.
	 * @return An Element object.
	 */
	public Element getElement(){
		return element;
	}
	
    /**
    * Add a PropertyChangeListener.
    * @param listener A PropertyChangeListener object.	
    */	
	public void addPropertyChangeListener(PropertyChangeListener listener){
		// Vector methods are synchronized and allow duplicates, so a listener added twice is
		// notified twice.
		propertyListeners.add(listener);
	}
	
    /**
    * Remove a PropertyChangeListener.
    * @param listener A PropertyChangeListener object.	
    */		
	public void removePropertyChangeListener(PropertyChangeListener listener){
		propertyListeners.remove(listener);
	}

    /**
    * Add an ElementListener.
    * @param listener An ElementListener object.	
    */		
	public void addElementListener(ElementListener listener){
		elementListeners.add(listener);
	}
	
	
    /**
    * Remove an ElementListener.
    * @param listener An ElementListener object.	
    */		
	public void removeElementListener(ElementListener listener){
		elementListeners.remove(listener);
	}

    /**
    * Set a property pane to customize the element's properties.
    * @param pp An ElementPropertyPane object.	
    */		
  public void setPropertyPane(ElementPropertyPane pp){
    _propertyPane = pp;
	if(_propertyPane != null ){
	    _propertyPane.setElement(this);
	}	
    if(debugOutput)
    	System.out.println(
		"LayoutElement.setPropertyPane() propertyPane==null?"+(pp==null));
  }
  
    /**
    * Get the element's property pane.
    * @return An ElementPropertyPane object.	
    */		  
  public ElementPropertyPane getPropertyPane(){
  	// Built lazily from the handler registered under the element's runtime class name, then cached
  	// in _propertyPane. Returns null when no handler is registered.
  	ElementPropertyPane propertyPane = null;
  	
  	if(_propertyPane!=null)
  		propertyPane = _propertyPane;
  	else {
		ElementHandler elementHandler = 
		PageLayout.getElementHandler(getElement().getClass().getName());
		if(elementHandler !=null ){
			propertyPane = elementHandler.constructPropertyPane();
			propertyPane.setElement(this);
			_propertyPane = propertyPane;
		}
  	}
  	return propertyPane;
  }

    /**
    * Set the element selected.
    */	  
  public void setSelected( boolean isSelected ){  
	// Events fire only on selection, not on deselection. Element listeners are notified before
	// property listeners.
	element.setSelected(isSelected);
	if(isSelected){
		fireElementSelectedEvent(new ElementEvent(this,getElement()));
		firePropertyChangeEvent(new PropertyChangeEvent(this));
	}
  }

    /**
    * Get the element's state: selected or not.
    */	  
  public boolean isSelected(){
  	return element.isSelected();
  }

  /*
   * Applies the values of the property pane to the element, its supporting
   * layers, its location and its size.
   */
  public void updateProperties(){
	// Without a page layout there is no scale, margin or page height to convert with, so nothing
	// is applied.
	if(getPageLayout() == null)   return;
	
	// Needs an existing pane or a registered handler; the calls below dereference pp.
	final ElementPropertyPane pp = (_propertyPane == null)?
		getPropertyPane(): _propertyPane;
	final double 	mapScale = getPageLayout().getScale();
	
	boolean borderFlag = false;

	if(debugOutput)
		System.out.println("pp.getBorderXGap()"+(pp.getBorderXGap()));
	if(debugOutput)
		System.out.println("pp.getBorderYGap()"+(pp.getBorderYGap()));

	if(isBorderChanged( pp )){
		borderFlag = true;
		element.getBorderLayer().setPaint(pp.getBorderPaint());
		element.getBorderLayer().setStroke(pp.getBorderStroke());
		// Pane values are divided by the layout scale before the layer stores them. Example: a gap
		// of 10 at scale 2 is stored as 5.
		element.getBorderLayer().setXGap(pp.getBorderXGap()/mapScale);
		element.getBorderLayer().setYGap(pp.getBorderYGap()/mapScale);
		element.getBorderLayer().setRoundingPercentage(pp.getBorderRoundingPercentage());
	}

	boolean backgroundFlag = false;
	if(isBackgroundChanged( pp )){
		backgroundFlag = true;
		element.getBackgroundLayer().setPaint(pp.getBackgroundPaint());
		element.getBackgroundLayer().setXGap(pp.getBackgroundXGap()/mapScale);
		element.getBackgroundLayer().setYGap(pp.getBackgroundYGap()/mapScale);
		element.getBackgroundLayer().setRoundingPercentage(pp.getBackgroundRoundingPercentage());
		element.getBackgroundLayer().setOutlinePaint(pp.getBackgroundOutlinePaint());
		element.getBackgroundLayer().setOutlineStroke(pp.getBackgroundOutlineStroke());
	}
	
	boolean dropshadowFlag = false;
	if(isDropshadowChanged( pp )){
		dropshadowFlag = true;
		element.getDropshadowLayer().setPaint( pp.getDropshadowPaint() );
		element.getDropshadowLayer().setXOffset(pp.getDropshadowXOffset()/mapScale);		
		element.getDropshadowLayer().setYOffset(pp.getDropshadowYOffset()/mapScale);	
		element.getDropshadowLayer().setRoundingPercentage(pp.getDropshadowRoundingPercentage());
		element.getDropshadowLayer().setOutlinePaint(pp.getDropshadowOutlinePaint());
		element.getDropshadowLayer().setOutlineStroke(pp.getDropshadowOutlineStroke());
	}
	
	// These two flags are copied on every call, whether or not anything else changed.
	element.setPreserveAspectRatio( pp.isPreserveAspectRatio() );
	element.setShowNameOnly( pp.isShowNameOnly() );

	// update element location
	
	boolean changed = false;
	// Pane position is in page points with y measured up from the bottom of the page, the frame
	// isElementPositionChanged builds the old position in.
	Point2D newLocation = pp.getElementPosition(); 
	// read before the move, whose validateElement loads the element's old size into the pane
	final Dimension2D newSize = pp.getElementSize();
	changed = isElementPositionChanged(newLocation);
	if(debugOutput)
		System.out.println("LayoutElement.updateProperties() "+
			newLocation+" "+changed);
	Point new_point = null;
	if(changed){
		// Converts the pane position to a component pixel location, flipping y. Example: scale
		// 0.5, margin 20, page 792 pt gives a visible height of 396. Pane (100, 700) gives x = 50
		// + 20 = 70 and y = 396 - 350 + 20 = 66, the inverse of updatePropertyPane.
		int vispaperHeight = 
		    (int)(getPageLayout().getTemplate().getPage().getHeightInUnit(
        	Page.POINTS)*getPageLayout().getScale());
		Dimension m = getPageLayout().getLayoutMargin();
		new_point = new Point();
		new_point.x = 
			(int)(newLocation.getX()*getPageLayout().getScale())+m.width;
		new_point.y = vispaperHeight
			-(int)(newLocation.getY()*getPageLayout().getScale())
		   +m.height;
	}
	
    // The element is moved by the pixel difference from the current component location, in page
    // units, and validateElement then recomputes the bounds from the moved envelope and refreshes
    // the layers and the pane.
    if(new_point!=null){ 	
		// The offset is the pixel difference from the current component location, turned back into
		// page units by dividing by the scale.
		final int dx = new_point.x - getLocation().x;
		final int dy = new_point.y - getLocation().y; 
		getElement().translateElement(dx / mapScale, dy / mapScale);
		validateElement();
	}	
	
   // update element size 
   changed = false;

	// Compared with the envelope after the move; a move alone does not change the width or height.
	changed = isElementSizeChanged(newSize);
	if(debugOutput)
		System.out.println("LayoutElement.updateProperties() "+
			newSize+" element size changed="+changed);

	// The element takes the new size in page points with its top left corner kept where the pane's
	// position put it, through the same call as a resize with the mouse (a graphic's shape and a
	// north arrow are scaled with it). Example: element at (10, 20), new size 300x50 pt gives the
	// envelope (10, 20, 300, 50).
	if(changed){
		final Envelope oldEnv = getElement().getEnvelope();
        getElement().resizeElement(new Envelope(oldEnv.getMinX(), oldEnv.getMinY(),
			newSize.getWidth(), newSize.getHeight()));
        validateElement();
        
		
		if(debugOutput)
			System.out.println("LayoutElementBound ="+getBounds());
		if(debugOutput)
			System.out.println("LaytoutElement'ElementEnvelope = "+getElement().getEnvelope());
	} 

	// When the size changed, validateElement has already refreshed the support layers, so they are
	// refreshed here only for layer-only edits. The bitwise operators evaluate all three flags.
	if((dropshadowFlag | backgroundFlag | borderFlag) & !changed) 
		updateOtherElementLayers();
  }

  	/**
  	 * The old position is taken as (minX, page height - minY), the same bottom-up frame the pane
  	 * uses.
  	 */
  	private boolean isElementPositionChanged(Point2D newPos ){
  		final Envelope env = element.getEnvelope();
  		final double VISPAPER_HEIGHT_IN_POINTS = 
    	getPageLayout().getTemplate().getPage().getHeightInUnit(Page.POINTS);
	
    	// java.awt.Point keeps int coordinates, so setLocation rounds the old position to whole
    	// points.
    	Point2D oldPos = new Point();
		oldPos.setLocation(env.getMinX(),VISPAPER_HEIGHT_IN_POINTS-env.getMinY());

		if(debugOutput)
			System.out.println("LayoutElement.checkElementLocation() new="+
		newPos + " old="+oldPos+" yy="+(int)(VISPAPER_HEIGHT_IN_POINTS-env.getMinY()));
		// The comparison is made in pixels, so sub-pixel differences do not count as a move.
		return  isLocationChanged(oldPos, newPos);
  	}
  
  	private boolean isElementSizeChanged( Dimension2D elementSize){ 		
  		final Envelope env = element.getEnvelope();
  		final Dimension2D oldSize = new MutableDimension();
  		oldSize.setSize(env.getWidth(), env.getHeight());
  		return isSizeChanged( elementSize, oldSize );
  	}

	/**
	 * Each property is compared between the layer and the pane. A null layer value against a
	 * non-null pane value counts as changed, a non-null layer value against a null pane value
	 * fails equals and counts too, and both null counts as unchanged. Gaps are compared as stored,
	 * without the scale.
	 */
	private boolean isBorderChanged(ElementPropertyPane pp){
		return 
		
		(element.getBorderLayer().getXGap()!=pp.getBorderXGap() |
		element.getBorderLayer().getYGap()!=pp.getBorderYGap() |
		(element.getBorderLayer().getPaint()==null && pp.getBorderPaint()!=null)| 
		(element.getBorderLayer().getPaint()!=null && !element.getBorderLayer().
			getPaint().equals(pp.getBorderPaint())) |
		element.getBorderLayer().getRoundingPercentage()!=pp.getBorderRoundingPercentage()|
		(element.getBorderLayer().getStroke()==null && pp.getBorderStroke()!=null) |
		(element.getBorderLayer().getStroke()!=null && !element.getBorderLayer().getStroke()
			.equals(pp.getBorderStroke())));
	}

	/**
	 * Same null and equals rules as isBorderChanged, applied to the offsets, paint, rounding,
	 * outline paint and outline stroke.
	 */
	private boolean isDropshadowChanged( ElementPropertyPane pp ){
		return ( element.getDropshadowLayer().getXOffset()!=pp.getDropshadowXOffset()|
			element.getDropshadowLayer().getYOffset()!=pp.getDropshadowYOffset() |
			(element.getDropshadowLayer().getPaint()==null && pp.getDropshadowPaint() != null) | 
			(element.getDropshadowLayer().getPaint()!=null &&
				!element.getDropshadowLayer().getPaint().equals(pp.getDropshadowPaint())) |
			element.getDropshadowLayer().getRoundingPercentage()!= pp.getDropshadowRoundingPercentage() |
			(element.getDropshadowLayer().getOutlinePaint() == null && pp.getDropshadowOutlinePaint() !=null) |
			(element.getDropshadowLayer().getOutlinePaint() != null && 
				!element.getDropshadowLayer().getOutlinePaint().equals( pp.getDropshadowOutlinePaint() 
				)) |
			(element.getDropshadowLayer().getOutlineStroke() == null 
				&& pp.getDropshadowOutlineStroke() != null) |
			(element.getDropshadowLayer().getOutlineStroke()!=null &&
			!element.getDropshadowLayer().getOutlineStroke().equals(pp.getDropshadowOutlineStroke())
			)); 
	}
	
	/**
	 * Same null and equals rules as isBorderChanged, applied to the background gaps, paint,
	 * rounding and outline.
	 */
	private boolean isBackgroundChanged(ElementPropertyPane pp ){
		return element.getBackgroundLayer().getXGap() !=  pp.getBackgroundXGap()| 
			element.getBackgroundLayer().getYGap() !=   pp.getBackgroundYGap() | 
			(element.getBackgroundLayer().getPaint() == null && pp.getBackgroundPaint() !=null )| 
			(element.getBackgroundLayer().getPaint() !=null && !element.getBackgroundLayer().getPaint()
				.equals(pp.getBackgroundPaint()) )| 
			element.getBackgroundLayer().getRoundingPercentage()!=  pp.getBackgroundRoundingPercentage() |
			(element.getBackgroundLayer().getOutlinePaint() == null && pp.getBackgroundOutlinePaint() != null)|
			(element.getBackgroundLayer().getOutlinePaint()!=null && 
				!element.getBackgroundLayer().getOutlinePaint().equals(pp.getBackgroundOutlinePaint())) |
			(element.getBackgroundLayer().getOutlineStroke() == null && 
				pp.getBackgroundOutlineStroke() != null) |
			(element.getBackgroundLayer().getOutlineStroke()!=null && 
			!element.getBackgroundLayer().getOutlineStroke().equals(pp.getBackgroundOutlineStroke())); 		
	}

  /**
   * Maps the element's page-unit envelope onto the component pixels before the element draws
   * itself.
   */
  public void paintComponent( Graphics g ){
    super.paintComponent(g);

    Graphics2D g2=(Graphics2D)g;
	
	 double lineSize = 1;
	 // For graphic elements the origin shifts by half the line width so the stroke stays inside
	 // the component, which computeBounds widened by the full line width.
	 if( getElement() instanceof GraphicElement ){
		lineSize = ((GraphicElement)getElement()).getSymbolLineSize();
		g2.transform( AffineTransform.getTranslateInstance( lineSize/(double)2, lineSize/(double)2));
	 } 	
	g2.transform( AffineTransform.getScaleInstance((getBounds().getWidth()-lineSize)/getElement().getEnvelope().getWidth(),
							(getBounds().getHeight()-lineSize)/getElement().getEnvelope().getHeight() ));
	 
	  if(element!=null)  
	  	element.draw(g2);

  }
  

  /**
   * Only when infoflags equals ALLBITS exactly, with the image fully loaded and no other bit set,
   * is the component resized to the reported rectangle.
   */
  public boolean imageUpdate(Image img, int infoflags,
                             int x, int y, int width, int height) {
    boolean result = super.imageUpdate( img, infoflags, x, y, width, height );
    if(infoflags==ALLBITS){
        setBounds(x,y,width,height);
    }
    return result;
  }
  
  public void setPopupMenu(BasePopupMenu pm){
  	_popupMenu = pm;
  	if(_popupMenu!=null){
  		_popupMenu.setPageLayout(_layout);
  	}
  }
  
  /**
   * Unlike the property pane, a handler-built menu is not cached, so each call builds a new one.
   * updateComponentTreeUI applies the current look and feel to it.
   */
  public BasePopupMenu getPopupMenu(){
  	BasePopupMenu pm = null;
  	if(_popupMenu!=null)
  		pm = _popupMenu;
  	else {
		ElementHandler elementHandler = 
		PageLayout.getElementHandler(getElement().getClass().getName());
		if(elementHandler !=null ){
			pm = elementHandler.constructContextMenu();
		}
  	}
  	if(pm != null)
  		SwingUtilities.updateComponentTreeUI(pm);
  	return pm;
  }

  public void setPosition(int pos){
  	_position = pos;
  }
  


  public int getPosition(){
  	return _position;
  }
  
  /**
   * setPopupMenu also forwards the current layout, so the two setters can be called in either
   * order.
   */
  public void setPageLayout(PageLayout layout){
  	_layout = layout;
  	if(_popupMenu != null)
  		_popupMenu.setPageLayout(_layout);  	
  }
  
  public PageLayout getPageLayout(){ 
  	return _layout;
  }
  
  
  /**
   * A null frame is ignored. A non-null frame is told which component it surrounds.
   */
  public void setDragResizeFrame(EnvelopeBox dragResizeFrame){
  	if(dragResizeFrame != null){
	  this.dragResizeFrame = dragResizeFrame;
	  dragResizeFrame.setElement(this);
	}    
  }  

  public EnvelopeBox getDragResizeFrame(){
  	return dragResizeFrame;
  }
  
  public DataID getDataID(){
 	return element.getDataID();
  } 

  public void setDataID( DataID dataID){
  	if(debugOutput)
  		System.out.println("LayoutElement.setDataID() "+dataID);
  	// A null id is ignored, leaving the element's current id.
  	if(dataID!=null)	
  		element.setDataID(dataID); 
  }

public void setMinSize(Dimension2D size){
 	if(element!=null) element.setMinSize(size);
}  

public void setZOrder( int order){
	element.setZOrder(order);
} 

public int getZOrder(){
	return element.getZOrder();
}


/*
 * Recomputes the component bounds from the element envelope and
 * refreshes the supporting layers and the property pane.
 */
public void validateElement(){
	// Bounds are set first because the border and background placement read this component's
	// location.
	Rectangle newBounds = computeBounds();
	setBounds(newBounds);
	refreshLayers( newBounds);
}  

public Dimension2D getMinSize(){
 	if(element!=null) return element.getMinSize();
 	else return null;
}
 
 
/**
 * Converts the envelope to pixels: each value is multiplied by the scale and then truncated, and
 * the margin is added, with no y flip. Requires _layout to be set.
 */
private Rectangle computeBounds(){
	Rectangle r = null;
	Envelope extent =  getElement().getEnvelope();
	Dimension s = new Dimension();
	s.width =(int)(extent.width* _layout.getScale());
	s.height = (int)(extent.height * _layout.getScale());
	Point loc =  new  Point();
	
	loc.x=(int)(extent.x*_layout.getScale())+_layout.getLayoutMargin().width;	
	loc.y=(int)(extent.y*_layout.getScale())+_layout.getLayoutMargin().height;  
	if( getElement() instanceof GraphicElement ){
		double symbolLineSize = ((GraphicElement)getElement()).getSymbolLineSize();
		int slineSize2 = (int)(symbolLineSize/2);
		loc.x -= slineSize2;
		loc.y -= slineSize2;
		s.width += (int)symbolLineSize;
		s.height += (int)symbolLineSize;		
	}
	r = new Rectangle(loc, s);
	return r;

}

private void refreshLayers(Rectangle newBounds){
	/*
	 * - update the border, background, drop shadow and drag resize frame
	 * - update PropertyPane if it is active
	 */
	if(debugOutput) System.out.println(
		"\nLayoutElement#resizeElementAndItsSupportLayers() ...begin ");
	if(debugOutput) System.out.println(
		"supplied LayoutElement="+newBounds);

	// Support layers and the drag frame are refreshed before the pane, so the pane reads the final
	// location.
	updateOtherElementLayers();
	updatePropertyPane();
	if(debugOutput) System.out.println(
		"LayoutElement#resizeElementAndItsSupportLayers() ...end\n\n ");
	
} 

/**
 * A null border is ignored, and a new border is rebound to the element. The background and
 * drop-shadow setters below accept null and do not rebind.
 */
public void setElementBorder(BorderComponent border){ 
	if(border != null){
		_border = border;
		_border.setElement(getElement());
	}
}

public BorderComponent getElementBorder(){ return _border;}

public void setElementBackground(BackgroundComponent background){_background = background;}
public BackgroundComponent getElementBackground(){ return _background; }

public void setElementDropshadow(DropshadowComponent dropshadow){_dropshadow = dropshadow;}
public DropshadowComponent getElementDropshadow(){return _dropshadow;}

/**
 * super.clone() succeeds only if the runtime class implements Cloneable. Otherwise the exception
 * is swallowed and null is returned.
 */
public Object clone(){
	LayoutElement le = null;
	try{
		// The copy is shallow, so fields such as the listener vectors are shared with the original
		// until replaced.
		le = (LayoutElement)super.clone();
		// setElement gives the copy a cloned element and new support components bound to the copy.
		le.setElement((Element)element.clone());
		if(debugOutput) System.out.println(
			"LayoutElement.clone() "+getDataID()+" bounds="+getBounds());
	} catch ( CloneNotSupportedException cne ){	
	}
	return le;
}

  public void setUpdateEnvelope(boolean b){
    updateEnvelope=b;
  }

  /**
   * Copies the drag frame and support components into le and rebinds each copy to le's element.
   * When PageLayout.branchCounter is nonzero, each copy is replaced by a new component built for
   * le. Missing components are always replaced by new ones.
   */
  protected void cloneAssociatedLayers(LayoutElement le){
  	final int branchCounter = PageLayout.branchCounter;
  	if(getDragResizeFrame() !=null ) 
  		le.setDragResizeFrame((EnvelopeBox) getDragResizeFrame().clone());
  	if( getElementBorder() != null ){
  		le.setElementBorder((BorderComponent) getElementBorder().clone());
  		le.getElementBorder().setElement(le.getElement());
  		if(branchCounter != 0)
  			le.setElementBorder(new BorderComponent(le));
  	}
  	else
  		le.setElementBorder(new BorderComponent(le));
  		
  	if(getElementBackground() != null ){
  		le.setElementBackground((BackgroundComponent) getElementBackground().clone());
  		le.getElementBackground().setElement(le.getElement());
  		if(branchCounter != 0)
  			le.setElementBackground(new BackgroundComponent(le));
  	}
  	else 
  		le.setElementBackground(new BackgroundComponent(le));
  	if(getElementDropshadow() != null ){
  		le.setElementDropshadow((DropshadowComponent) getElementDropshadow().clone());
  		le.getElementDropshadow().setElement(le.getElement());
  		if(branchCounter != 0)
  			le.setElementDropshadow(new DropshadowComponent(le));
  	}
  	else 
  		le.setElementDropshadow(new DropshadowComponent(le));
  	
  	// Copies the flags from this element onto le's element.
  	le.setPreserveAspectRatio(isPreserveAspectRatio());
  	le.setShowNameOnly(isShowNameOnly());
  }
  
protected void fireElementSelectedEvent(ElementEvent ee){
	ElementListener item =  null;
 	// Listeners are called while the vector's lock is held, so another thread adding or removing a
 	// listener waits until the loop ends.
 	synchronized(elementListeners ){
	 for( int i=0; i<elementListeners.size();i++){
	  	item = (ElementListener)elementListeners.elementAt(i);
	  	item.elementSelected( ee );
	 }
	}
} 
  
  protected void fireElementRemovedEvent(ElementEvent ee){
	ElementListener item =  null;
 	synchronized(elementListeners ){
	 for( int i=0; i<elementListeners.size();i++){
	  	item = (ElementListener)elementListeners.elementAt(i);
	  	item.elementRemoved( ee );
	 }
	}  	
  }
  
/**
 * Property listeners are notified through their elementSelected method, in the order they were
 * added.
 */
protected void firePropertyChangeEvent(PropertyChangeEvent pce){
  	PropertyChangeListener item = null;
  	synchronized(propertyListeners){
	  for(int i=0; i<propertyListeners.size(); i++){
  		item = (PropertyChangeListener) propertyListeners.elementAt(i);
  		item.elementSelected( pce );
  	  }
  	}
 } 
  
/**
 * Border, background and shadow are placed before the drag frame, because the frame unions their
 * bounds. Snapping runs after the frame is placed, because it reads the frame bounds.
 */
protected void updateOtherElementLayers(){ 
	updateElementBorder();
	updateElementBackground();
	updateElementDropshadow();	
	updateDragResizeFrame();
	syncElementWithDragFrame();	

	// invalidate the supporting components so that they are laid out again
	if(getElementBorder() != null) getElementBorder().invalidate();
	if(getElementBackground() != null) getElementBackground().invalidate();
	if(getElementDropshadow() != null) getElementDropshadow().invalidate();
	if(getDragResizeFrame() != null) getDragResizeFrame().invalidate();
	// The invalidated components are laid out again through the page layout, and this component is
	// then repainted.
	getPageLayout().validate();
	repaint();
} 

 /**
  * Requires a drag frame. Snapping may move the frame's rectangle; if it moved, the element is
  * translated by the same pixel distance in page units and validateElement refreshes the layers,
  * which calls back here without snapping again: pixel positions are truncated from page units,
  * so the frame may land a pixel beside the grid line, and snapping again could step it back and
  * forth for ever.
  */
 private void syncElementWithDragFrame(){
	// The frame's location is kept so the snapped rectangle can be compared with it.
	Point loc = getDragResizeFrame().getLocation();
	Rectangle newBounds = new Rectangle(getDragResizeFrame().getBounds());
	
	//
	// snap
	//
	
	getPageLayout().snapToGuides( newBounds );
	
	// The snapping flag lets the nested validateElement call reach this method again without
	// translating a second time.
	if( !snapping && (newBounds.x != loc.x || newBounds.y != loc.y) ){
		snapping = true;
		getElement().translateElement((newBounds.x - loc.x) / getPageLayout().getScale(), (newBounds.y - loc.y) / getPageLayout().getScale());
		validateElement();
		snapping = false;
	}
}

/**
 * Without a drag frame there is nothing to place.
 */
private void updateDragResizeFrame(){
	if(getDragResizeFrame() == null) return;

	Rectangle envBound = new Rectangle(getBounds());
	
	boolean fromElementBound = getElement() instanceof GraphicElement ;
	// For graphic elements the frame hugs the envelope, removing the line width computeBounds
	// added.
	if( fromElementBound ){
    double lineSize = ((GraphicElement)getElement()).getSymbolLineSize();
		envBound = new Rectangle(envBound.x + (int)(lineSize/2),
							 envBound.y + (int)(lineSize/2),
							 envBound.width - (int)lineSize,
							 envBound.height - (int)lineSize);
		if( debugOutput) 
			System.out.println(
      "LayoutElement#updateDragResizeFrame() transform bound= "+
        envBound+" line width="+lineSize);
	}
	
	if(debugOutput) System.out.println(
		"LayoutElement#updateDragResizeFrame() from bound..."+
      "isGraphicElement="+fromElementBound);
	// For other elements the frame covers the component and every present support component, then
	// loses one pixel of width and height.
	if(!fromElementBound){	
		if(debugOutput) System.out.println(" 1 bound=>"+envBound+
                " border bounds="+getElementBorder().getBounds()+
                " border bound="+getElementBorder().getBounds());
		if(getElementBorder() != null)
			envBound = envBound.union(new Rectangle(getElementBorder().getBounds()));
		if(debugOutput) System.out.println(" 2 bound=>"+envBound+ " background bounds="+
      getElementBackground().getBounds()+" background bound="+getElementBackground().getBounds());
		if(getElementBackground() != null)
			envBound =  envBound.union(new Rectangle(getElementBackground().getBounds()));

		if(debugOutput) 			System.out.println(" 3 bound=>"+envBound+
                " drop shadow bounds="+
                getElementDropshadow().getBounds()+" drop shadow bound="+getElementDropshadow().getBounds());
    if(getElementDropshadow() != null)
			envBound =  envBound. union(new Rectangle(getElementDropshadow().getBounds()));

		if(debugOutput) System.out.println(" 4 bound=>"+envBound);
		envBound =new Rectangle(envBound.x, envBound.y, envBound.width-1, envBound.height-1);
	}
	
	// The frame extends 2 pixels above and left of the envelope and 4 below and right. Example:
	// envBound (100, 50, 40, 30) gives frame bounds (98, 48, 46, 36) with an envelope size of
	// 40x30.
	getDragResizeFrame().setEnvelopeSize( envBound.width, envBound.height );
	getDragResizeFrame().setBounds( envBound.x-3+1,
							 envBound.y-3+1,
							 envBound.width+6,
							 envBound.height+6);
	if(debugOutput){
		System.out.println("LayoutElelemnt.updateDragResizeFrame()...."+getBounds());
		System.out.println("DragResizeFrame component bound="+getDragResizeFrame().getBounds());
		System.out.println("DragResizeFrame layer size ="+getDragResizeFrame().getEnvelope().getBounds());
	} 
}

/**
 * Places the border component around this component's location, offset by the gaps and sized from
 * the border layer.
 */
private void updateElementBorder(){ 
	Dimension2D borderSize = null;
	final boolean BORDER_DEBUG = debugOutput ;
	if(element.getBorderLayer()==null) 
	{
		return;
	}	

	
	int strokeWidth= 0;
	if(BORDER_DEBUG) 		
		System.out.println(
		"updateElementBorder() "+(element.getBorderLayer() == null));
	// A stroke adds its truncated width to the size, half on each side, so a wide line is not
	// clipped.
	if(element.getBorderLayer().getStroke()!=null)
		strokeWidth = (int)element.getBorderLayer().getStroke().getLineWidth();
	
	double xGap = element.getBorderLayer().getXGap(); 
	double yGap = element.getBorderLayer().getYGap();	

	// The gap is in page units here and is multiplied by the scale. Example: location x 70, gap 5,
	// scale 2 gives x = 60, and a stroke of 4 moves the bounds to 58 and adds 4 to the width.
	int x = getLocation().x-(int)(xGap * getPageLayout().getScale());
	int y = getLocation().y-(int)(yGap * getPageLayout().getScale());
	
	borderSize = element.getBorderLayer().getLayerSize();

	final int w = (int)(borderSize.getWidth() * getPageLayout().getScale());
	final int h = (int)(borderSize.getHeight() * getPageLayout().getScale()); 	
	
	getElementBorder().setBounds(x-strokeWidth/2,y-strokeWidth/2,
								 w+strokeWidth, h+strokeWidth);

	if(BORDER_DEBUG ) 
		System.out.println("LayoutElement.updateElementBorder()...Frame bounds="+
			getElementBorder().getBounds());
	if(BORDER_DEBUG) 
		System.out.println("LayoutElement.updateElementBorder()...Envelope LayerSize="+
			getElementBorder().getLayerSize() +" "+
			element.getEnvelope().getBounds());
	if(BORDER_DEBUG) 
		System.out.println("LayoutElement.updateElementBorder() xgap="+
		 xGap+" ygap="+yGap	+" "+getLocation()+" "+getSize());
	if(BORDER_DEBUG) 
		System.out.println("LayoutElement.updateElementBorder() "
			+getElementBorder().getBounds() );	
			
}
  
	/**
	 * Same placement as the border, using the background gaps and outline stroke, skipped when no
	 * background component exists.
	 */
	private void updateElementBackground(){
	
	
	if(getElementBackground() != null){
		int strokeWidth= 0;
		if(element.getBackgroundLayer().getOutlineStroke()!=null)
			strokeWidth = (int)element.getBackgroundLayer().getOutlineStroke().getLineWidth();
		double xGap = element.getBackgroundLayer().getXGap(); 
		double yGap = element.getBackgroundLayer().getYGap();	
		int x = getLocation().x-(int)(xGap * getPageLayout().getScale());
		int y = getLocation().y-(int)(yGap * getPageLayout().getScale());        	
		final Dimension2D backgroundSize = element.getBackgroundLayer().getLayerSize();

		final int w = (int)(backgroundSize.getWidth() * getPageLayout().getScale());
		final int h = (int)(backgroundSize.getHeight() * getPageLayout().getScale());	

		getElementBackground().setBounds( x-strokeWidth/2,y-strokeWidth/2,					
									w+strokeWidth, h+strokeWidth
									);
		if( debugOutput){
			System.out.println("LayoutElelemnt.updateElementBackground()....");
			System.out.println("ElementBackground component bound="+getElementBackground().getBounds());
			System.out.println("ElementBackground layer size ="+getElementBackground().getLayerSize());
		}
	}
} 
  
/**
 * Unlike border and background, the shadow is placed from the layer's own location plus its offset
 * in page units, then scaled with the margin added, not relative to this component's location.
 */
private void updateElementDropshadow(){ 
	if(getElementDropshadow() != null){
		int strokeWidth= 0;
		if(element.getDropshadowLayer().getOutlineStroke()!=null)
			strokeWidth = (int)element.getDropshadowLayer().getOutlineStroke().getLineWidth();
		double xOffset = element.getDropshadowLayer().getXOffset(); 
		double yOffset = element.getDropshadowLayer().getYOffset();
		Dimension m = getPageLayout().getLayoutMargin();
		final double mapScale = getPageLayout().getScale();
		Rectangle r = new Rectangle();

		Point2D shadowLocation = element.getDropshadowLayer().getLayerLocation();
		Dimension2D shadowSize = element.getDropshadowLayer().getLayerSize();
		
		r.x = (int)((shadowLocation.getX()+xOffset ) * mapScale) + m.width;
		r.y = (int)((shadowLocation.getY() + yOffset ) * mapScale)+m.height;
		r.width = (int)(shadowSize.getWidth() * mapScale);
		r.height = (int)(shadowSize.getHeight() * mapScale);	

		getElementDropshadow().setBounds( 
			r.x-strokeWidth/2, r.y-strokeWidth/2, 
			r.width+strokeWidth, r.height+strokeWidth);
	}
}
  
  /**
   * Truncates both positions to pixels and reports a change only above one pixel. Example at scale
   * 1: 100.0 to 101.9 gives x1 = 100, x2 = 101 and dx = 1, so no change.
   */
  private boolean isLocationChanged(Point2D oldPos, Point2D newPos){
  	int x1 = (int)(oldPos.getX()* getPageLayout().getScale());
  	int y1 = (int)(oldPos.getY()* getPageLayout().getScale());
  	int x2 = (int)(newPos.getX()* getPageLayout().getScale());
  	int y2 = (int)(newPos.getY()* getPageLayout().getScale());
  	int dx = Math.abs(x2-x1);
  	int dy = Math.abs(y2-y1);
  	if(debugOutput) System.out.println("x1="+oldPos.getX()+" y1="+oldPos.getY()+
									" x2="+newPos.getX()+" y2="+newPos.getY()+
									" dx="+dx+" dy="+dy);
    if(debugOutput) System.out.println("x1="+x1+" y1="+y1+
									" x2="+x2+" y2="+y2+
									" dx="+dx+" dy="+dy);
  	return (dx>1) | (dy>1); 
  }

	/**
	 * A null size always counts as changed. Otherwise both sizes are rounded to pixels and
	 * differences of one pixel or less are ignored.
	 */
	private boolean isSizeChanged(Dimension2D newSize, Dimension2D oldSize){
		if( newSize == null || oldSize == null )	return true;
		int newWidth = (int)(newSize.getWidth()*getPageLayout().getScale()+0.5);
		int newHeight = (int)(newSize.getHeight()*getPageLayout().getScale()+0.5);
		int oldWidth = (int)(oldSize.getWidth()*getPageLayout().getScale()+0.5);
		int oldHeight = (int)(oldSize.getHeight()*getPageLayout().getScale()+0.5);		
		
		int dx = Math.abs(oldWidth - newWidth); 
		int dy = Math.abs(oldHeight - newHeight);
		return (dx > 1) | (dy > 1);
  	}

private void updatePropertyPane(){
	if(debugOutput) System.out.println("LayoutElement.updatePropertyPane() ");
	// Only an existing pane is updated; this does not build one lazily as getPropertyPane does.
	if(_propertyPane!=null  ){
		Point loc = getLocation();
		double scale = getPageLayout().getScale();
		// Inverse of the conversion in updateProperties, with y flipped back to page points.
		// Example: scale 0.5, margin 20, location (70,66), page 792 pt gives (100, 700). The size
		// sent is the element's own, in page points, as the pane loads it and updateProperties
		// applies it (the component of a graphic element is larger by its line width).
		double vispaperHeight = 
      getPageLayout().getTemplate().getPage().getHeightInUnit(Page.POINTS);  
		Dimension m = getPageLayout().getLayoutMargin();
		double xx = (double)(loc.x-m.width)/scale;
		double yy = vispaperHeight-(double)(loc.y-m.height)/scale;
		// Point keeps int coordinates, so the position sent to the pane is rounded to whole
		// points.
		Point2D new_point = new Point();
		new_point.setLocation(xx,yy);		
		
		_propertyPane.setElementPosition( new_point );
		final Envelope env = getElement().getEnvelope();
		_propertyPane.setElementSize( new MutableDimension(env.getWidth(),env.getHeight() ));
	}
}	
  
  public void setContainer( ElementContainer container ){ element.setContainer(container);}
  public ElementContainer getContainer(){ return element.getContainer();}
  public void setDominant( boolean dominant ){ element.setDominant(dominant);}
  public boolean isDominant(){return element.isDominant();}
  public void setBorderLayer( BorderLayer borderLayer ){ element.setBorderLayer( borderLayer );}
  public BorderLayer getBorderLayer(){ return element.getBorderLayer(); }
  public void setBackgroundLayer( BackgroundLayer backgroundLayer ){ element.setBackgroundLayer(backgroundLayer);}
  public BackgroundLayer getBackgroundLayer(){return element.getBackgroundLayer();}
  public void setDropshadowLayer( DropshadowLayer dropshadowLayer ){ element.setDropshadowLayer(dropshadowLayer); }
  public DropshadowLayer getDropshadowLayer(){return element.getDropshadowLayer();} 
  /**
   * With an element, the name goes to the element. The component's own name is set too only when
   * PageLayout.branchCounter is nonzero.
   */
  public void setName(String name){ 
  	if(element!=null) {
  		element.setName(name);
  		if(PageLayout.branchCounter==0) 
  			return;
	}
  	super.setName(name); 
  }
  
  public void setElementName( String name ){element.setName(name);}
  /**
   * Prefers the element's name, so toString and Swing see the element's name rather than the
   * component's.
   */
  public String getName(){ 
  	if(element!=null) return element.getName();
  	else
  		return super.getName();
  }
  public String getElementName(){ return element.getName();}
  public void setPreserveAspectRatio( boolean preserveAspectRatio ){ element.setPreserveAspectRatio( preserveAspectRatio ); }
  public boolean isPreserveAspectRatio(){ return element.isPreserveAspectRatio(); }
  public void setShowNameOnly( boolean showNameOnly ){ element.setShowNameOnly(showNameOnly); }
  public boolean isShowNameOnly(){ return element.isShowNameOnly(); } 
  public boolean isResizable(){ return element.isResizable();}
  public void setResizable( boolean resizable ){ element.setResizable(resizable);}
  /**
   * A LayoutElement always stands for exactly one element.
   */
  public int getElementCount() { return 1; }
  public FeatureGeometry getGeometry(){return element.getGeometry();}
  /**
   * Invalidates the element as well as the component, so both are recomputed on the next layout.
   */
  public void invalidate(){
  	super.invalidate();
  	element.invalidate();
  }
  public void draw(Graphics2D g2){
  	if( debugOutput) System.out.println("LayoutElement.draw(g)...bounds="+getBounds());
  	element.draw(g2);
  }
  public void draw(Graphics2D g2, Symbol sy, int dpi){element.draw(g2,sy,dpi);}
  public void draw(Graphics2D g2, Rectangle r){element.draw(g2,r);}
  public void print(Graphics2D g2, Rectangle r, float pixelAdjustment){ element.print(g2,r,pixelAdjustment);}
  public void setEnvelope(Envelope env){element.setEnvelope(env);}
  /**
   * Uses getName, so it shows the element's name when an element is set.
   */
  public String toString(){ return new String(		"["+this.getClass().getName() +":"+getName()+"]"); }
  
  /**
   * Repaints the whole component on each extent event from the scale bar's map, so the bar follows
   * map zooms and pans.
   */
  class ScaleBarRepainter extends DisplayAdapter{  	
  	public void extent(DisplayEvent e){
  		LayoutElement.this.repaint();
  		if(debugOutput) System.out.println("repainting the scale bar.......");		
  	}
  } 
}
