package com.esri.mo2.file.sdc;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.prj.LayerSourceFactory;
import com.esri.mo2.map.prj.LayerSourceRegistry;
import com.esri.mo2.src.file.FileHandler;
import com.esri.mo2.src.sys.BaseContent;
import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.Folder;
import com.esri.mo2.src.sys.Properties;
import com.esri.mo2.src.sys.ResourceBundle;
import com.esri.mo2.util.IntegerList;
import com.esri.mo2.util.Resource;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

//
// CLASS SDCFileHandler
//
// Registers the SdcLayerSourceFactory with LayerSourceRegistry and
// provides content entries for the .sdc files found in a directory.
//
public class SDCFileHandler implements FileHandler
{
    static { LayerSourceRegistry.addFactory("SDCfile", new SdcLayerSourceFactory()); }

    private static final class SdcLayerSourceFactory implements LayerSourceFactory
    {
        public LayerSource constructLayerSource (HashMap table) throws IOException
        {
            // The factory expects "directory" and "name" string entries in the table.
            BaseLayerSource layerSource = SdcLayerSource.getLayerSource ((String)table.get("directory"));
            layerSource.setWsName ((String)table.get("name"));
            return layerSource;
        }
    }

    // This defines the default types of layers supported when a list of content
    // types is returned by the getAvailableContentTypes method.
    private static String[] featureClassNames = new String[] {
        FeatureLayer.class.getName(),
        FeatureClass.class.getName()
    };

    //
    // This handler offers no content types of its own.
    //
    public String[] getAvailableContentTypes()
    {
        // An empty array, so this handler offers no creatable types.
        return new String[0];
    }

    //
    // No content descriptions are provided.
    //
    public String getContentDescription (String s)
    {
        return null;
    }

    //
    // Content creation isn't supported.
    //
    public Content createContent (Folder folder, String s, String s1) throws IOException
    {
        return null;
    }

    //
    // Adds a content entry for every .sdc file to the list and clears it
    // from the array; files that can't be read get UnreadableSdcContent.
    //
    public void filter (File files[], LinkedList list)
    {
        // Matching is case-sensitive on the ".sdc" suffix. For "roads.sdc" the dataset name is
        // "roads".
        for (int i = 0; i < files.length; i++)
        {
            File f = files[i];
            if (f == null || !f.getAbsolutePath().endsWith(".sdc"))
                continue;
            String fileToSDC = f.getName();
            String sdcName = fileToSDC.substring (0, fileToSDC.length() - 4);
            String propText = null;
            BaseContent cnt;
            // Any exception, not only IOException, still adds an entry, shown as unreadable.
            try { cnt = new SdcFileContent (f, sdcName); }
            catch (Exception ex) { propText = fileToSDC;
            cnt = new UnreadableSdcContent (propText); }
            list.add (cnt);
            // The entry is nulled once handled; this loop skips null entries, so a later pass over
            // the same array will not take it again.
            files[i] = null;
        }
    }

    //
    // UnreadableSdcContent stands for an SDC file that couldn't be read.
    //
    private final class UnreadableSdcContent extends BaseContent
    {
        public UnreadableSdcContent (String s)
        {
            name = s;
        }

        public String getName()
        {
            return name;
        }

        public String getDescription()
        {
            return ResourceBundle.getResourceText ("TypeSdcFile");
        }

        public Properties getProperties()
        {
            Properties properties = super.getProperties();
            properties.put ("Permission", String.valueOf (String.valueOf ("No Access Right")));
            return properties;
        }

        public Image getIcon()
        {
            return Resource.getIcon ("cat/baddataset.gif");
        }

        public String[] getAvailableContentTypes()
        {
            // featureClassNames holds FeatureLayer at index 0 and FeatureClass at index 1,
            // matching the cases in SdcFileContent.getData.
            return featureClassNames;
        }

        public Object getData (String s) throws IOException
        {
            return null;
        }

        private String name;
    }

    //
    // SdcFileContent stands for a readable SDC file.
    //
    private final class SdcFileContent extends BaseContent
    {
        public SdcFileContent(File f, String s) throws IOException {
            // No coordinate system is passed; only header counts, feature type and field
            // descriptors are used here.
            DataTable dataTable = new DataTable (f, null);

            try {
                featureType = dataTable.getFeatureType();
            } catch (NoSuchFieldException ex) {
                // A missing shape field is rethrown as IOException, so filter lists the file as
                // unreadable.
                throw new IOException (ResourceBundle.getResourceText ("SdcNoShapeField"));
            }

            file = f;
            datasetName = s;
            recordsNumber = dataTable.getRecordsNumber();
            blocksNumber = dataTable.getBlocksNumber();
            collectCompressorCodes (dataTable);
        }

        /**
         * Builds a sorted list of distinct compressor codes joined by commas. For example, codes
         * 3, 1, 3 give "1,3"; with no physical fields the result is "".
         */
        private void collectCompressorCodes (DataTable dataTable)
        {
            IntegerList integerList = new IntegerList (10);
            int i = 0;
            do {
                if  (i >= dataTable.getPhysicalFieldsNumber())
                  break;
                int compCode = dataTable.getPhysicalFieldDescriptorAt(i).getCompressorCode();
                if (integerList.indexOf (compCode) < 0)
                    integerList.add (compCode);
                i++;
            } while (true);
            int compCodes[] = integerList.toArray();
            Arrays.sort (compCodes);
            StringBuffer stringbuffer = new StringBuffer();
            String s1 = "";
            int j = 0;
            do {
                if     (j >= compCodes.length)
                  break;
                stringbuffer.append (s1);
                stringbuffer.append (compCodes[j]);
                s1 = ",";
                j++;
            } while (true);
            compressorCodes = stringbuffer.toString();
        }

        public String getName()
        {
            return file.getName();
        }

        public String getDescription()
        {
            return ResourceBundle.getResourceText ("TypeSdcFile");
        }

        public Properties getProperties()
        {
            Properties properties = super.getProperties();
            properties.put ("Permission", "Public Access");
            properties.put (ResourceBundle.getResourceText ("FilePropSize"), String.valueOf (String.valueOf (file.length())));
            properties.put (ResourceBundle.getResourceText ("FilePropCount"), String.valueOf (String.valueOf (recordsNumber)));
            properties.put (ResourceBundle.getResourceText ("SdcBlockCount"), String.valueOf (String.valueOf (blocksNumber)));
            properties.put (ResourceBundle.getResourceText ("SdcCompressorCodes"), compressorCodes);
            return properties;
        }

        public Image getIcon()
        {
            return ResourceBundle.getDatasetIcon (featureType);
        }

        public String[] getAvailableContentTypes()
        {
            return featureClassNames;
        }

        public Object getData (String s) throws IOException
        {
            Object obj = null;
            switch (findContentType (s))
            {
            case 0: // '\0'
                obj = getFeatureLayer();
                break;

            case 1: // '\001'
                obj = getLayer2().getLayerInfo().getDataset();
                break;

            default:
                obj = null;
                break;

            case -1: 
                obj = null;
                break;
            }
            return obj;
        }

        private LayerSource getLayerSource() throws IOException
        {
            // The layer source is looked up by the file's parent directory.
            return SdcLayerSource.getLayerSource (file.getParent());
        }

        private Layer getLayer2() throws IOException
        {
            LayerSource layerSource = getLayerSource();
            Layer layer = layerSource.getLayer (datasetName, featureType);
            return layer;
        }

        private FeatureLayer getFeatureLayer() throws IOException
        {
            FeatureLayer featureLayer = (FeatureLayer)getLayer2();
            return featureLayer;
        }

        private File file;
        private String datasetName;
        private int featureType;
        private int recordsNumber;
        private int blocksNumber;
        private String compressorCodes;
    }

}
