package com.esri.mo2.map.dpy;

import java.util.EventObject;

/**
 * A FeatureSelectionEvent is fired when features of a <code>Layer</code> are selected or cleared.
 * 
 * @see FeatureSelectionListener
 */

public class FeatureSelectionEvent extends EventObject {
  /**
   * Identifier confirming that a feature was selected.
   */
  public static final int FEATURESELECTED = 0;

  /**
   * Identifier confirming that a feature was cleared.
   */
  public static final int FEATURECLEARED = 1;

  /**
   * Expected to be FEATURESELECTED or FEATURECLEARED; the constructor does not check it.
   */
  private int eventId;

  public FeatureSelectionEvent(Layer layer, int id){
    super(layer);
    eventId = id;
  }

  /**
   * Returns the <code>Layer</code> that created this event.
   */
  public Layer getLayer(){
    // The cast always holds because the constructor only accepts a Layer as source.
    return (Layer)getSource();
  }

  /**
   * Returns the type of this event, which is one of the identifiers in this class.
   */
  public int getID(){
    return eventId;
  }
}
