package com.esri.mo2.ui.mapnotes;

import com.esri.mo2.ui.bean.Map;

/**
 *  All MapNotes tools have to implement this interface, so that the MapNotesTool can find the appropriate
 * MapNotes function to call as it initializes.
 */
interface MapNotesSubTool {

	/**
	 *  Set the input mode for the tool
	 *  @param drawState		The mode
	 */
	void setMode(int drawState);


	/**
	 *  Construct a MapNotesTool
	 *  @param mode		The mode
	 */
	MapNotesSubTool constructSubTool(int mode);



	/**
	 *  Set the reference to the main map
	 *  @param mainMap	The main map
	 */
	void setMainMap(Map mainMap);


	/**
	 *  Set the reference to the MapNotes session
	 *  @param mapnotesTool	The MapNotes session
	 */
	void setMapNotesTool(MapNotesTool mapnotesTool);

} // end interface
