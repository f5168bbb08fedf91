package com.esri.mo2.ui.qry;

import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.gcd.FindAddress;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The geocoding dialog of the tool bars: it holds a FindAddress panel that matches addresses and
 * shows the matches on the map.
 */
public class GeocodingUI extends JDialog {
  private FindAddress findAddress = new FindAddress();

  public GeocodingUI(Frame parent) {
    super(parent, Resource.getBundleText("GeocodingUI_Title"));
    getContentPane().add(findAddress, BorderLayout.CENTER);
    pack();
    setLocationRelativeTo(parent);
  }

  public void setMap(Map map) {
    findAddress.setMap(map);
  }

  /** The tool bars dispose the dialog to show a new one; its matches leave the map with it. */
  public void dispose() {
    findAddress.cleanup();
    super.dispose();
  }
}
