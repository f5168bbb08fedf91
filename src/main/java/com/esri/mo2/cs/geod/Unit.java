package com.esri.mo2.cs.geod;

/**
 * <code>Unit</code> Defines units of measure for angular and linear measures.
 */
public interface Unit extends NamedObject, GeodeticObject, PEObject, Equivalency {

  /**
   * Returns abbreviation or acronym for this unit.
   */
  String getSuffix();

  /**
   * Returns the default precision for this Unit
   */
  int getDefaultPrecision();

  /**
   * Converts in(type Unit) to MKS equivalent
   * 
   * @param in
   *          Value to convert.
   * @return MKS equivalent
   */
  double convertToMKS(double in) throws ValidationException;

  /**
   * Converts MKS value (Meters, Radians) in to this class type equivalent
   * 
   * @param value
   *          in MKS (Meters, Radians)
   * @return this class type equivalent
   */
  double convertFromMKS(double value);

  /**
   * String counterpart of convertToMKS(double); it can throw NumberFormatException as well as
   * ValidationException.
   */
  double convertToMKS(String in) throws NumberFormatException, ValidationException;

  /**
   * Converts an MKS value into this unit and returns it as text.
   */
  String convertFromMKSToString(double in);

}
