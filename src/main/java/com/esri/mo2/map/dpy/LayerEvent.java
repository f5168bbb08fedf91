package com.esri.mo2.map.dpy;

import java.util.EventObject;

/**
 * This class is for listeners who need to track changes of layers. The event information includes a reference to the Layer that is the
 * source of the event.
 */

public class LayerEvent extends EventObject {
  /**
   * Identifier confirming that a <code>Layer</code> was added to a <code>Layerset</code>.
   */
  
  public static final int ADD = 0;

  /**
   * Identifier confirming that a <code>Layer</code> was moved in a <code>Layerset</code>.
   */
  
  public static final int MOVE = 1;

  /**
   * Identifier confirming that a <code>Layer</code> was removed from a <code>Layerset</code>.
   */
  public static final int REMOVE = 2;

  /**
   * Identifier confirming that a <code>Layer</code> changed.
   */
  public static final int CHANGE = 3;

  /**
   * Expected to be ADD, MOVE, REMOVE or CHANGE; the constructor does not check it.
   */
  private int eventId;
  
  /**
   * The same reference as the event source, kept with package visibility.
   */
  Layer layer;

  /**
   * Constructs a Layer event with the specified <code>Layer</code>.
   * 
   * @param l The <code>Layer</code> that is the source of the event
   */
  public LayerEvent(Layer l, int id){
    super(l);
    layer = l;
    eventId = id;
  }

  /**
   * Returns the <code>Layer</code> that created this event.
   */
  public Layer getLayer(){
    // Returns the stored field, so no cast of getSource is needed.
    return layer;
  }

  /**
   * Returns the type of this event, which is one of the identifiers in this class.
   */
  public int getID(){
    return eventId;
  }
}
