/*
 * Checked exception that Shapefile throws when the geometry and attribute files hold different
 * record counts; its message comes from resource keys.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class ShapefileAlignmentException extends IOException
{

	public ShapefileAlignmentException()
	{
		super(Resource.formatMessage0("ShapefileAlignmentException1"));
	}

	public ShapefileAlignmentException(String detail)
	{
		super(Resource.formatMessage1("ShapefileAlignmentException2", detail));
	}
}
