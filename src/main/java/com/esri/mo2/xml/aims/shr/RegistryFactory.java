/*
 * Builds XML mapping registries on demand from binding files on the classpath and keeps each one
 * in a static field, so later calls return the same instance. Each getter first makes sure
 * registryClass is resolved. Then, if its own cache field is still null, it opens its resource
 * through that class and parses it with XmlMappingRegistryImpl. The caches are static, so all
 * callers in the JVM share one registry per binding file.
 */
package com.esri.mo2.xml.aims.shr;

import com.esri.axl.mapping.XmlMappingRegistry;
import com.esri.axl.mapping.XmlMappingRegistryImpl;
import com.esri.axl.marshal.UnMarshallingException;
import com.esri.mo2.util.Resource;

import java.io.IOException;
import java.io.InputStream;

public class RegistryFactory {

  /**
   * Private so that the class is used only through its static getters.
   */
  private RegistryFactory() {
    // static factory, not instantiated
  }

  /**
   * One cache per binding file; null means it is not built yet. The field is assigned only after a
   * successful parse, so a failed build leaves it null and the next call tries again.
   */
  static XmlMappingRegistryImpl aimsConfigRegistry = null;
  static XmlMappingRegistryImpl aimsCatalogRegistry = null;
  static XmlMappingRegistryImpl aimsServiceInfoRegistry = null;
  static XmlMappingRegistryImpl spatialQueryRequestRegistry = null;
  static XmlMappingRegistryImpl queryRequestRegistry = null;
  static XmlMappingRegistryImpl imageRequestRegistry = null;
  static XmlMappingRegistryImpl geocodeRequestRegistry = null;
  static XmlMappingRegistryImpl geocodeResponseRegistry = null;
  static XmlMappingRegistryImpl environmentRegistry = null;
  static XmlMappingRegistryImpl mapRegistry = null;
  static XmlMappingRegistryImpl extraRegistry = null;

  public static XmlMappingRegistry getAimsConfigRegistry()
    throws IOException {
    // registryClass is set by the first getter to run and reused by all later ones; every getter
    // repeats this check so any of them can be called first.
    Class cls = registryClass;
    if (cls == null) {
      registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
    }

    if (aimsConfigRegistry == null) {
      // The leading slash makes the path absolute, so the file is looked up from the classpath
      // root rather than relative to this class's package.
      InputStream is =
        cls.getResourceAsStream("/com/esri/mo2/res/xml/axl1binding.xml");
      try {
        aimsConfigRegistry = new XmlMappingRegistryImpl(is, false);
      } catch (Exception e) {
        String msg = Resource.getBundleText("RegistryFactoryException");
        throw new IOException(msg);
      }
    }
    return aimsConfigRegistry;
  }

  public static XmlMappingRegistry getAimsCatalogRegistry()
    throws IOException, UnMarshallingException {
    Class cls = registryClass;
    if (cls == null) {
      registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
    }

    if (aimsCatalogRegistry == null) {
      InputStream is =
        cls.getResourceAsStream("/com/esri/mo2/res/xml/rr_catalog.xml");
      // Here and in the getters below, exceptions from the constructor reach the caller unchanged.
      aimsCatalogRegistry = new XmlMappingRegistryImpl(is, false);
    }
    return aimsCatalogRegistry;
  }

  public static XmlMappingRegistry getAimsServiceInfoRegistry()
    throws IOException, UnMarshallingException {
    Class cls = registryClass;
    if (cls == null) {
      registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
    }

    if (aimsServiceInfoRegistry == null) {
      InputStream is =
        cls.getResourceAsStream("/com/esri/mo2/res/xml/AimsServiceInfo.xml");
      aimsServiceInfoRegistry = new XmlMappingRegistryImpl(is, false);
    }
    return aimsServiceInfoRegistry;
  }

  public static XmlMappingRegistry getSpatialQueryRequestRegistry()
  throws IOException, UnMarshallingException {
  Class cls = registryClass;
  if (cls == null) {
    registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
  }


  if (spatialQueryRequestRegistry == null) {
    InputStream is =
      cls.getResourceAsStream("/com/esri/mo2/res/xml/AimsGetFeatures.xml");
    // Spatial and plain query requests read different files and have separate caches, so building
    // one never builds the other.
    spatialQueryRequestRegistry = new XmlMappingRegistryImpl(is, false);
  }
  return spatialQueryRequestRegistry;
  }

  public static XmlMappingRegistry getQueryRequestRegistry()
  throws IOException, UnMarshallingException {
  Class cls = registryClass;
  if (cls == null) {
    registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
  }

  if (queryRequestRegistry == null) {
    InputStream is =
      cls.getResourceAsStream("/com/esri/mo2/res/xml/AimsGetFeatures1.xml");
    queryRequestRegistry = new XmlMappingRegistryImpl(is, false);
  }
  return queryRequestRegistry;
  }

  public static XmlMappingRegistry getImageRequestRegistry()
  throws IOException, UnMarshallingException {
  Class cls = registryClass;
  if (cls == null) {
    registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
  }

  if (imageRequestRegistry == null) {
    InputStream is =
      cls.getResourceAsStream("/com/esri/mo2/res/xml/AimsGetImage.xml");
    imageRequestRegistry = new XmlMappingRegistryImpl(is, false);
  }
  return imageRequestRegistry;
  }

  public static XmlMappingRegistry getGeocodeRequestRegistry()
  throws IOException, UnMarshallingException {
  Class cls = registryClass;
  if (cls == null) {
    registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
  }


  if (geocodeRequestRegistry == null) {
    InputStream is = cls
      .getResourceAsStream("/com/esri/mo2/res/xml/AimsGeocodeRequest.xml");
    // Geocode requests and geocode responses likewise use two files and two caches.
    geocodeRequestRegistry = new XmlMappingRegistryImpl(is, false);
  }
  return geocodeRequestRegistry;
  }

  public static XmlMappingRegistry getGeocodeResponseRegistry()
  throws IOException, UnMarshallingException {
  Class cls = registryClass;
  if (cls == null) {
    registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
  }

  if (geocodeResponseRegistry == null) {
    InputStream is = cls
      .getResourceAsStream("/com/esri/mo2/res/xml/AimsGeocodeResponse.xml");
    geocodeResponseRegistry = new XmlMappingRegistryImpl(is, false);
  }
  return geocodeResponseRegistry;
  }

  public static XmlMappingRegistry getEnvironmentRegistry()
  throws IOException, UnMarshallingException {
    Class cls = registryClass;
    if (cls == null) {
      registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
    }

    if (environmentRegistry == null) {
      InputStream is =
        cls.getResourceAsStream("/com/esri/mo2/res/xml/EnvironmentBinding.xml");
      environmentRegistry = new XmlMappingRegistryImpl(is, false);
    }
    return environmentRegistry;
  }

  public static XmlMappingRegistry getMapRegistry()
  throws IOException, UnMarshallingException {
    Class cls = registryClass;
    if (cls == null) {
      registryClass = cls = loadClass("com.esri.mo2.xml.aims.shr.RegistryFactory");
    }

    if (mapRegistry == null) {
      InputStream is =
        cls.getResourceAsStream("/com/esri/mo2/res/xml/MapBinding.xml");
      mapRegistry = new XmlMappingRegistryImpl(is, false);
    }
    return mapRegistry;
  }

  static Class loadClass(String s) {
    // Turns the checked ClassNotFoundException into NoClassDefFoundError, which is an Error, so
    // the getters need not declare it.
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Class that every getter uses to open its binding resource; it stays null until the first
   * getter call.
   */
  static Class registryClass;

}
