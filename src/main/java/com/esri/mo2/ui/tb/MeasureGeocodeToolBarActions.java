/*
 * Builds the geocode, map-tips and measuring actions for the measure/geocode toolbar and registers
 * them by name in the inherited Actions store. Each nested action keeps a reference to this
 * object. When an action fires, it calls one method on the toolbar held in toolBar and then runs
 * the base Action handling. The constructor registers eight actions, labelled through
 * Resource.getBundleText and given SmallIcon paths from MeasureGeocodeToolBarBeanInfo.
 * addIconActions registers the four unit actions and the clear-totals action again under the same
 * names, this time built with an image file name.
 */
package com.esri.mo2.ui.tb;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.util.Resource;

import java.awt.event.ActionEvent;

class MeasureGeocodeToolBarActions extends Actions {
  /**
   * Every nested action reaches the toolbar through this field of its owner, so it is assigned in
   * the constructor before any action exists.
   */
  MeasureGeocodeToolBar toolBar;
  MeasureGeocodeToolBarBeanInfo beanInfo;

  MeasureGeocodeToolBarActions(MeasureGeocodeToolBar toolBar) {
    super();
    // The SmallIcon values below are read from static fields of MeasureGeocodeToolBarBeanInfo, not
    // through this instance.
    beanInfo = new MeasureGeocodeToolBarBeanInfo();
    this.toolBar = toolBar;
    Action newAction;
    // Each action is built, given its SmallIcon value and registered before newAction is
    // reassigned. The registration order is therefore LocateAddress, MapTips, Measure, the four
    // unit actions, then ClearMeasureTotals.
    newAction = new LocateAddressAction(this, "Actions_Locate_Address___"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.LOCATE_ADDRESS_ICON_SRC); //$NON-NLS-1$
    addAction("LocateAddress", newAction); //$NON-NLS-1$
    newAction = new MapTipsAction(this, "Actions_MapTips"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.MAP_TIPS_ICON_SRC); //$NON-NLS-1$
    addAction("MapTips", newAction); //$NON-NLS-1$
    newAction = new MeasureAction(this, "Actions_Measure"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.MEASURE_ICON_SRC); //$NON-NLS-1$
    addAction("Measure", newAction); //$NON-NLS-1$
    newAction = new MeasureByFeetAction(this, "Actions_Measure_Feet"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.MEASURE_BY_FEET_ICON_SRC); //$NON-NLS-1$
    addAction("MeasureByFeet", newAction); //$NON-NLS-1$
    newAction = new MeasureByMilesAction(this, "Actions_Measure_Miles"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.MEASURE_BY_MILES_ICON_SRC); //$NON-NLS-1$
    addAction("MeasureByMiles", newAction); //$NON-NLS-1$
    newAction = new MeasureByMetersAction(this, "Actions_Measure_Meters"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.MEASURE_BY_METERS_ICON_SRC); //$NON-NLS-1$
    addAction("MeasureByMeters", newAction); //$NON-NLS-1$
    newAction = new MeasureByKilometersAction(this, "Actions_Measure_Kilometers"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.MEASURE_BY_KILOMETERS_ICON_SRC); //$NON-NLS-1$
    addAction("MeasureByKilometers", newAction); //$NON-NLS-1$
    newAction = new ClearMeasureTotalsAction(this, "Actions_Clear_Measure_Totals"); //$NON-NLS-1$
    newAction.putValue("SmallIcon", MeasureGeocodeToolBarBeanInfo.CLEAR_MEASURE_TOTALS_ICON_SRC); //$NON-NLS-1$
    addAction("ClearMeasureTotals", newAction); //$NON-NLS-1$
  }

  /**
   * Registers the feet, miles, meters, kilometers and clear-totals actions again under the keys
   * the constructor already used; Actions.addAction decides what happens to the earlier entries.
   * These use the three-argument constructors, which hand the raw bundle key and an image path to
   * the base Action instead of looked-up text plus a SmallIcon value. LocateAddress, MapTips and
   * Measure are not registered again here.
   */
  void addIconActions() {
    addAction("MeasureByFeet", new MeasureByFeetAction(this, "Actions_Measure_Feet", "tb/meas_feet.gif")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    addAction("MeasureByMiles", new MeasureByMilesAction(this, "Actions_Measure_Miles", "tb/meas_mi.gif")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    addAction("MeasureByMeters", new MeasureByMetersAction(this, "Actions_Measure_Meters", "tb/meas_m.gif")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    addAction("MeasureByKilometers", new MeasureByKilometersAction(this, "Actions_Measure_Kilometers", "tb/meas_km.gif")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    addAction("ClearMeasureTotals", new ClearMeasureTotalsAction(this, "Actions_Clear_Measure_Totals", "tb/clearhighlight.gif")); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
  }

  /**
   * Every nested action in this class has the same two constructor forms and the same owner field;
   * they differ only in the toolbar method they call.
   */
  private static class LocateAddressAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    /**
     * Passes bundleName unchanged, together with imageFileName, to the two-string Action
     * constructor. The two-argument form resolves the key through Resource.getBundleText first.
     */
    public LocateAddressAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public LocateAddressAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    /**
     * The toolbar call comes first and the base Action's actionPerformed second; every action in
     * this class keeps that order.
     */
    public void actionPerformed(ActionEvent event) {
      owner.toolBar.showGeocoder();
      super.actionPerformed(event);
    }
  }

  private static class MapTipsAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public MapTipsAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public MapTipsAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      owner.toolBar.showMapTips();
      super.actionPerformed(event);
    }
  }

  private static class MeasureAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public MeasureAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public MeasureAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    /**
     * This is the only action here that forwards the triggering event to the toolbar, so
     * showMeasureMenu can use it.
     */
    public void actionPerformed(ActionEvent event) {
      owner.toolBar.showMeasureMenu(event);
      super.actionPerformed(event);
    }
  }

  private static class MeasureByFeetAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public MeasureByFeetAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public MeasureByFeetAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    /**
     * The toolbar call takes no arguments, so the event reaches only the base Action handling.
     */
    public void actionPerformed(ActionEvent event) {
      owner.toolBar.measureByFeet();
      super.actionPerformed(event);
    }
  }

  private static class MeasureByMetersAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public MeasureByMetersAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public MeasureByMetersAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      owner.toolBar.measureByMeters();
      super.actionPerformed(event);
    }
  }

  private static class MeasureByMilesAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public MeasureByMilesAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public MeasureByMilesAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      owner.toolBar.measureByMiles();
      super.actionPerformed(event);
    }
  }

  private static class MeasureByKilometersAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public MeasureByKilometersAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public MeasureByKilometersAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    /**
     * Follows the same pattern as the feet, meters and miles actions; only the toolbar method
     * called differs.
     */
    public void actionPerformed(ActionEvent event) {
      owner.toolBar.measureByKilometers();
      super.actionPerformed(event);
    }
  }

  private static class ClearMeasureTotalsAction extends Action {
    private final MeasureGeocodeToolBarActions owner;

    public ClearMeasureTotalsAction(MeasureGeocodeToolBarActions owner, String bundleName,
        String imageFileName) {
      super(bundleName, imageFileName);
      this.owner = owner;
    }

    public ClearMeasureTotalsAction(MeasureGeocodeToolBarActions owner, String bundleName) {
      super(Resource.getBundleText(bundleName));
      this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
      // Clearing goes through the toolbar like the unit actions; the icon path given in
      // addIconActions is the same clearhighlight image the selection toolbar uses for clearing a
      // selection.
      owner.toolBar.clearMeasureTotals();
      super.actionPerformed(event);
    }
  }

}
