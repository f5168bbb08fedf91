/*
 * Defines one shared DataFlavor that passes a Contents object by JVM-local reference, so the data
 * moves only within the same virtual machine. The instance is made once when the class loads. If
 * construction fails, the error is printed and getFlavor returns null.
 */
package com.esri.mo2.ui.dnd;

import java.awt.datatransfer.DataFlavor;

public class ContentFlavor extends DataFlavor {
    private static final ContentFlavor FLAVOR = createFlavor();
    static Class contentsClass;
    
    private ContentFlavor() throws ClassNotFoundException {
        // The MIME parameter names the Contents class, which becomes the flavor's representation
        // class.
        super("application/x-java-jvm-local-objectref;class=" +
        (contentsClass == null ? (contentsClass = loadClass("com.esri.mo2.ui.dnd.Contents")) : contentsClass).getName());
    }
    
    private static ContentFlavor createFlavor() {
        ContentFlavor flavor = null;
        try {
            flavor = new ContentFlavor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flavor;
    }
    
    public static ContentFlavor getFlavor() {
        return FLAVOR;
    }
    
    static Class loadClass(final String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (final ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
}
