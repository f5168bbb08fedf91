/*
 * Plugs .sdc files into a file catalog. filter turns each .sdc file into a content entry: an
 * SdcContent when the header can be read, and a NoAccessContent when it cannot. Loading the class
 * registers a layer source factory under "SDCfile" and records the class names of the two content
 * types offered, a feature layer and a feature class. SdcContent reads the file's header through
 * SdcReader when it is built, and answers getData by fetching a layer from the SdcLayerSource for
 * the file's folder.
 */
package com.esri.mo2.file.sdc;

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

public class SDCFileHandler implements FileHandler
{
	/**
	 * Index 0 names the feature layer type and index 1 the feature class type; the switch in
	 * SdcContent.getData maps case 0 to a feature layer and case 1 to a dataset, matching this
	 * order.
	 */
	private static String[] classNames;
	static Class featureLayerClass;
	static Class featureClassClass;
	
	static{
		
		// Registration runs once, during static initialisation, so the factory exists only after
		// SDCFileHandler has been loaded.
		LayerSourceRegistry.addFactory("SDCfile", new SdcLayerSourceFactory());
		
		classNames = new String[2];
		// Each Class is loaded on first use and cached in its static field.
		classNames[0] = (featureLayerClass == null
										 ? (featureLayerClass = loadClass("com.esri.mo2.map.dpy.FeatureLayer"))
										 : featureLayerClass).getName();
		 classNames[1] = (featureClassClass == null
										 ? (featureClassClass = loadClass("com.esri.mo2.data.feat.FeatureClass"))
										 : featureClassClass).getName();
	}
	
	
		/**
		 * No content types are offered for creation, and createContent below returns null.
		 */
		public String[] getAvailableContentTypes()
		{
		return new String[0];
   	}
	
		public String getContentDescription(String s)
		{
		   return null;
   	}
	
		public Content createContent(Folder parent, String name, String contentType) throws java.io.IOException
		{
		 return null;
   	}
	
		/**
		 * Null entries are skipped, and each .sdc file is set to null in files after its entry has
		 * been added to boxResources.
		 */
		public void filter(File[] files, LinkedList boxResources)
		{
		for (int i=0; i<files.length; i++)
      	{
         File file = files[i];
         if (file == null) continue;
		 // The suffix check is case-sensitive, so a name ending in ".SDC" is passed over.
		 if (!(file.getAbsolutePath().endsWith(".sdc"))) continue;
         String name = file.getName();
         // Drops the four-character ".sdc" suffix; for example, "roads.sdc" gives the dataset name
         // "roads".
         String datasetName = name.substring(0, name.length() - 4);
         BaseContent content = null;
         try
         {
            content = new SdcContent(file, datasetName);
         }
         catch (Exception e)
         {
            // Any exception while the header is read, not only an IOException, yields a
            // placeholder entry that shows the bad-dataset icon and returns no data.
            content = new NoAccessContent(name);
         }
         boxResources.add(content);
         files[i] = null;
	}
 }
	
	
	static Class loadClass(String classString)
	{
		try
		{
			return Class.forName(classString);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class becomes a NoClassDefFoundError, which fails static initialisation
			// when it is raised from the static block.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	
	private final class NoAccessContent extends BaseContent
	{
				
			private String fileName;
			
			
			public NoAccessContent(String fileName)
			{
				this.fileName = fileName;
			}
			
			
			public String getName()
			{
				return fileName;
			}
			
			
			public String getDescription()
			{
				return ResourceBundle.getResourceText("TypeSdcFile");
			}
			
			
			public Properties getProperties()
			{
				Properties props = super.getProperties();
				
				String accessRight = "No Access Right";
				props.put("Permission", String.valueOf(accessRight));
				
				return props;
			}
			
			
			public Image getIcon()
			{
				return Resource.getIcon("cat/baddataset.gif");
			}
			
			
			public String[] getAvailableContentTypes()
			{
				// Advertises the same types as a readable file, even though getData here returns
				// null.
				return classNames;
			}
			
			
			public Object getData(String contentType) throws IOException
			{
				return null;
			}
	}
	
	
	private final class SdcContent extends BaseContent
	{
				
			private File file;
			private String datasetName;
			private int featureType;
			private int recordsNumber;
			private int blocksNumber;
			private String compressorCodes;
			
			
			/**
			 * The header is read before any field is set; when getFeatureType throws
			 * NoSuchFieldException, construction fails with an IOException that carries a
			 * localised message, and filter falls back to NoAccessContent.
			 */
			public SdcContent(File inFile, String datasetName) throws IOException
			{
				SdcReader header = new SdcReader(inFile, null);
				try
				{
					featureType = header.getFeatureType();
				}
				catch (NoSuchFieldException e)
				{
					throw new IOException(ResourceBundle.getResourceText("SdcNoShapeField"));
				}
				
				file = inFile;
				this.datasetName = datasetName;
				
				recordsNumber = header.getRecordsNumber();
				blocksNumber = header.getBlocksNumber();
				
				collectCompressorCodes(header);
			}
			
			
			/**
			 * Builds a sorted, comma-separated list of the distinct compressor codes across the
			 * physical fields; for example, the codes 3, 1, 3 give "1,3", and no fields give an
			 * empty string.
			 */
			private void collectCompressorCodes(SdcReader header)
			{
				
				int nCodes = header.getPhysicalFieldsNumber();
				IntegerList codeList = new IntegerList(10);
				
				for (int i=0; i<nCodes; i++)
				{
					PhysicalFieldDescriptor field = header.getPhysicalFieldDescriptorAt(i);
					int code = field.getCompressorCode();
					if (0 > codeList.indexOf(code))
					{
						codeList.add(code);
					}
				}
				
				int[] codes = codeList.toArray();
				
				Arrays.sort(codes);
				
				StringBuffer buf = new StringBuffer();
				String separator = "";
				for (int i=0; i<codes.length; i++)
				{
					buf.append(separator);
					buf.append(codes[i]);
					separator = ",";
				}
				compressorCodes = buf.toString();
			}
			
			
			public String getName()
			{
				return file.getName();
			}
			

			public String getDescription()
			{
				return ResourceBundle.getResourceText("TypeSdcFile");
			}
			
			
			public Properties getProperties()
			{
				Properties props = super.getProperties();
				
				String accessRight = "Public Access";
				props.put("Permission", String.valueOf(accessRight));
				// These property keys are localised texts, while "Permission" is a fixed key.
				props.put(ResourceBundle.getResourceText("FilePropSize"), String.valueOf(file.length()));
				props.put(ResourceBundle.getResourceText("FilePropCount"), String.valueOf(recordsNumber));
				props.put(ResourceBundle.getResourceText("SdcBlockCount"), String.valueOf(blocksNumber));
				props.put(ResourceBundle.getResourceText("SdcCompressorCodes"), compressorCodes);
				
				return props;
			}
			
			
			public Image getIcon()
			{
				return ResourceBundle.getDatasetIcon(featureType);
			}
			
			
			public String[] getAvailableContentTypes()
			{
				return classNames;
			}
			
			
			public Object getData(String s) throws IOException
			{
				Object data = null;
				// An unmatched content type falls through the switch and returns null; type 1
				// returns the dataset behind the layer rather than the layer itself.
				switch (findContentType(s))
				{
					case 0:
						data = getFeatureLayer();
						break;
					case 1:
							Layer layer = getLayer();
							data = layer.getLayerInfo().getDataset();
						break;
				}
				return data;
			}
			
			
			private Layer getLayer() throws IOException
			{
				return getLayerSource().getLayer(this.datasetName, this.featureType);
			}
			
			
			private LayerSource getLayerSource() throws IOException
			{
				// The layer source is looked up by the file's parent directory, not by the file
				// itself.
				String path = this.file.getParent();
				return (LayerSource)SdcLayerSource.getLayerSource(path);
			}
			
		
			private Layer getFeatureLayer() throws IOException
			{
				return (FeatureLayer)getLayer();
			}
	}
	
	
	private static final class SdcLayerSourceFactory implements LayerSourceFactory
	{
		public LayerSource constructLayerSource(HashMap contextPropsMap) throws IOException
		{
			// The context map must carry the "directory" and "name" keys; the name becomes the
			// workspace name of the returned source.
			String path = (String)contextPropsMap.get("directory");
			
			BaseLayerSource ls = (BaseLayerSource)SdcLayerSource.getLayerSource(path);
			ls.setWsName((String)contextPropsMap.get("name"));
			return ls;
		}
	}
}
