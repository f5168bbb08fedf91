/*
 * Opens one SDC dataset from a directory. The .sdc file must exist; the coordinate system comes
 * from the first line of a .prj file when that can be parsed, and an optional .sdi index supplies
 * per-block extents. The header is read through SdcReader before the single feature class is
 * built, because the feature class constructor reads it back through getSDCHeader.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseGeoDataset;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Workspace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

class SdcDataset extends BaseGeoDataset implements FeatureDataset
{
	
    private Workspace workspace;
	private File sdcFile;
	private SdcReader sdcHeader;
	private SdcFeatureClass featureClass;
	

	public SdcDataset(Workspace workspace, String directory, String name) throws IOException
	{
		
		this.workspace = workspace;
        setName(name);
		
		sdcFile = new File(directory, name + ".sdc");
		// A missing file or a directory aborts construction with a FileNotFoundException naming
		// the path.
		if (!sdcFile.exists() || !sdcFile.isFile())
		{
			/* ...the raw data file does not exist or is not a plain file */
			throw new FileNotFoundException(sdcFile.getPath());
		}
		else
		{
			/* open dataset's associated ".prj" file to get its CS info: */
			try{
				File prjFile = new File(directory, name + ".prj");
				BufferedReader prjReader = new BufferedReader(new FileReader(prjFile));
				try {
					String csNameKey = prjReader.readLine();
					setCoordinateSystem(PEFactory.createCoordSys(csNameKey));
				} finally {
					prjReader.close();
				}
			}
			catch(Exception e){
				// Any failure, including a missing .prj file, falls back to WGS84 instead of
				// failing construction.
				setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84);}
								
			/* ...open dataset's raw data file to read its header: */
			sdcHeader = new SdcReader(sdcFile, getCoordinateSystem());
			featureClass = new SdcFeatureClass(this);
			
			/* ...read in the block extent information from the block index file */
			
			File indexFile = new File(directory, name + ".sdi");
			if (indexFile.exists()) // Get the block extents
			{
				IntelBitInputStream in = new IntelBitInputStream(indexFile);
				// The index stores integer coordinates that are scaled by the feature class's unit
				// size, so the feature class must exist before this loop.
				double extentFactor = featureClass.getUnitSize();
				for (int blockNum = 0; blockNum < sdcHeader.getBlocksNumber(); ++blockNum)
				{
					// Each block has four little-endian 32-bit ints, in the order xmin, ymin,
					// xmax, ymax; an index shorter than the block count ends in an EOFException.
					int xmin = in.readInt();
					int ymin = in.readInt();
					int xmax = in.readInt();
					int ymax = in.readInt();

					BlockInformation blockInfo = sdcHeader.getBlockInformationAt(blockNum);
					// The last two arguments are spans; for example, xmin 10 and xmax 30 with unit
					// size 0.5 give x 5 and width 10.
					blockInfo.setExtent(new Envelope(xmin * extentFactor, ymin * extentFactor, (xmax - xmin) * extentFactor, (ymax - ymin) * extentFactor));
				}
				in.close();
			}
		}
	}
		
	
	public SdcReader getSDCHeader()
	{
		return sdcHeader;
	}
	
	
	public FeatureClass[] getFeatureClasses() throws Exception
	{
		
		FeatureClass[] featureClasses = new FeatureClass[1];
		featureClasses[0] = featureClass;
		return featureClasses;
		
    }
	
	
	public FeatureClass getFeatureClass(int featureType) throws Exception
	{
		
		// Returns the only feature class when its type matches, and null otherwise.
		FeatureClass fc = featureClass.getFeatureType() == featureType ? (FeatureClass) featureClass
															  : null;
		return fc;
		
    }


	public Workspace getWorkspace()
    {
		return workspace;
    }
	 		
	
}
