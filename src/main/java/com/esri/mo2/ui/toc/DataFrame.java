package com.esri.mo2.ui.toc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataID;

import java.util.List;

/**
 * Frame of the table of contents that holds layer nodes. DataFrameEvent.getDataFrame returns one
 * only when the event's node implements this interface.
 */
public interface DataFrame{

  /**
   * Returns the layers in this data frame as a List instance
   */

  public List getLayers();


  /**
   * Returns the active DataFrameStatus
   * @return boolean, true if DataFrame is active, false if not
   */

  public boolean isActive();

  /**
   * Returns the name of the data frame
   */
  public String getDataFrameName();

  /**
   * Sets the name of the dataframe
   */
  public void setDataFrameName(String nm);

  /**
   * Sets the DataID of the related data frame
   */
  public void setDataID(DataID did);

  /**
   * Gets the DataID of the related data frame
   */
  public DataID getDataID();

  /**
   * Sets the active DataFrameStatus
   * @param flag true if DataFrame is active, false if not
   */
  public void setActive(boolean flag);
  
  /**
   * Sets the map extent for this data frame
   */
  public void setMapExtent(Envelope extent);
  
  /**
   * Gets the map extent for this data frame
   */
  public Envelope getMapExtent();

}
