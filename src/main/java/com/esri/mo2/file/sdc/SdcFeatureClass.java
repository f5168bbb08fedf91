/*
 * Exposes the single feature class of an SdcDataset. Its fields are built from the header's
 * logical fields, attributes first and then the first shape field, which also supplies the unit
 * size, extent and feature type. Queries create a FeatureCursor over the header: envelope searches
 * wrap it in an EnvelopeFilterCursor, lookups by id seek to one record, and selections wrap it in
 * a SelectionCursor.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionCursor;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Workspace;

import java.io.IOException;

class SdcFeatureClass extends BaseFeatureClass
{
	
    private SdcReader sdcHeader;
	private SdcDataset sdcDataset;
	private BaseFields attributeFields;
	private double unitSize;


		
	public SdcFeatureClass(SdcDataset dataset) throws IOException
	{
		
		
		sdcDataset = dataset;
		sdcHeader = dataset.getSDCHeader();
	
		attributeFields = new BaseFields();
		
		// add the attribute fields first:
		for (int i=0; i<sdcHeader.getLogicalFieldsNumber(); i++)
		{
			SdcFieldDescriptor fd = sdcHeader.getLogicalFieldDescriptorAt(i);
				
			// Attribute fields keep their header order, and shape fields are left out in this
			// pass.
			if (!(fd instanceof ShapeFieldDescriptor))
			{
				SdcField f = new SdcField(fd);
				attributeFields.addField(f);
			}
		}
		
		// then the first shape field:
		for (int i=0; i<sdcHeader.getLogicalFieldsNumber(); i++)
		{
			SdcFieldDescriptor fd = sdcHeader.getLogicalFieldDescriptorAt(i);
				
			if (fd instanceof ShapeFieldDescriptor)
			{
				ShapeFieldDescriptor sfd = (ShapeFieldDescriptor)fd;
				
				unitSize = sfd.getUnitSize();
				setExtent(sfd.getEnvelope());
				setFeatureType(sfd.getShapeType());
				
				SdcField f = new SdcField(fd);
				attributeFields.addField(f);	
				break;
			}			
		}
		setName(sdcDataset.getName());
		setFields(attributeFields);		
		
		/* set this feature class's coordinate system to be the same as the dataset's */
		setCoordinateSystem(sdcDataset.getCoordinateSystem());
	}
	
	
	public double getUnitSize()
	{
		return unitSize;
	}
	
    
	public Workspace getWorkspace()
    {
		return sdcDataset.getWorkspace();
    }


	/**
	 * filter must not be null, since its sub-fields choose what the cursor reads. The extent goes
	 * both to the FeatureCursor and to the filter cursor, which drops features whose envelope is
	 * disjoint from it. An IOException while the cursor is opened yields null instead of a cursor.
	 */
	public Cursor searchEnvelope(Envelope extent, QueryFilter filter) throws Exception
	{
	
		FeatureCursor sdcCursor;
		EnvelopeFilterCursor envelopCursor = null;
		try
		{
			sdcCursor = new FeatureCursor(this, sdcHeader, filter.getSubFields(), extent);
			envelopCursor = new EnvelopeFilterCursor(sdcCursor, extent);
		}
		catch (IOException e)
		{
			return null;
		}

	
		return envelopCursor;
	}
    
    
  	/**
  	 * A feature the superclass already has is returned first. Otherwise a cursor over all fields
  	 * seeks to the record id, which requires value to be a DataID, and a read failure gives null.
  	 */
  	public Identifiable getData(Comparable value)
    {
		
    	Identifiable feature = super.getData(value);
		
		/* If not cached, read it from the file */
		if(feature == null)
		{
			try
			{
				FeatureCursor cursor = new FeatureCursor(this, sdcHeader, attributeFields, null);
				DataID id = (DataID)value;
				cursor.goTo(id.getID());
			
    			    	
				return (Identifiable)cursor.next();
	    			
			}
			catch (IOException e)
			{
				return null;
			}
		}
	
    	return feature;
			
    }  	
	  	
  	
	public Cursor getSelectedData(SelectionSet on)
	{
		try
		{
			// An IOException while the cursor is opened gives null here as well.
			return new SelectionCursor(new FeatureCursor(this, sdcHeader, attributeFields, null), on);
		}
		catch (IOException e)
		{
			return null;
		}	
	}
}
