package com.esri.mo2.cs.geod;

/**
 * A NamedObject represents the base unit of any geodetic shape or object which 
 * has a name associated with it.  Some of the methods in this interface are 
 * repeated in other interfaces and this is just a convenience for categorically associating 
 * a name to a geodetic object. 
 *
 */
public interface NamedObject extends Cloneable
{
	/**
	 * Get the name of the object.  The name is a short way of identifying
	 * an object.
	 *
	 * @return the name.
	 */
	String getName();

	/**
	 * Get a description of the object.
	 *
	 * @return the description.
	 */
	String getDescription();

	/**
	 * Get the long description of the object.
	 *
	 * @return the long description.
	 */
	String getLongDescription();

    
}
