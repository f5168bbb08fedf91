package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.PropertiesElement;

/**
 * AimsMapServiceInfo is a java Bean that contains the service environment, properties, layer infos and layout info of a map service.
 */
public class AimsMapServiceInfo {
	private ServiceEnvironmentElement serviceEnvironmentElement;
	private LayerInfoElement[] layerInfos;
	private PropertiesElement propertiesElement;
	private LayOutInfoElement layOutInfoElement;

	/**
	 * Only the service environment is created eagerly. Layer infos, properties and layout stay
	 * null until set.
	 */
	public AimsMapServiceInfo() {
		serviceEnvironmentElement = new ServiceEnvironmentElement();
	}

	/**
	 * @return Returns an ServiceEnvironmentElement
	 */
	public ServiceEnvironmentElement getServiceEnvironmentElement() {
		return serviceEnvironmentElement;
	}

	public void setServiceEnvironmentElement(ServiceEnvironmentElement newServiceEnvironmentElement) {
		serviceEnvironmentElement = newServiceEnvironmentElement;
	}

	/**
	 * @return Returns the layerInfos.
	 */
	public LayerInfoElement[] getLayerInfos() {
		// Returns the stored array itself, so changes made by the caller are visible here.
		return layerInfos;
	}

	/**
	 * @param newlayerInfos
	 *            The layerInfos to set.
	 */
	public void setLayerInfos(LayerInfoElement[] newlayerInfos) {
		layerInfos = newlayerInfos;
	}

	/**
	 * @return Returns the PropertiesElement.
	 */
	public PropertiesElement getPropertiesElement() {
		return propertiesElement;
	}

	/**
	 * @param newPropertiesElement
	 *            The PropertiesElement to set.
	 */
	public void setPropertiesElement(PropertiesElement newPropertiesElement) {
		propertiesElement = newPropertiesElement;
	}

	/**
	 * @return Returns the LayOutInfoElement.
	 */
	public LayOutInfoElement getLayOutInfoElement() {
		return layOutInfoElement;
	}

	/**
	 * @param newLayOutInfoElement
	 *            The LayOutInfoElement to set.
	 */
	public void setLayOutInfoElement(LayOutInfoElement newLayOutInfoElement) {
		layOutInfoElement = newLayOutInfoElement;
	}

}
