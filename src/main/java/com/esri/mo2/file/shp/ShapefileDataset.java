/*
 * Opens the shp file only long enough to read its extent and shape type. It takes the coordinate
 * system from the first line of the prj file, falling back to WGS84 on any failure. The shape type
 * selects which feature-class index (point, polyline or polygon) this dataset answers, and the
 * dataset holds a single ShapefileFeatureClass built from the same directory and name.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseGeoDataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.DiscoverName;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ShapefileDataset extends BaseGeoDataset implements FeatureDataset
{
	private Workspace workspace;
	private int featureClassIndex;
	private FeatureClass featureClass;
	private FeatureClass[] featureClasses;
	static final String SHP_EXTENSION = ".shp";

	public ShapefileDataset(Workspace workspace, String directory, String name) throws IOException
	{
		String[] extensions = new String[]{"shp", "shx", "dbf", "prj"};
		this.workspace = workspace;
		String path = (new File(directory, name + SHP_EXTENSION)).getAbsolutePath();
		this.setName(name);
		DiscoverName discovered = new DiscoverName(path, extensions, true);
		ShpFile shpFile = new ShpFile(discovered.getName(0), discovered.getName(1));
		shpFile.openReadOnly();
		double[] rangeX = shpFile.getFileRangeX();
		double[] rangeY = shpFile.getFileRangeY();
		int fileType = shpFile.getFileType();
		shpFile.close();
		// Envelope takes the origin, width and height, so an X range of [10, 30] gives x 10 and
		// width 20.
		this.setExtent(new Envelope(rangeX[0], rangeY[0], rangeX[1] - rangeX[0], rangeY[1] - rangeY[0]));

		// Any failure here falls back to WGS84, whether the prj name is missing, the file cannot
		// be read or the text does not parse.
		try
		{
			String prjName = discovered.getName(3);
			BufferedReader reader = new BufferedReader(new FileReader(prjName));
			try
			{
				this.setCoordinateSystem(PEFactory.createCoordSys(reader.readLine()));
			}
			finally
			{
				reader.close();
			}
		}
		catch(Exception e)
		{
			this.setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);
		}

		// map the shape type to point (0), polyline (1) or polygon (2)
		typeCheck:
		{
			switch(fileType)
			{
			case 1:
			case 8:
			case 11:
			case 18:
			case 21:
			case 28:
				this.featureClassIndex = 0;
				break typeCheck;
			case 3:
			case 13:
			case 23:
				this.featureClassIndex = 1;
				break typeCheck;
			case 5:
			case 15:
			case 25:
				this.featureClassIndex = 2;
				break typeCheck;
			default:
				break;
			}

			// Reached only by types not listed above, such as 0, and this rejects the dataset.
			throw new IOException();
		}

		this.featureClasses = new ShapefileFeatureClass[1];
		this.featureClass = new ShapefileFeatureClass(this.workspace, directory, name);
		this.featureClasses[0] = this.featureClass;
	}

	public Workspace getWorkspace()
	{
		return this.workspace;
	}

	/**
	 * Puts the class back into slot 0 on every call, so a caller that overwrote the returned array
	 * gets the class again next time.
	 */
	public FeatureClass[] getFeatureClasses()
	{
		this.featureClasses[0] = this.featureClass;
		return this.featureClasses;
	}

	/**
	 * Returns the class only for its own index; for example, a type-13 file answers index 1, and
	 * index 0 gives null.
	 */
	public FeatureClass getFeatureClass(int index)
	{
		return index == this.featureClassIndex?this.featureClass:null;
	}
}
