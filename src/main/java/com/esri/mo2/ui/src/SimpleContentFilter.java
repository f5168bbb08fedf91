package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.src.sys.ContentUtility;
import com.esri.mo2.src.sys.ResourceBundle;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * SimpleContentFilter implements a basic filter that can be used with 
 * ContentChooser or any other component that requires the
 * application of ContentFilters.  This filter uses the names of the
 * ContentType to apply the filter to the list of Contents shown in the
 * ContentChooser.
 * <br>
 * The following example creates a filter that will accept all layers and
 * tables.  The ContentChooser GUI it will show the part of the description
 * of the filter in the drop-down filter box.
 * <PRE>
  ...
 ContentChooser chooser = new ContentChooser();
 chooser.setAcceptAllContentFilterUsed(false);
 SimpleContentFilter filter = new SimpleContentFilter(Layer.class.getName(), "All Layer/FeatureLayer/DLayer");
 filter.addContentType(Table.class.getName(), ".dbf files");
 chooser.addChoosableContentFilter(filter);
 ...
 * </PRE>
 * Followings are the content type name you can use for different content types:
 * <PRE>
 * Layer					= com.esri.mo2.map.dpy.Layer 
 * Table			      	= com.esri.mo2.data.feat.Table
 * FeatureCLass	        	= com.esri.mo2.data.feat.FeatureClass
 * Geocoder                	= com.esri.mo2.data.gcd.Geocoder
 * Image                   	= com.esri.mo2.map.img.ImageClass
 * </PRE>
 */
public class SimpleContentFilter implements ContentFilter {

  /**
   * types and descriptions are parallel lists: entry i of each was added by the same
   * addContentType call.
   */
  private LinkedList types = new LinkedList();
  private LinkedList descriptions = new LinkedList();

  /**
   * Creates a SimpleContentFilter, but no content types will
   * be applied since none have been defined.
   */
  public SimpleContentFilter(){
  }

  /**
   * Creates a SimpleContentFilter with the given content type
   * string applied and an empty description.
   */
  public SimpleContentFilter(String type){
    this();
    addContentType(type);
  }

  /**
   * Creates a SimpleContentFilter with the given content type
   * and its description.  The description gets trimmed before
   * being assigned.
   */
  public SimpleContentFilter(String type, String description){
    this();
    // description must not be null, since trim() is called on it.
    addContentType(type, description.trim());
  }

  /**
   * The toString method gives the filter a good GUI description.  This
   * implementation is based on all of the filter's description entries.
   */
  public String toString(){
    // Empty or null descriptions are skipped so no stray separators appear. "Layers", "" and
    // "Tables" give "Layers, Tables"; a filter with no descriptions shows as an empty string.
    String desc = "";

    Iterator itr = descriptions.iterator();
    String prefix = "";
    while(itr.hasNext()){
      String nextDesc = (String)itr.next();
      if (nextDesc != null && nextDesc.length() > 0){
        desc = desc + prefix + nextDesc;
        prefix = ", ";
      }
    }
    return desc;
  }

  /**
   * Adds the specified content name to the filter
   * without specifying a description.  The description
   * will be blank.
   */
  public void addContentType(String type){
    addContentType(type, "");
  }

  /**
   * Adds the content type to the filter and its description as well.
   */
  public void addContentType(String type, String description){
    // Duplicates are kept, and only the first matching type matters in accept.
    types.add(type);
    descriptions.add(description);
  }

  /**
   * Indicates whether this filter will show the contents based on
   * its content type and the filter's list of content type names.
   */
  public boolean accept(Content content){
    boolean retVal = false;

    int numTypes = types.size();
    String[] availTypes = content.getAvailableContentTypes();
    int numAvail = availTypes.length;

    // A filter with no types, or a Content with no available types, is always rejected.
    if (numTypes <= 0 || numAvail <= 0){
      return retVal;
    }

    String[] typeArray = new String[numTypes];
    types.toArray(typeArray);
    // The loop stops at the first configured type found among the Content's types; a non-negative
    // index from findContentType counts as found.
    for (int i=0; i<typeArray.length && false == retVal; i++){
      int result = ContentUtility.findContentType(typeArray[i], availTypes);
      retVal = (result >= 0);
    }
    return retVal;
  }

  /**
   * Two filters are considered equal if they contain the same content
   * content names irregardless of the description or the order of the
   * entries in their list.
   */
  public boolean equals(Object obj){
    boolean retVal = false;
    if (obj instanceof SimpleContentFilter){
      SimpleContentFilter filter = (SimpleContentFilter)obj;
      // Checking containment both ways compares the types as sets. Order, duplicates and
      // descriptions do not affect equality, so ["A","A","B"] equals ["B","A"].
      retVal = containsAll(filter.getTypes(), this.getTypes());
      retVal = retVal && containsAll(this.getTypes(),filter.getTypes());
    }
    return retVal;
  }

  /**
   * The live list is returned, so callers share it with this filter.
   */
  LinkedList getTypes(){
    return types;
  }

  private boolean containsAll(LinkedList mainlist, LinkedList sublist){
    boolean retVal = true;
    Iterator itr = sublist.iterator();

    while(retVal && itr.hasNext()){
      retVal = mainlist.contains(itr.next());
    }

    return retVal;
  }
    /**
     * These cache the classes loaded by name in the nested filters below, so each is looked up at
     * most once.
     */
    static Class layerClass;
    static Class tableClass;
    static Class featureClassClass;
    static Class geocoderClass;
    static Class imageClass;

     static Class classForName(String name){
      try{ return Class.forName( name ); 
      } catch ( ClassNotFoundException e ){ 
        throw new NoClassDefFoundError( e.getMessage() );
      }
    } 
    
    /**
     * Any object that is a Layer will be shown.
     */
     public static class Layers extends SimpleContentFilter {
       public Layers(){
         // The filter type is the fully qualified class name. If the class is missing,
         // construction fails with NoClassDefFoundError.
         super( 
           ( SimpleContentFilter.layerClass == null ?
             ( SimpleContentFilter.layerClass = classForName( "com.esri.mo2.map.dpy.Layer" ) ) : SimpleContentFilter.layerClass ).getName(), 
           ResourceBundle.getResourceText("Filter_Type_Layers") 
         );
       }
     }

    /**
     * Anything that is a table will be shown if it uses this filter.
     */
     public static class Tables extends SimpleContentFilter {
       public Tables(){
         super( 
           ( SimpleContentFilter.tableClass == null ?
             ( SimpleContentFilter.tableClass = classForName( "com.esri.mo2.data.feat.Table" ) ) : SimpleContentFilter.tableClass ).getName(), 
           ResourceBundle.getResourceText("Filter_Type_Tables") 
         );
       }
     }

    /**
     * Anything that is a feature class will be shown if it uses
     * this filter.
     */
     public static class FeatureClasses extends SimpleContentFilter {
       public FeatureClasses(){
         super( 
           ( SimpleContentFilter.featureClassClass == null ?
             ( SimpleContentFilter.featureClassClass = classForName( "com.esri.mo2.data.feat.FeatureClass" ) ) : SimpleContentFilter.featureClassClass ).getName(), 
           ResourceBundle.getResourceText("Filter_Type_FeatureClasses") 
         );
       }
     }

    /**
     * Anything that is a geocoder will be shown in a list if this filter
     * is used.
     */
     public static class Geocoders extends SimpleContentFilter {
       public Geocoders(){
         super( 
           ( SimpleContentFilter.geocoderClass == null ?
             ( SimpleContentFilter.geocoderClass = classForName( "com.esri.mo2.data.gcd.Geocoder" ) ) : SimpleContentFilter.geocoderClass ).getName(), 
           ResourceBundle.getResourceText("Filter_Type_Geocoders") 
         );
       }
     }

    /**
     * Anything that is an image will be shown in the ContentChooser
     * when this filter is used.
     */
     public static class Images extends SimpleContentFilter {
       public Images(){
         super( 
           ( SimpleContentFilter.imageClass == null ?
             ( SimpleContentFilter.imageClass = classForName( "com.esri.mo2.map.img.ImageClass" ) ) : SimpleContentFilter.imageClass ).getName(), 
           ResourceBundle.getResourceText("Filter_Type_Images") 
         );
       }
     }

  
  public static int flag = 0;

}
