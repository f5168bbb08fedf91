package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.DataID;

class SdcDataId implements DataID  {

	private int id;

	/**
	 *  Constructs a  SdcDataId  object
	 *
	 *  @param id - an int identifies this DataID.
   */
	public SdcDataId(int id) {
		this.id = id;
	}

	/**
   *  Compares  this object with the specified object for order.
	 *
	 *  @param obj - the Object to be compared.
   *
   *  @return  a negative integer, zero, or a positive integer as this object is less than,
	 *  equal to,  or greater than the specified object. 
   */
	public int compareTo(Object obj) {
		DataID dataID = (DataID)obj;
		int ret = this.getSource().compareTo(dataID.getSource());
		if (ret == 0)
		ret = this.id - dataID.getID();
		return ret;
	}

	/**
   *  Returns the hash code value for this object.
	 *
	 *  @return  the hash code value for this object. 
   */
	public int hashCode() {
		return id;
	}

	/**
	 *  Returns symbolic description of the source of the contained data.
	 *
	 *  @return  symbolic description of the source of the contained data.
   */
	public String getSource() {
		return "SDCReader";
	}

	/**
	 *  Returns the id attribute.
	 *
	 *  @return  identifies this DataID
	 */
	public int getID() {
		return id;
	}
}
