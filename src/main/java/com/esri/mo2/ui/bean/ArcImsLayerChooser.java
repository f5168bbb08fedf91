/*
 * Modal dialog for picking a service, and one of its layers, from the catalog at a URL, plus
 * static helpers that open a chosen layer without a dialog. setUrl fills the URL field and loads
 * the service list into the service combo. Selecting a service shows its type and loads that
 * service's layers into the layer combo, and selecting a layer shows its type name. A caller can
 * preselect with selectService and then selectLayer, show the dialog, and after it closes read
 * isConfirmed and the getSelected accessors. openLayer takes five strings, opens the service's
 * layer source and returns the layer whose name and type code both match.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;
import com.esri.mo2.client.aims.ServiceDetail;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.LayerInfo;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.ui.cmn.Util;
import com.esri.mo2.util.Resource;
import com.esri.mo2.xml.aims.rr.AimsCatalogService;
import com.esri.mo2.xml.aims.rr.BaseAimsConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ArcImsLayerChooser extends JDialog {
  //==========================================================//
  //BEGIN static final fields                                       
  //==========================================================//

  static final String separator = " - ";

  //==========================================================//
  //BEGIN fields
  //==========================================================//

  BorderLayout dialogLayout = new BorderLayout();
  GridBagLayout gridLayout = new GridBagLayout();
  JLabel urlLabel = new JLabel();
  JLabel serviceLabel = new JLabel();
  JComboBox layerCombo = new JComboBox();
  JLabel layerLabel = new JLabel();
  JTextField urlField = new JTextField();
  JComboBox serviceCombo = new JComboBox();
  JTextField serviceTypeField = new JTextField();
  JTextField layerIdField = new JTextField();
  JPanel buttonPanel = new JPanel();
  JButton okButton = new JButton();
  BorderLayout buttonLayout = new BorderLayout();

  /**
   * Becomes true only when OK is clicked; setUrl clears it, so a reused dialog never reports a
   * confirmation left over from an earlier run.
   */
  private boolean confirmed = false;

  /**
   * The four layer type names accepted by openLayer; getLayerTypeCode maps them to codes 0 to 3.
   */
  static final String POINT = "point";
  static final String LINE = "line";
  static final String POLYGON = "polygon";
  static final String IMAGE = "image";

  //==========================================================//
  //BEGIN ctor                                       
  //==========================================================//

  public ArcImsLayerChooser() {
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private final void showError(Exception ex) {
    JOptionPane.showMessageDialog(this, ex.toString());
  }

  //==========================================================//
  //BEGIN local API                                       
  //==========================================================//

  void setUrl(String url) {
    this.urlField.setText(url);
    // The service list loads synchronously here, before confirmed is reset.
    this.onUrlEntered();
    confirmed = false;
  }

  void selectService(String servicName) {
    this.selectServiceByName(servicName);
  }

  void selectLayer(String layerName, String serviceInfo) {
    selectLayerItem(layerName, serviceInfo);
  }

  String getUrl() {
    return this.urlField.getText();
  }

  //get info about the current service
  String getSelectedServiceName() {
    // Reads from the wrapper object stored in the combo rather than from the displayed text.
    return ((ServiceDetailItem) this.serviceCombo.getSelectedItem()).serviceDetail.getName();
  }

  String getSelectedServiceType() {
    return (((ServiceDetailItem) this.serviceCombo.getSelectedItem()).serviceDetail).getServiceType();
  }

  //get info about the current layer
  String getSelectedLayerName() {
    return (((LayerItem) this.layerCombo.getSelectedItem()).info.getName());
  }

  String getSelectedLayerServiceType() {
    return (((LayerItem) this.layerCombo.getSelectedItem()).getTypeName());
  }

  //==========================================================//
  //BEGIN UI event handlers                                       
  //==========================================================//

  void initComponents() throws Exception {
    JPanel innerPanel = new JPanel();
    innerPanel.setLayout(gridLayout);
    this.getContentPane().setLayout(dialogLayout);
    this.okButton.setText(Resource.getBundleText("OK"));
    this.okButton.addActionListener(new ActionListener() {

              public void actionPerformed(ActionEvent evt) {
                onOkClicked(evt);
              }
            });
    this.buttonPanel.setLayout(this.buttonLayout);
    this.getContentPane().add(innerPanel, BorderLayout.CENTER);
    // Modal, so showing the dialog blocks the caller until onOkClicked hides it.
    this.setModal(true);
    this.urlField.setPreferredSize(new Dimension(300, 21));
    // Read-only, so the URL only changes through setUrl.
    this.urlField.setEditable(false);
    this.layerLabel.setText(Resource.getBundleText("Layer"));
    this.serviceLabel.setText(Resource.getBundleText("Service"));
    this.urlLabel.setText(Resource.getBundleText("URL"));
    this.serviceTypeField.setEditable(false);
    this.layerIdField.setEditable(false);
    // A combo fires a DESELECTED event and then a SELECTED one; the handlers act only on SELECTED.
    serviceCombo.addItemListener(new ItemListener() {

              public void itemStateChanged(ItemEvent e) {
                onServiceChanged(e);
              }
            });

    layerCombo.addItemListener(new ItemListener() {

              public void itemStateChanged(ItemEvent e) {
                onLayerChanged(e);
              }
            });

    // Labels sit in column 1; the URL field spans columns 2 to 4; the combos span columns 2 and 3;
    // the type fields sit in column 4. Rows 1, 2 and 3 hold URL, service and layer.
    innerPanel.add(urlLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    innerPanel.add(serviceLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    innerPanel.add(layerCombo, new GridBagConstraints(2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    innerPanel.add(layerLabel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    innerPanel.add(urlField, new GridBagConstraints(2, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    // An internal padding of 100 makes the service combo wider than its contents.
    innerPanel.add(serviceCombo, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 100, 0));
    innerPanel.add(serviceTypeField, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    innerPanel.add(layerIdField, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    this.buttonPanel.add(this.okButton, BorderLayout.EAST);
    this.setSize(480, 160);
  }

  void onUrlAction(ActionEvent evt) {
    this.onUrlEntered();
  }

  private final void onUrlEntered() {
    String url = this.urlField.getText();
    this.loadServiceList(url);
  }

  private final void loadServiceList(String catalogUrl) {
    // The cursor is reset after the catch, so it is restored on a caught failure as well.
    Util.showWaitingCursor(this, true);
    ServiceDetailItem serviceItem;
    try {
      // Clearing the layers too stops layers from a previous URL from staying listed.
      this.serviceCombo.removeAllItems();
      layerCombo.removeAllItems();
      BaseAimsConnection catalog = new BaseAimsConnection(catalogUrl, "catalog", null, null);
      AimsCatalogService aimsCatalog = new AimsCatalogService(catalog);

      ServiceDetail[] serviceList = aimsCatalog.getServiceList();

      for (int i = 0; i < serviceList.length; i++) {
        //process 1 service info
        serviceItem = new ServiceDetailItem(serviceList[i]);
        // Adding the first item to an empty combo selects it, which fires onServiceChanged and
        // loads that service's layers during this loop.
        this.serviceCombo.addItem(serviceItem); //insert the service item into the drop-down 
      } //for( i )
    } catch (Exception ex) {
      this.showError(ex);
      ex.printStackTrace();
    }
    Util.showWaitingCursor(this, false);
  }

  //attempts to reselect the service specified by name (as a String)
  private final void selectServiceByName(String serviceName) {
    for (int i = 0; i < this.serviceCombo.getItemCount(); i++) {
      // The first exact, case-sensitive match is selected; with no match the selection is
      // unchanged. Changing the selection reloads the layer combo, so a service must be selected
      // before a layer.
      if (((ServiceDetailItem) this.serviceCombo.getItemAt(i)).serviceDetail.getName().equals(serviceName) == true) {
        this.serviceCombo.setSelectedIndex(i);
        break;
      }
    } //for( i )
  }

  void onServiceChanged(ItemEvent evt) {
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      ServiceDetailItem srvItem = (ServiceDetailItem) this.serviceCombo.getSelectedItem();
      this.serviceTypeField.setText(srvItem.serviceDetail.getServiceType());
      this.loadLayers();
    }
  }

  void onLayerListAction(ActionEvent evt) {
    this.loadLayers();
  }

  private final void loadLayers() {
    Util.showWaitingCursor(this, true);

    try {
      String url = this.urlField.getText();
      this.layerCombo.removeAllItems();

      // The layer list always follows the service currently selected in the combo.
      ServiceDetailItem serviceItem = (ServiceDetailItem) this.serviceCombo.getSelectedItem();

      //load the info of available layers
      this.loadLayerInfos(url, serviceItem.serviceDetail.getName(), serviceItem.serviceDetail.getServiceType());
    } catch (Exception ex) {
      this.showError(ex);
      ex.printStackTrace();
    }
    Util.showWaitingCursor(this, false);
  }

  //returns the layer source of an ImageServer or FeatureServer service
  private final static com.esri.mo2.map.dpy.LayerSource openLayerSource(String url, String srvName, String srvType)
          throws java.io.IOException {
    BaseLayerSource src = null;

    // Only these two service types are handled; any other raises an IOException with a localized
    // message. The dialog and openLayer share this check.
    if (srvType.equals("ImageServer")) {
      src = ImageServer.getLayerSource(url, srvName, null, null);
    } else if (srvType.equals("FeatureServer")) {
      src = FeatureServer.getLayerSource(url, srvName, null, null);
    } else {
      throw new java.io.IOException(Resource.formatMessage1("UnknownServiceType", srvType));
    }
    return src;
  }

  private final void loadLayerInfos(String url, String srvName, String srvType)
          throws Exception {
    //get MO2 service proxy

    LayerSource src = openLayerSource(url, srvName, srvType);
    LayerInfo info[] = src.getLayerInfo();

    // Layers are listed in source order, and the first one added becomes selected, which fires
    // onLayerChanged.
    for (int i = 0; i < info.length; i++) {
      LayerItem layerItem = new LayerItem(info[i]);
      this.layerCombo.addItem(layerItem);
    } //for( i )
  } //loadLayerInfos()

  //Returns the Layer named openLayersParams[3] with the type openLayersParams[4]. The parameters are:  AimsUrl, ServiceName, ServiceType, LayerName, LayerType 
  //The Map object is not touched 
  static final com.esri.mo2.map.dpy.Layer openLayer(String openLayersParams[]) throws java.io.IOException {
    com.esri.mo2.map.dpy.Layer mapLayer = null;

    String url = openLayersParams[0];
    String srvName = openLayersParams[1];
    String srvType = openLayersParams[2];
    String arcIMSLayerName = openLayersParams[3];

    String arcIMSLayerType = openLayersParams[4];

    //map the layer type name to its type code
    int layerType = getLayerTypeCode(arcIMSLayerType);

    // A type name outside the four constants is rejected before any server request is made.
    if (layerType < 0) {
      //throw an error - invalid layer type
      throw new java.io.IOException(Resource.formatMessage1("InvalidLayerType", arcIMSLayerType));
    }

    //get the <com.esri.mo2.map.dpy> Layer objects for the desired server
    LayerSource layerSource = openLayerSource(url, srvName, srvType);
    com.esri.mo2.map.dpy.Layer[] mapLayers = layerSource.getLayers();

    LayerInfo info;
    // Linear search that takes the first layer whose info name equals the requested name and whose
    // type equals the code. For example, the type "point" gives code 0, so only the first type-0
    // layer with that name is returned.
    for (int i = 0; i < mapLayers.length; i++) {
      mapLayer = mapLayers[i];
      info = mapLayer.getLayerInfo();
      if (info.getName().equals(arcIMSLayerName) == true &&
              info.getType() == layerType) {
        //the layerInfo describes the desired layer 
        //rename the layer to the requested layer name
        mapLayer.setName(arcIMSLayerName);

        //return this Layer
        return mapLayer;
      }
    } //for( i )

    // Reached when no layer matches, including when the source has no layers; the message names
    // the layer and type that were requested.
    throw new java.io.IOException(Resource.getBundleText("LayerNotFound") +
            " (" + arcIMSLayerName + "," + arcIMSLayerType + ")");
  } //openLayer()

  void onLayerChanged(ItemEvent evt) {
    if (evt.getStateChange() == ItemEvent.SELECTED) {
      LayerItem item = (LayerItem) this.layerCombo.getSelectedItem();
      this.layerIdField.setText(String.valueOf(item.getTypeName()));
    }
  }

  //attempts to re-select the layer specified by layerName 
  private final void selectLayerItem(String layerName, String serviceTypeName) {
    LayerItem item;
    for (int i = 0; i < this.layerCombo.getItemCount(); i++) {
      item = (LayerItem) this.layerCombo.getItemAt(i);
      // Both the layer name and the type name must match; the first match is selected, which fires
      // onLayerChanged.
      if (item.info.getName().equals(layerName) == true &&
              item.getTypeName().equals(serviceTypeName) == true) {
        this.layerCombo.setSelectedIndex(i);
        break;
      }
    } //for( i )
  }

  void onOkClicked(ActionEvent evt) {
    // Set before hiding, so the flag is already true when the blocked caller resumes after the
    // modal dialog closes.
    this.confirmed = true;
    this.hide();
  }

  //==========================================================//
  //BEGIN accessors                                       
  //==========================================================//

  boolean isConfirmed() {
    return this.confirmed;
  }

  //==========================================================//
  //BEGIN helper functions                                       
  //==========================================================//

  /*
   * converts the layer type name to its type code, or -1 if it is unknown
   */
  static final int getLayerTypeCode(String layerType) {
    // The four constants differ, so at most one test matches even without else. For example,
    // "line" gives 1, while "Line" gives -1 because equals is case-sensitive.
    int typeCode = -1;
    if (layerType.equals(POINT) == true) {
      typeCode = 0;
    }
    if (layerType.equals(LINE) == true) {
      typeCode = 1;
    }
    if (layerType.equals(POLYGON) == true) {
      typeCode = 2;
    }
    if (layerType.equals(IMAGE) == true) {
      typeCode = 3;
    }
    return typeCode;
  }
}
