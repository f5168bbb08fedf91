package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;

import java.util.HashMap;
import java.util.Vector;

/**
 * <P><code>The LayoutTemplate</code> holds a HashMap of locations (Envelopes) keyed by
 * Element id, and a Page.</P>
 *
 * <P>Locations are stored with <code>setLocation</code> and read back with
 * <code>getLocation</code>. Setting a location for a key that already has one replaces it.</P>
 */
public class LayoutTemplate {

  private HashMap locations = null;
  private Page page = null;

  /**
   * Creates a LayoutTemplate with a new default Page and no locations.
   */
  public LayoutTemplate() {
    this(new Page());
  }

  /**
   * Creates a LayoutTemplate with the specified Page.
   * @param page Page to use as the current Page.
   */
  public LayoutTemplate(Page page) {
    // Initial capacity 5; the map grows as more ids are stored.
    locations = new HashMap(5);
    this.page = page;
  }

  /**
   * Returns the location stored for the specified element id.
   * @param id Layout Element (key) whose location is to be returned.
   * @return Location of the specified element, or null if none is stored.
   */
  public Envelope getLocation(String id) {
    // The cast holds because setLocation only stores Envelopes.
    return (Envelope)(locations.get(id));
  }

  /**
   * Stores the location of the specified Element.
   * @param id Layout Element whose location (Envelope) is being specified.
   * @param en Envelope describing the location of the specified Layout Element.
   */
  public void setLocation(String id, Envelope en) {
    locations.put(id, en);
  }

  /**
   * Sets the current Page to the value specified. The listeners of the previous Page
   * are added to the new one. A null Page is ignored.
   * @param page New Page object.
   */
  public void setPage(Page page) {
    if (page == null) {
      return;
    }
    // Listeners are only added to the new page; the old page keeps them too.
    if (this.page != null) {
      Vector listeners = this.page.getPageListeners();
      for (int i = 0; i < listeners.size(); i++) {
        page.addPageListener((PageListener)listeners.elementAt(i));
      }
    }
    this.page = page;
  }

  /**
   * Convenience method that returns the current Page.
   * @return Current Page.
   */
  public Page getPage() {
    return page;
  }

}
