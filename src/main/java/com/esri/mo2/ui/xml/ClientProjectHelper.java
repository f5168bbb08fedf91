package com.esri.mo2.ui.xml;

import com.esri.mo2.map.core.Layout;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.elt.MapElement;
import com.esri.mo2.map.prj.Project;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.util.Environment;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.xml.prj.LayoutProject;
import com.esri.mo2.xml.prj.MapProject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The ClientProjectHelper class provides helper static methods to create client <code>Project</code> objects.
 * 
 */
public class ClientProjectHelper {
    /**
     * Compared against a lower-cased path, so this must stay lower case.
     */
    private static String arcXmlExtension = ".axl"; //$NON-NLS-1$
    /**
     * Loads a project into a given LayoutProject by taking the active map in the PageLayout in the LayoutProject and loading it into the given Map.
     * @param prj the project to load
     * @param map the map to load it into
     * @exception IOException if the map project cannot be read
     */
	public static void loadMapProject(LayoutProject prj, Map map) throws IOException {
		// Any login prompt raised while loading has no owner frame.
		BaseUserCredentialsHandler credHandler = new BaseUserCredentialsHandler(null);
		prj.load(credHandler);
		Map layoutProjectMap = prj.getActiveMapElement().getMap(); 
		// Cleared first, so the target ends with no coordinate system when the project map has
		// none, rather than keeping its old one.
		map.setCoordinateSystem(null);
		map.setMapUnit(layoutProjectMap.getMapUnit());

		if ( layoutProjectMap.getCoordinateSystem() != null)
			map.setCoordinateSystem(layoutProjectMap.getCoordinateSystem());
		
		map.setExtent(layoutProjectMap.getExtent());
		map.setInitialExtent(layoutProjectMap.getInitialExtent());
		map.setExtentLimit(layoutProjectMap.getExtentLimit());
		
		Layerset layerset = map.getLayerset();
		// Existing layers are removed before the project map's layers are added.
		layerset.clear();
        int i=0;
      while (i < layoutProjectMap.getLayerset().size()) {
		   layerset.addLayer(layoutProjectMap.getLayerset().layerAt(i));
			 i++;
        }

	}
	
	/**
	 * Given the path to an ArcXML file that contains a single map in a pagelayout,
	 * this method will load a client project, creating a new Map, and public loading the Map in the file into it.
	 *
         * @param arcXMLPath    the full path of the ArcXML project file
         * @param map    the map to load the ArcXML map into
	 * @return the ArcXML project loaded into the newly created Map.
	 * @exception IOException if the map project cannot be read
	 */
	public static LayoutProject loadMapProject(String arcXMLPath, 
		Map map) throws IOException {
	// log the version of the ArcXML file
    		MessageCentre.get().log(arcXMLPath, "ArcXML version = " + checkArcXmlVersion(arcXMLPath), 0);  //$NON-NLS-1$
		// Environment and layout are registered before the load runs.
		LayoutProject prj = new LayoutProject(arcXMLPath);
		PageLayout layout = new PageLayout();
		prj.setRegisteredEnvironment(new Environment());
		prj.setRegisteredLayout(layout);
		loadMapProject(prj, map);
		return prj;
	}
	/**
	 * Saves the <code>Map</code> object to the given <code>Project</code> object.  
	 * <p>If the project to save into is a <code>com.esri.mo2.xml.prj.LayoutProject</code>, this method puts  a copy of the <code>Map</code> in <code>MapElement</code> and uses that 
	 * <code>MapElement</code> as the active map in the <code>Layout</code> which is then set for the project.</p>
	 *  
         * @param prj the project to save the map into
         * @param map the map to save into the project
	 * @exception IOException if an I/O error occurs
	 */
	public static void saveMapProject(Project prj, Map map) throws IOException {
	  MapProject mp;
	   // A project that is not a LayoutProject must be a MapProject; any other type fails the cast
	   // with ClassCastException.
	   if ( prj instanceof LayoutProject) {
		   LayoutProject lp = (LayoutProject)prj;
		   Layout layout = new PageLayout();
		   // The layout gets map.copy(), not the live map.
		   MapElement me = new MapElement(map.copy());
		   layout.addElement(me);
		   lp.setRegisteredLayout(layout);
	 	   lp.setActiveMapElement(me);  
	   } else {
			mp = (MapProject)prj;
			mp.setRegisteredMap(map);
			mp.save();
	       }
	   prj.save (); 
	}
	
	
	/**
	 * Saves a <code>Map</code> as an ArcXML project to a given path.
         * @param arcXMLPath the full path (including filename) of the ArcXML project file (*.axl)
         * @param map the map to save into the project
	 * @return the resulting LayoutProject that was saved
	 * @exception IOException if an I/O error occurs
	 * @see #saveMapProject(Project, Map)
	 */
	public static LayoutProject saveMapProject(String arcXMLPath, Map map) throws IOException {
		LayoutProject prj = new LayoutProject(arcXMLPath);

		   prj.setRegisteredEnvironment(new Environment());
		   Layout layout = new PageLayout();
		   MapElement me = new MapElement(map.copy());
		   layout.addElement(me);
		   prj.setRegisteredLayout(layout);
	 	   prj.setActiveMapElement(me);  
		   prj.save(); 
		return prj;
	}
	/**
	 * Check whether an AXL file is ArcXML v1
	 * V1 files begin with &lt;!--E
	 * No checking for axf v1 file here
         * @param filePath the full path (including filename) of the ArcXML project file (*.axl)
	 * @return 0 if it an ArcXML v2 file, 1 if it is an ArcXML v1 file, -1 if exception or not axl file
	 */
	public static int checkArcXmlVersion(String filePath) {
		int result = 0;
		byte[] headerBuf = new byte[5];// <!--E
		File fi = null;
		InputStream fis = null;
		BufferedInputStream bis = null;

		// Case-insensitive extension check: "MAP.AXL" is read, while "map.xml" returns -1 without
		// opening the file.
		if ( ! filePath.toLowerCase().endsWith(arcXmlExtension) ) {
			return -1;
		}

		fi = new File(filePath);
		try {
			fis = new FileInputStream(fi);
		} catch ( Exception e ) {
			return -1;
		}
		bis = new BufferedInputStream(fis, 1024);
		try {
			// A file shorter than 5 bytes leaves zeros in the buffer, cannot match, and yields 0.
			bis.read(headerBuf);
		} catch ( Exception e ) {
			try {
				bis.close();
				fis.close();
			} catch ( Exception ignored) {};
			return -1;
		}
		// A file starting with "<!--E" gives 1; one starting with "<?xml" gives 0.
		if ( (headerBuf[0] == '<') && (headerBuf[1] == '!') && 
				(headerBuf[2] == '-') && (headerBuf[3] == '-') && 
				(headerBuf[4] == 'E') ) 
			result = 1;
		// A failure while closing returns -1 even after the header was read.
		try {
			bis.close();
			fis.close();
		} catch ( Exception e ) {
			return -1;
		}

		return result;
	}
	/**
	 * Check whether an AXL file is ArcXML v1
	 * V1 files begin with &lt;!--E
	 * No checking for axf v1 file here
         * @param file the File object	
         * @see File
	 * @return 0 if it an ArcXML v2 file, 1 if it is an ArcXML v1 file, -1 if exception or not axl file
	 */
	public static int checkArcXmlVersion(File file) {
		// Same checks and results as the path version.
		int result = 0;
		byte[] headerBuf = new byte[5];// <!--E
		InputStream fis = null;
		BufferedInputStream bis = null;

		if ( ! file.getAbsolutePath().toLowerCase().endsWith(arcXmlExtension) ) {
			return -1;
		}

		try {
			fis = new FileInputStream(file);
		} catch ( Exception e ) {
			return -1;
		}

		bis = new BufferedInputStream(fis, 1024);
		try {
			bis.read(headerBuf);
		} catch ( Exception e ) {
			try {
				bis.close();
				fis.close();
			} catch ( Exception ignored) {};
			return -1;
		}
		if ( (headerBuf[0] == '<') && (headerBuf[1] == '!') && 
				(headerBuf[2] == '-') && (headerBuf[3] == '-') && 
				(headerBuf[4] == 'E') ) 
			result = 1;
		try {
			bis.close();
			fis.close();
		} catch ( Exception e ) {
			return -1;
		}

		return result;
	}
}
