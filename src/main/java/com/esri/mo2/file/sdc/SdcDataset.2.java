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

//
// CLASS SdcDataset
//
class SdcDataset extends BaseGeoDataset
                                   implements FeatureDataset
{
   public SdcDataset (Workspace workspace, String shortName, String name) throws IOException {
      this.workspace = workspace;
      setName (name);
      // shortName is used as the directory holding name.sdc, name.prj and name.sdi.
      sdcFile = new File (shortName, (new StringBuffer()).append (name).append (".sdc").toString());
      if (!sdcFile.exists() || !sdcFile.isFile())
        throw new FileNotFoundException (sdcFile.getPath());
      // The coordinate system comes from the first line of the .prj file; any failure, including a
      // missing file, falls back to WGS84. It must be set before DataTable is built, which takes
      // it.
      try {
        File file = new File (shortName, (new StringBuffer()).append (name).append (".prj").toString());
        BufferedReader bufferedreader = new BufferedReader (new FileReader (file));
        String inputLine = bufferedreader.readLine();
        setCoordinateSystem (PEFactory.createCoordSys (inputLine));
        bufferedreader.close();
      } catch (Exception ex) {
        setCoordinateSystem (ReferencedCoordinateSystemImpl.WGS84);
      }
      sdcHeader = new DataTable (sdcFile, getCoordinateSystem());
      // The feature class must exist before the .sdi file is read, because unitSize comes from it.
      featureClass = new SdcFeatureClass (this);
      File file = new File (shortName, (new StringBuffer()).append (name).append (".sdi").toString());
      if (file.exists())         {
        IntelBitInputStream intelbitinputstream = new IntelBitInputStream (file);
        double unitSize = featureClass.getUnitSize();
        int i = 0;
        do {
            if (i >= sdcHeader.getBlocksNumber())
              break;
            // Each block has four little-endian ints in file units, scaled by unitSize. For
            // example, unitSize 0.5, xmin 10 and xmax 30 give x 5 and width 10.
            int xmin = intelbitinputstream.readInt();
            int ymin = intelbitinputstream.readInt();
            int xmax = intelbitinputstream.readInt();
            int ymax = intelbitinputstream.readInt();
            sdcHeader.getBlockInformationAt (i).setExtent (new Envelope (xmin * unitSize, ymin *  unitSize, (xmax - xmin) * unitSize, (ymax - ymin ) * unitSize));
            i++;
        } while (true);
        intelbitinputstream.close();
      }
    }

   public DataTable getSDCHeader() {
     return sdcHeader;
   }

   public FeatureClass[] getFeatureClasses() throws Exception {
     FeatureClass fcs[] = new FeatureClass[1];
     fcs[0] = featureClass;
     return fcs;
   }

   public FeatureClass getFeatureClass (int featureType) throws Exception {
     // There is one feature class; any other type gives null.
     if (featureType == featureClass.getFeatureType())
       return featureClass;
     else
       return null;
   }

   public Workspace getWorkspace() {
     return workspace;
   }

   private DataTable sdcHeader;

   private Workspace workspace;

   private File  sdcFile;

   private SdcFeatureClass featureClass;
}
