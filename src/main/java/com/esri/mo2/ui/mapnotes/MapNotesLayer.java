package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.client.aims.BaseFolderProxy;
import com.esri.mo2.client.aims.Folder;
import com.esri.mo2.client.aims.FolderItem;
import com.esri.mo2.client.aims.FolderItems;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.Element;
import com.esri.mo2.map.draw.AoLineStyle;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

/**
 * MapNotesLayer can be thought of as a container for a group of MapNotes, which are stored as Elements in a <code>BaseGraphicsLayer</code>.
 * The MapNotesLayer is responsible for sending its Elements to the AIMS server, as well as for providing the layer with a name, etc.
 */
class MapNotesLayer extends BaseGraphicsLayer {

    /** The MapNotesLayer's current state. Can be either: minimized or normal (not minimized).  */
    private int state = normalState;

    /** State constant */
    private static int minimizedState = 1;

    /** State constant */
    private static int normalState = 2;

    /** Boolean value indicating the currently selected status of the MapNotesLayer (not the status of a MapNote in the layer). */
    private boolean selected = false;

    /** The polygon symbol used when the MapNotesLayer is selected. */
    private SimplePolygonSymbol polygonSymbol;

    /** The icon used when the MapNotesLayer is minimized. */
    private ImageIcon icon = new ImageIcon(Resource.getIcon("mn/rt_redline.gif"));

    /** Size in pixels used to pad the visual extent and to offset the minimized icon. */
    private int iconSize = 20;

    /** The URL of the AIMS folder to which a MapNote will be submitted. */
    private URL folderUrl;

    /** The name of the AIMS folder to which a MapNote will be submitted. */
    private String folderName;

	/** The description of the folderItem (layer) being submitted */
	private String details = "";

	/** Determines if the MapNotesLayer is being used on the server side. */
	public boolean isOnServerSide = false;

	/** The name the layer's notes are kept under on the server, once loaded or submitted. */
	String serverName;

    /** Total image size in kbytes of all image elements in this layer */
    private long totalImageSize;


    /** no-argument Constructor is private so MapNotesLayers must have a name */
    private MapNotesLayer() {} // end no-arg c'tor


    /** Constructor
     * @param name the name of the MapNotesLayer.
     */
    public MapNotesLayer(String name){
        // The name is required, since the no-argument constructor is private. submit uses it as
        // the folder item name, and MapNotesGroupLayer.getLayer matches it case-insensitively.
        setName(name);
        polygonSymbol = new SimplePolygonSymbol();
        // The selection outline is drawn with this symbol. With paint set to null it carries no
        // fill paint, only the stroke.
        polygonSymbol.setStroke(AoLineStyle.getStroke(1));
        polygonSymbol.setPaint(null);
    }


	/**
	 *  Add an element to the layer
	 *  @param e		the element
	 *  @return SelectionSet	(Always returns null for BaseGraphicsLayer)
	 *  @see BaseGraphicsLayer#addElement(Element)
	 */
    public synchronized SelectionSet addElement(Element e){
        // The superclass call comes first, then the size of any MapNotesImageElement is added.
        // Adding the same element twice counts its size twice.
        SelectionSet ss = super.addElement(e);
        if ( e instanceof MapNotesImageElement )
            addToTotalImageSize(((MapNotesImageElement)e).getImageSize());
        return ss;
    }


	/**
	 *  Add an element to the layer at zIndex
	 *  @param e		the element
	 *  @param zIndex	the index
	 *  @return SelectionSet	(Always returns null for BaseGraphicsLayer)
	 *  @see BaseGraphicsLayer#addElement(Element, int)
	 */
    public synchronized SelectionSet addElement(Element e, int zIndex){
        // Same bookkeeping as addElement(Element); the z-index has no effect on the image total.
        SelectionSet ss = super.addElement(e, zIndex);
        if ( e instanceof MapNotesImageElement )
            addToTotalImageSize(((MapNotesImageElement)e).getImageSize());
        return ss;
    } // end addElement( with z-index )




	/**
	 * Remove the element from the layer
	 * @param e	- the element to be removed
	 * @see BaseGraphicsLayer#removeElement
	 */
    public synchronized void removeElement(Element e){
        // The size is subtracted whether or not the element is in the layer.
        // subtractFromTotalImageSize keeps the total from going below zero.
        if ( e instanceof MapNotesImageElement )
            subtractFromTotalImageSize(((MapNotesImageElement)e).getImageSize());
        super.removeElement(e);
    }


	/**
	 * Remove all Elements from the layer.
	 * @see BaseGraphicsLayer#removeAllElements
	 */
    public synchronized void removeAllElements(){
        // Clearing the elements and zeroing the total together keeps getTotalImageSize at 0 for an
        // empty layer.
        super.removeAllElements();
        resetTotalImageSize();
    }


	/**
	 * Remove all elements from the layer's SelectionSet
	 */
    public synchronized void removeSelectedElements(){
        // Each element goes through this.removeElement, so the image total drops with it. A null
        // selection set removes nothing.
        SelectionSet ss = getSelectionSet();
        if (ss != null) {
            Iterator iter = ss.iterator();
            while (iter.hasNext()) {
                DataID dataID = (DataID) iter.next();
                // The element is looked up in the selection set's target by its DataID.
                Element element = (Element) ss.getTarget().getData(dataID);
                this.removeElement(element);
            }
        }
    }



	/**
	 *  Set the details
	 *  @param details	The details to set (a description of the layer)
	 */
	public void setDetails(String details) { this.details = details; }



	/**
	 *  Get the details
	 *  @return	String	 The details
	 */
	public String getDetails() { return details; }


	/**
	 *  Set the AIMS folder to which the MapNotes will be submitted to
	 *  @param url	The URL of the folder
	 *  @param name	The name of the folder
	 */
	public void setFolder(URL url, String name){
		folderUrl = url;
		folderName = name;
	}



	/**
	 * Find the minimum covering geographic extent of this layer and set it as the
	 * preferred extent.
	 * @see BaseGraphicsLayer#recalculateExtent
	 */
	public void recalculateExtent(){
		super.recalculateExtent();
	} // end recalculateExtent()




    /**
     * Submit the contents of the layer to the AIMS server.
     */
	public void submit(boolean verbose){

		// folder stays null if any step up to getFolder throws. The exception is logged and submit
		// returns without changing the server folder.
		Folder  folder = null;
		BaseEsrimap newEsriMap = null;


		try{
			System.out.println(Resource.formatMessage1("MapNotesLayer_folder_url____0_", this.folderUrl));
			newEsriMap = new BaseEsrimap(folderUrl);
			BaseFolderProxy folderProxy = new BaseFolderProxy(newEsriMap, folderName);
			folder = folderProxy.getFolder();

			if(verbose){
				// Send a message indicating where the MapNotes have been submitted
				StringTokenizer toker = new StringTokenizer(folderUrl.toString(), "/");
				String protocol = toker.nextToken();
				String url = protocol + "//" + toker.nextToken();

				MessageCentre.get().log(this,
								Resource.formatMessage1("MapNotesLayer_The_MapNotes_have_been_submitted_to__0_",url),
								0);
			}

		}catch(Exception e){MessageCentre.get().log(this,e);}

		// The folder could not be retrieved; the error has already been logged
		if (folder == null)
			return;

		FolderItems fIs = folder.getFolderItems();
		// A layer renamed since its notes were kept on the server takes them from under the old name.
		if (serverName != null && !serverName.equals(this.getName()) && fIs.getFolderItem(serverName) != null){
			try{
				fIs.removeFolderItem(serverName);
			}catch(Exception e){MessageCentre.get().log(this,e);}
		}
		// An item with this layer's name is removed first so the new one replaces it. If removal
		// fails, it is logged and the add is still attempted.
		if (fIs.getFolderItem(this.getName()) != null){
			try{
				fIs.removeFolderItem(this.getName());
			}catch(Exception e){MessageCentre.get().log(this,e);}
		}

		try{
			// The item is named after the layer and described by details, which is "" unless
			// setDetails was called.
			FolderItem fI = new FolderItem(newEsriMap, folderName, this.getName());
			System.out.println(Resource.formatMessage1("MapNotesLayer_mapnotes_details____0_", this.getDetails()));
			fI.setDescription(this.getDetails());
			System.out.println(Resource.formatMessage1("MapNotesLayer_folderItem_description____0_", fI.getDescription()));
			fIs.addFolderItem(fI);
			serverName = this.getName();

            // Elements are sent only after the item has been added to the folder.
            ElementXml.addSerializedElements(this, fI, newEsriMap, folderName);
		}catch(Exception e){MessageCentre.get().log(this,e);}
	} // end submit(boolean)



    /**
     * Any int is accepted. Only minimizedState counts as minimized, and any value other than
     * normalState makes drawWithinScale draw the icon alone.
     */
    public void setState(int state){ this.state = state; }



    /** Sets the layer as minimized indicated by the <code>boolean</code> state.
     * @param minimize   boolean value indicating the current minimized state.
     */
    public void setMinimized(boolean minimize){
        state = minimize ? minimizedState : normalState;
    } // end setMinimized


    /** Returns the current minimized state of the MapNotesLayer.
     * @return boolean Value indicating the current minimized state, <code>true</code> if minimized.
     */
    public boolean isMinimized(){
        return state == minimizedState;
    } // end isMinimized()


    /** Sets the selected state of the MapNotesLayer as <code>state</code>.
     * @param state  boolean value indicating the current selected state.
     */
    public void setSelected(boolean state){ selected = state; }


    /** Returns the current selection state of the MapNotesLayer.
     * @return boolean Value indicating the current selection state, <code>true</code> if selected.
     */
    public boolean isSelected(){ return selected; }


    /** Returns the MapNotesLayer's extent, modified according to the following considerations: <br>
     *  - If the MapNotesLayer contains MapNotes, the extent is modified to include the area covered by these MapNotes. <br>
     *  - If a MapNotesLayer has been minimized, the extent is viewed as having a fixed width and height
     *    and centered on the MapNotesLayer's current extent. Its width and height are determined
     *    by the current size of MapNotesLayer's icon and its current level of magnification.
     *
     * @param t <code>Transform</code> Used to convert the screen distances into world distances.
     * @return Envelope An Envelope, in world coordinates, that defines the MapNotesLayer's extent. Will return <code>null</code>
     * if there is no extent set (i.e. an empty MapNotesLayer).
     */
    public Envelope getVisualExtent(Transform t) {
        // A non-null extent must be a Rectangle2D.Double or the cast throws. A null extent (empty
        // layer) yields null.
        Rectangle2D.Double extent = getExtent();
        if ( extent == null )
            return null;

        if ( isMinimized() ) {
            // When minimized, the visual extent is the point at the centre of the extent, grown
            // by the icon width in world units. It therefore does not depend on how far the
            // notes spread.
            Rectangle2D.Double re = new Rectangle2D.Double(extent.x +extent.width /2,
                                                           extent.y +extent.height/2,  0,  0);
            re = ElementXml.inflateRect(re , t.distance(icon.getIconWidth()));
            return new Envelope(re.x, re.y, re.width, re.height);
        } // end if
        else {
            // Otherwise the extent is padded by iconSize (20 pixels) converted to world units
            // through t.
            Rectangle2D.Double re = ElementXml.inflateRect(extent, t.distance(iconSize));
            return new Envelope(re.x, re.y, re.width, re.height);
        } // end else
    } // end getVisualExtent(Transform)



	/**
	 * Determines if the point <code>p</code> is contained in the visual extent of the MapNotesLayer.
	 * @param t		The transformation used on the map display
	 * @param p		The screen coordinates
	 * @return boolean <code>true</code> if the <code>MapNotesLayer</code>'s visual extent contains the point
	 */
    public boolean containsVisually(Transform t, Point p) {
        // t must map screen to world. It converts the mouse point here and the pixel distances in
        // getVisualExtent, just as drawWithinScale passes the inverse display transform.
        com.esri.mo2.cs.geom.Point pt = t.transform(new com.esri.mo2.cs.geom.Point(p.x, p.y), null);
        Rectangle2D.Double re = getVisualExtent(t);
        if ( re == null )
            return false;
        return re.contains(pt);
    }



     /**
     * Returns the current total image size in kbytes for this layer.
     */
    public long getTotalImageSize(){ return totalImageSize; }

    /**
     * Resets the total image size to 0.
     */
    public void resetTotalImageSize(){ totalImageSize = 0;	 } // end resetTotalImageSize()

    /**
     * Adds <code>elementImageSize</code>, which is the image size in kbytes of a single <code>MapNotesImageElement</code>, to the total image size of this layer.
     */
    public long addToTotalImageSize(long elementImageSize){
        // There is no bound or overflow check. The add and remove overrides pass kbytes from
        // MapNotesImageElement.getImageSize.
        totalImageSize += elementImageSize;
        return totalImageSize;
    } // end addToTotalImageSize(long)


    /**
     * Subtracts <code>elementImageSize</code>, which is the image size in kbytes of a single <code>MapNotesImageElement</code>, from the total image size of this layer.
     */
    public long subtractFromTotalImageSize(long elementImageSize){
        totalImageSize -= elementImageSize;
        // Subtracting more than was added, such as the size of an element never added, would
        // otherwise leave a negative total.
        if (totalImageSize < 0)
            resetTotalImageSize(); // Just in case
        return totalImageSize;
    } // end subtractFromTotalImageSize(long)

    /**
	 *  When a MapNotesLayer is not minimized and not empty (i.e. does not have a null geographic extent)
	 *  its (inherited) drawWithinScale() method is called.
	 *  If a MapNotesLayer is minimized, it is drawn as a small icon.
     */
    public void drawWithinScale(DisplayArea da, int scaleBehavior){
        // An empty layer draws nothing: no notes, no icon and no selection outline.
        if (getExtent() == null)
            return;


        // Any state other than normal draws only the icon. A normal layer draws its notes, and
        // draws the icon as well only when MapNotesToolBar.debugFlag is set.
        boolean drawIcon = true;
        if (state == normalState) {
            super.drawWithinScale(da, scaleBehavior);
            drawIcon = MapNotesToolBar.debugFlag;
        }

        if (drawIcon) {
            Graphics2D g = da.getGraphics();

            // The geographic extent is converted to screen coordinates so the icon can be placed
            // on its centre.
            Rectangle2D.Double extent = da.getTransform().transform(getExtent());

            AffineTransform tran = da.getInverseTransform().toAffine();

            // Translate the origin of the inverse transform for the symbol image so it appears
            // in the middle of rectangular area representing the layer's geographic extent,
            // displaced by a quarter of iconSize
            double xPos = (extent.x + extent.width/2
                           -icon.getIconWidth()/2
                           +iconSize/4);
            double yPos = (extent.y +extent.height/2
                           -icon.getIconHeight()/2
                           -iconSize/4);
            // The halving and iconSize/4 use integer division. With a 16×16 icon and the screen
            // extent centred at (100, 50), xPos = 100 − 8 + 5 = 97 and yPos = 50 − 8 − 5 = 37.
            tran.translate(xPos, yPos);

            g.drawImage(icon.getImage(), tran, null);
        }

        if ( isSelected() ) {
            // The selection outline is drawn last, so it lies over the notes and the icon.
            Envelope ev = getVisualExtent(da.getInverseTransform());
            if ( ev != null )
                polygonSymbol.draw(ev, da.getGraphics(), null);
        } // end if
    } // end drawWithinScale()

} // End of class
