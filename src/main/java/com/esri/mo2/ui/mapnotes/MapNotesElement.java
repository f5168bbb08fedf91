package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.dpy.BaseElement;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.draw.Symbol;

import java.awt.Graphics2D;
import java.io.IOException;
import java.net.URL;

/**
 * A MapNote that wraps an Element and adds a description and a URL to it.
 */
class MapNotesElement extends BaseElement {
	/** String description */
    private String   description;
	/** URL url */
    private URL      url;
	/** Element element */
    private Element  element;


	/**
     * Constructor
	 * @param element	The element to be drawn as a MapNote - e.g. text, image, etc.
	 */
    MapNotesElement(Element element) {
		// There is no null check here. Every delegating method dereferences element, so a null
		// element fails on first use.
		this.element = element;
	} // end c'tor


    /** Moves the wrapped element.
	 */
    public void move(double toX, double toY) {
		element.move(toX, toY);
    }


	/** Performs a <code>Transform</code> on the wrapped element.
	 * @param t	The transform
	 */
    public void transform(Transform t){ element.transform(t); }


	/**
	* Render the wrapped element.
	* @param g2d The Graphics2D object on which to render the MapNote.
	* @param symbol The Symbol to use.
	* @param drawMode The draw mode, passed on to the wrapped element
	*/
	public void draw(Graphics2D g2d, Symbol symbol, int drawMode){
		element.draw(g2d, symbol, drawMode);
	} // end draw(Graphics2D,Symbol,int)



	/** Return the DataID of the wrapped element
	 * @return element.getDataID()
	*/
	public DataID getDataID(){ return element.getDataID(); }



	/**
	 * Sets the DataID of the wrapped element.
	 * @param d	The DataID
	 * @throws IllegalArgumentException if <code>d</code> is null
	 */
	public void setDataID(DataID d){
		// A null DataID is rejected before it reaches the wrapped element.
		if (d == null)
			throw new IllegalArgumentException();
		element.setDataID(d);
	}


	/** Return the geometry of the wrapped element
	 * @return	The geometry
	*/
	public FeatureGeometry getGeometry(){
		return element.getGeometry();
	} // end getGeometry()


	/**
	 * Return the minimum bounding rectangle of the Element in world units
	 * @return	The extent
	 */
	public Envelope getEnvelope(){
		return element.getEnvelope();
	}


    /** Set the text description of the note
	 * @param d	The description
	 */
    public void setDescription(String d){ description = d; }


    /** Get the text description of the note
	 * @return description
	 */
    public String getDescription(){ return description; }



    /** Set the URL which describes the note
	 * @param url	The url
	 */
    public void setURL(URL url){ this.url = url; }


    /** Get the URL which describes the note
	 * @return url
	 */
    public URL getURL(){ return url; }




    /** Clones the MapNotesElement together with its URL and wrapped element.
     */
    public Object clone(){

	    // The URL is rebuilt from its external form so the clone does not share the URL instance.
	    // A MalformedURLException, which is an IOException, is ignored.
	    MapNotesElement e = (MapNotesElement) super.clone();

		if (url != null) {
			String tempUrl = url.toExternalForm();
			try {
				e.url = new URL(tempUrl);
			}
			catch (IOException ex) {}
		}

	    // The wrapped element is cloned too, so moving or transforming the clone leaves the
	    // original as it was. The description String is shared as is.
	    e.element = (Element) element.clone();


	    return e;
	} // end clone()


} // End of class
