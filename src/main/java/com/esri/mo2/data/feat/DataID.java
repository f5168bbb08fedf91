/*
 * Identifies a record by a source string and an integer id; being Comparable lets selection sets
 * sort it.
 */
package com.esri.mo2.data.feat;

import java.io.Serializable;

public interface DataID extends Comparable, Serializable {
	
	public String getSource();
	public int getID();
	
}
