package com.esri.mo2.file.shp;

/**
 * MultiPartShape is a shape made of one or more parts of points.
 */

public interface MultiPartShape extends Cloneable
{		
  /**
   * Returns the number of parts this shape has.
   */
  public int getNumParts();


  /**
   * Returns the total number of points this shape has.
   */
  public int getNumPoints();


  /**
   * Returns the number of points a part has
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   */
  public int getNumPoints(int iPart);


  /**
   * Returns the x coordinate values of the points for a specific part of
   * the shape.  The amount of coordinates for this part can be 
   * obtained using getNumPoints(int iPart). 
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   */
  public double[] getX(int iPart);


  /**
   * Returns the y coordinate values of the points for a specific part of
   * the shape.  The amount of coordinates for this part can be 
   * obtained using getNumPoints(int iPart). 
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   */
  public double[] getY(int iPart);

  
  /**
   * Returns the x value for a specific point on a part.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param iPt the index of the point,  must be less than 
   * the number of points on the part.
   */
  public double getXAt(int iPart, int iPt);


  /**
   * Returns the y value for a specific point on a part.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param iPt the index of the point,  must be less than 
   * the number of points on the part.
   */
  public double getYAt(int iPart, int iPt);

  
  /**
   * Returns the range of x values of the whole shape in the form
   * of xmin, xmax.
   */
  public double[] getRangeX();


  /**
   * Returns the range of y values of the whole shape in the form
   * of ymin, ymax.
   */
  public double[] getRangeY();


  /**
   * Sets the number of points a part has.  This method should be called
   * immediately after the number of parts is set using setNumParts(), 
   * and before setting any coordinate values.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param numPts must be greater than zero.
   */
  public void setNumPoints(int iPart, int numPts);


  /**
   * Sets the number of parts the shape has.  This method needs to be called
   * before the Shape has been initialized with setX(), setY(), etc, 
   * and before setNumPoints() are called.
   * @param iPart the number of parts, must be greater than zero.
   */
  public void setNumParts(int iPart);



  /**
   * Sets the x coordinate values of the points for a specific part of
   * the shape.  The amount of coordinates for this part must be 
   * set prior to calling this method using setNumPoints(int iPart). 
   * The same number of coordinates must be passed in containined in
   * the input array.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param aXArray the array of x coordinates.
   */
  public void setX(int iPart, double[] aXArray);


  /**
   * Sets the x value for a specific point on a part.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param iPt the index of the point,  must fall within 
   * the range of points set for this part.
   */
  public void setXAt(int iPart, int iPt, double anX);
  

  /**
   * Sets the y coordinate values of the points for a specific part of
   * the shape.  The amount of coordinates for this part must have first
   * been set using setNumPoints(int iPart).  The same number of 
   * coordinates must be passed in contained in the input array.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param aYArray the array of y coordinates.
   */
  public void setY(int iPart, double[] aYArray);


  /**
   * Sets the y value for a specific point on a part.
   * @param iPart the index of the part, must be less than 
   * the amount of parts the shape has.
   * @param iPt the index of the point,  must fall within 
   * the range of points set for this part.
   */
  public void setYAt(int iPart, int iPt, double aY);
  


  /**
   * Creates a clone of this MultiPartShape object. 
   * @return the clone object
   */
  public Object clone();



}
