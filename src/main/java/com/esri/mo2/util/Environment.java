package com.esri.mo2.util;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

public class Environment {
    
    /**
     * constructor!
     */
    public Environment( java.util.Locale l, java.awt.Font f ){
        // This constructor leaves resolution at 0 until setResolution is called.
        locale = l;
        font   = f;
    }
    
    /**
     * the envirnoment takes the current running environmental values.
     */
    public Environment(){
        // The default locale is read once here, so later changes to the JVM default are not
        // followed.
        locale     = Locale.getDefault();
        font       = new Font("Dialog", Font.PLAIN, 11);
        resolution = getCurrentScreenResolution();
    }
    
    /**
     * set the resolution used
     */
    public void setResolution(int r){
        resolution = r;
    }
    
    /**
     * get the resolution used
     */
    public int getResolution(){
        return resolution;
    }
    
    /**
     * set default font
     */
    public void setFont(Font f){
        font = f;
    }
    
    /**
     * get font
     */
    public Font getFont(){
        return font;
    }
    
    /**
     * set the locale.
     */
    public void setLocale(java.util.Locale l){
        locale = l;
    }
    
    /**
     * get locale
     */
    public java.util.Locale getLocale(){
        return locale;
    }
    
    /**
     * get fontColor
     */
    public java.awt.Color getFontColor(){
        return fontColor;
    }
    
    /**
     * set fontColor
     */
    public void setFontColor(java.awt.Color c){
        fontColor =  c ;
    }
    
    /**
     * getys the keyword to be used for seperating ordinates
     * within a coordinate. The default is a space ( " " ); 
     */
    public String getCoordSeparator(){
        return coordSeparator;
    }
    
    /**
     * sets the keyword to be used for seperating ordinates
     * within a coordinate. The default is a space ( " " ); 
     */
    public void setCoordSeparator(String value){
        coordSeparator = value;
    }
    
    /**
     * get the keyword to be used for seperating coordinates
     * within a tuple. The default is a semicolon (";" );
     */
    public String getTupleSeparator(){
        return tupleSeparator;
    }
    
    /**
     * set the keyword to be used for seperating coordinates
     * within a tuple. The default is a semicolon (";");
     */
    public void setTupleSeparator(String value){
        tupleSeparator = value;
    }
    
    /**
     * resolves the physical font of a font family through the
     * font.properties file of the running java installation
     */
    public static java.awt.Font getPhysicalFont( java.awt.Font f ) throws IOException{
        // Looks up the key family + ".0" in java.home/lib/font.properties. The style and size of f
        // are kept.
        String fntname = f.getFamily();

        String javaHome = System.getProperty("java.home");
        File libdir = new File(javaHome, "lib");
        File fntprop = new File(libdir, "font.properties");
        // Throws FileNotFoundException when the runtime has no font.properties file.
        FileInputStream fis = new FileInputStream(fntprop);

        Properties fntprops = new Properties();
        try {
            fntprops.load(fis);
        } finally {
            fis.close();
        }

        String resolvedName = fntprops.getProperty(fntname + ".0");
        
        // Without a mapping, the given font is returned unchanged.
        if(resolvedName != null){
            f = new Font(resolvedName, f.getStyle(), f.getSize());
        }
        return f;
    }
    
    /**
     *
     * get Screen resolution
     */
    public static int getCurrentScreenResolution(){
        return Units.getScreenResolution();
    }

    /**
     * members. 
     */
    private Locale  locale;
    private Font    font;
    /**
     * Black unless setFontColor is called; neither constructor changes it.
     */
    private Color   fontColor = Color.black;
    private int     resolution;
    private String  label;
    private String  description;
    private int     precision;
    private String coordSeparator = " "; //default is a single space
    private String tupleSeparator = ";"; //detault of a semicolon
    
}
