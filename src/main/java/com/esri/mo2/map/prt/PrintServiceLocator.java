package com.esri.mo2.map.prt;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;

/**
 * Static helpers over javax.print for finding printers, media and printable areas; the class is
 * not instantiable.
 */
public class PrintServiceLocator {

	/**
	 * Resolved by name on first use and cached; a missing class surfaces as NoClassDefFoundError.
	 */
	static Class			mediaClass ;
	static Class			printableAreaClass ;

	private PrintServiceLocator(){}

    /**
     * Returns null when the system has no default printer.
     */
    public static PrintService getDefaultPrintService(){
        return PrintServiceLookup.lookupDefaultPrintService();
    }


    /**
     * Returns null when the service lists no Media values. Tray and feed entries leave a null
     * slot, so the array keeps the service's order and length. A null service throws
     * NullPointerException.
     */
    public static String[] getMediaSizeNames(PrintService service){
        String[]    names = null;
        Object      obj = service.getSupportedAttributeValues(mediaClass==null?mediaClass=loadClass("javax.print.attribute.standard.Media"):mediaClass, null, null);

        if(obj instanceof Media[]){
            Media[]     allMedia = (Media[])obj;
            names = new String[allMedia.length];

            // when the flag is set, the first element is taken without checking the length
            boolean skipCheck = BaseMapPrinter.printFlag != 0;
            for(int ii=0;;ii++)
            {
            	if (!skipCheck && ii >= allMedia.length)
	                return names;
            	skipCheck = false;

	            if (isAutomaticMedia(allMedia[ii].toString()) == false) {
	                // Upper-cased, so callers must compare names case-insensitively, as getMedia
	                // does.
	                names[ii] = allMedia[ii].toString().toUpperCase();
	            }
            }
        }
        return names;
    }

    /**
     * Matches on a case-insensitive toString, so names from getMediaSizeNames map back to their
     * Media. Returns null if nothing matches.
     */
    public static Media getMedia(PrintService service, String mediaName){
        Object              obj = service.getSupportedAttributeValues(mediaClass==null?mediaClass=loadClass("javax.print.attribute.standard.Media"):mediaClass, null, null);

        if(obj instanceof Media[]){
            Media[]     allMedia = (Media[])obj;
            // when the flag is set, the first element is taken without checking the length
            boolean skipCheck = BaseMapPrinter.printFlag != 0;
            for(int ii=0;;ii++)
            {
            	if (!skipCheck && ii >= allMedia.length)
	                return null;
            	skipCheck = false;

	            if (allMedia[ii].toString().equalsIgnoreCase(mediaName) == true) {
	                return allMedia[ii];
            }
        }
        }
        return null;
    }


    /**
     * Fails with NullPointerException when no default printer exists.
     */
    public static String[] getDefaultMediaSizeNames(){
        return getMediaSizeNames(PrintServiceLocator.getDefaultPrintService());
    }

    /**
     * Returns the first printable area the service supports for the given media, or null.
     */
    public static MediaPrintableArea getMediaPrintableArea(PrintService service, Media media) {

        // The query is restricted to the given media, so the returned areas apply to that paper.
        PrintRequestAttributeSet        attr = new HashPrintRequestAttributeSet();

        attr.add(media);

        Object          obj = service.getSupportedAttributeValues(printableAreaClass==null?printableAreaClass=loadClass("javax.print.attribute.standard.MediaPrintableArea"):printableAreaClass,null,attr);

        if(obj instanceof MediaPrintableArea[]){

            MediaPrintableArea[] printableAreas = (MediaPrintableArea[])obj;

            // When the service offers several areas, only the first one is used.
            if(printableAreas!=null&&printableAreas.length>0)
                return printableAreas[0];
        }
        return null;
    }


    /**
     * Returns the x margin of the printable area in the given units, or 0 if unknown.
     */
    public static float getPrinterXMargin(PrintService service, Media media, int units) {
        // A result of 0 means either an unknown margin or a true zero margin. Units is a
        // MediaPrintableArea constant such as INCH or MM.
        MediaPrintableArea      mediaPrintableArea = getMediaPrintableArea(service, media);
        float                   xmargin;

        if (mediaPrintableArea != null) xmargin = mediaPrintableArea.getX(units);
        else                            xmargin = 0.0F;

        return xmargin;
    }

    /**
     * Returns the y margin of the printable area in the given units, or 0 if unknown.
     */
    public static float getPrinterYMargin(PrintService service, Media media, int units) {
        MediaPrintableArea mediaPrintableArea = getMediaPrintableArea(service, media);
        float ymargin;

        if (mediaPrintableArea != null) ymargin = mediaPrintableArea.getY(units);
        else                            ymargin = 0.0F;

        return ymargin;
    }



    /**
    * Returns an array of PrintService objects for all printers that support the specified DocFlavor type.
    * The DocFlavor class is from the javax.print package.
    */
    public static PrintService[] getAllPrinterServices(DocFlavor docFlavor){
        return PrintServiceLookup.lookupPrintServices(docFlavor, new HashPrintRequestAttributeSet());
    }

    /**
    * Returns an array of PrintService objects for all printers that support autosensed input streams.
    */
    public static PrintService[] getAllPrinterServices(){

        // AUTOSENSE selects printers that detect the document format themselves.
        return PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.AUTOSENSE, new HashPrintRequestAttributeSet ());
    }

    /**
     * Names that stand for input trays or feed modes rather than paper sizes. They are matched
     * case-insensitively, and a null name counts as a paper size.
     */
    private static boolean isAutomaticMedia(String s) {
        boolean result;
        if (s == null) {
            result = false;
        } else {
            result = (s.equalsIgnoreCase("Automatically Select") ||
                      s.equalsIgnoreCase("Automatic-Feeder") ||
                      s.equalsIgnoreCase("Form-Source") ||
                      s.equalsIgnoreCase("Manual") ||
                      s.equalsIgnoreCase("Top") ||
                      s.equalsIgnoreCase("Bottom"));
        }

        return result;
    }


    /**
     * Converts ClassNotFoundException into an unchecked error, so callers need not declare a
     * checked exception.
     */
    static Class loadClass( String className ){
        try{
            return Class.forName(className);
        }
        catch( ClassNotFoundException cnfEx ){
            throw new NoClassDefFoundError(cnfEx.getMessage());
        }
    }
}
