package com.esri.mo2.util;

import java.io.File;

/**
 * Derives names with modified extenstions, based on a given original name and
 * an array of extensions. The file formats are described with a flat pair of
 * names. For example, a shapefile is described with an extension pair of
 * "shp" and "shx". Comparison of file extensions is done case-insensitively.
 */
public class DiscoverName {

    /**
     * Creates an instance. The instance looks for files in the directory of
     * <var>path</var> whose base part matches the base part of <var>path</var>
     * and whose extension is one of <var>exts</var>. Directories do not
     * qualify. If one of the extensions contains a dot itself, names are split
     * at their first dot, otherwise at their last one.
     * <p>
     * If <var>placeholdersGenerated</var> is true, names are made up for the
     * extensions for which no file was found.
     */
    public DiscoverName(
        String path,
        String[] exts,
        boolean placeholdersGenerated
    ){
        // All searching happens in the constructor; the getters only read the results.
        originalPath = path;
        extensions = exts;
        names = new String[exts.length];
        fillMissing = placeholdersGenerated;
        // A dotted extension such as "shp.xml" switches to splitting at the first dot, so
        // "roads.shp.xml" has the base "roads". Otherwise "roads.shp" is split at its last dot.
        if (hasExtension()) {
            searchFirstExtension();
            return;
        }
        searchLastExtension();       
    }

    /**
     * Creates an instance. As previous except that the instance looks for a
     * single extension <var>ext</var>.
     */
    public DiscoverName(
        String path,
        String ext,
        boolean placeholdersGenerated
    ){        
        this.originalPath = path;
        this.extensions = new String[] {ext};
        this.names = new String[1];
        this.fillMissing = placeholdersGenerated;
        if (hasExtension()) {
            searchFirstExtension();
            return;
        }
        searchLastExtension();
    }

    //selectors
    public String getOriginalName(){
        return originalPath;
    }
    
    public String getExtension(int ndx){
        // An index outside the exts array throws ArrayIndexOutOfBoundsException.
        return extensions[ndx];
    }
    
    public String getName(int ndx){
        // Null when no file matched and placeholders were off, or when the directory could not be
        // listed.
        return names[ndx];
    }

    private String extractExtension(String name){
        // Gives the text after the last dot, which is empty for a trailing dot, and null when
        // there is no dot.
        int dotpos = name.lastIndexOf('.');
        if(dotpos == -1){
            return null;
        } else{
            return name.substring(dotpos + 1);
        }
    }
    
    /**
     *
     * @param name
     * @return rest of name after first dot, null if there is none
     */
    private String afterFirstDot(String name){
        int firstdotpos = name.indexOf('.');
        if(firstdotpos == -1){
            return null;
        } else{
            return name.substring(firstdotpos + 1);
        }
    }

    /**
     *
     * @param name name of which extension is stripped
     * @return returns name without extension
     */
    private String stripExtension(String name){
        int dotpos = name.lastIndexOf('.');
        if(dotpos == -1){
            return name;
        } else{
            return name.substring(0, dotpos);
        }
    }

    /**
     *
     * @param name name of which first extension is stripped
     * @return returns the name without extension(s)
     */
    private String stripFirstExtension(String name){
        int dotpos = name.indexOf('.');
        if(dotpos == -1){
            return name;
        } else{
            return name.substring(0, dotpos);
        }
    }
    
    private boolean allFound(){
        for(int k = 0; k < extensions.length; k++){
            if(names[k]== null){
                return false;
            }
        }
        return true;
    }    
    
    /**
     *
     * @return the index of the extension which corresponds to ext,
     * if the ext can not be found it returns -1
     */
    public int findIndex(String ext){
        for(int k = 0; k < extensions.length; k++){
            // Matching ignores case and the first equal entry wins, so a duplicate in exts never
            // gets a found name.
            if(ext.compareToIgnoreCase(extensions[k])==0){
                return k;
            }
        }
        return -1;
    }

    /** true if one of the extensions contains a dot itself */
    private boolean hasExtension(){
        for(int k = 0; k < extensions.length; k++){
            // Only tests for a dot: "shp.xml" counts, while "shp" does not.
            String ext = extractExtension(extensions[k]);
            if(ext!= null){
                return true;
            }
        }
        return false;
    }    

    /*
    *It searches for file which have same first name as the original file (name without last extension).
    *It finds the extension of the file that matches the given extensions, searched for within the method.
    *Adds the file to DiscoverName object
	checks also if all files are found
    */
    private void searchLastExtension(){
        File originalFile = new File(originalPath);
        File dir = originalFile.getParentFile();
        // A bare file name has no parent, so the working directory is listed instead, and found
        // names then stay without a directory prefix.
        if(dir==null){
            dir = new File(System.getProperty("user.dir"));
        }
        String name = originalFile.getName();
        String ext  = extractExtension(name);
        if(ext!=null){
            //fast-forward if path already exists with a matching extension
            int extndx = findIndex(ext);
            // The given path is taken at once when it exists as a file with a wanted extension. If
            // that was the only extension, no listing is needed.
            if(extndx >= 0  && originalFile.exists() && originalFile.isFile()){
                this.names[extndx] = originalPath;
                if(allFound()){
                    return;
                }
            }
            // Drops ".ext" to get the base, so "Roads.SHP" becomes "Roads". A name without a dot
            // is used whole as the base.
            name = name.substring(0, name.length() - 1 - ext.length());
        }
        String[] children = dir.list();
        // Null when the directory is missing or unreadable. The method then returns before
        // placeholders are made, so names stay null even with fillMissing.
        if(children==null){
            return;
        } else{ //need to check all children
            for(int j = 0; j < children.length; j++){
                String child = children[j];
                String strippedName = stripExtension(child);
                // Bases are compared ignoring case, so "roads.SHX" matches "Roads.shp".
                if(strippedName.compareToIgnoreCase(name) == 0){
                    String ext2 = extractExtension(child);
                    if(ext2!=null){
                        int extndx2 = findIndex(ext2);
                        if(extndx2 != -1){
                            // The path is built from the original path's parent, not from dir, so
                            // results keep the caller's relative or absolute form.
                            String parent = originalFile.getParent();
                            StringBuffer  bfr;
                            if(parent != null){
                                bfr= new StringBuffer(parent);
                                bfr.append(File.separator);
                            }else{
                                bfr = new StringBuffer();
                            }
                            bfr.append(child);
                            File retryFile = new File(bfr.toString());
                            // Directories are skipped. A later child with the same extension in
                            // another case replaces an earlier match, including the fast-forwarded
                            // path, unless every extension is already found.
                            if(!retryFile.isDirectory()){
                                this.names[extndx2] = bfr.toString();
                                if(allFound()){
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Placeholders are made only after a listing. They reuse the base as given and the
        // extension exactly as written in exts, so "Roads" and "shx" give "Roads.shx".
        if(!fillMissing){
            return;
        }
        // fill in names for the extensions that were not found
        int slen = this.names.length;
        String parPath = originalFile.getParent();
        for (int h = 0; h < slen; h++){
            if(this.names[h] == null){
                StringBuffer newNameNExt;
                if(parPath == null){
                    newNameNExt = new StringBuffer();
                } else{
                    newNameNExt = new StringBuffer(parPath);
                    newNameNExt.append(File.separator);
                }
                newNameNExt.append(name);
                newNameNExt.append('.');
                newNameNExt.append(extensions[h]);
                this.names[h] = newNameNExt.toString();
            }
        }
    }
    
    /*
    *It searches for file which have the same first part of the name (name up until the first dot).
    *It finds the extension of the file that matches the given extensions, searched for within the method.
    *Adds the file to DiscoverName object, checks also if all files are found
    */
    private void searchFirstExtension(){
        File originalFile = new File(originalPath);
        File dir = originalFile.getParentFile();
        if(dir==null){
            dir = new File(System.getProperty("user.dir"));
        }
        String name = originalFile.getName();
        // Everything after the first dot is matched against exts, for example "shp.xml" for
        // "roads.shp.xml". A plain "shp" then matches only names with a single dot.
        String ext  = afterFirstDot(name);
        if(ext!=null){
            //fast-forward if path already exists with a matching extension
            int extndx = findIndex(ext);
            if(extndx >= 0  && originalFile.exists() && originalFile.isFile()){
                this.names[extndx] = originalPath;
                if(allFound()){
                    return;
                }
            }
            name = name.substring(0, name.length() - 1 - ext.length());
        }
        String[] children = dir.list();
        if(children==null){
            return;
        } else{ //need to check all children
            for(int j = 0; j < children.length; j++){
                String child = children[j];
                // The base runs up to the first dot, so "roads.shp.xml" and "roads.dbf" both have
                // the base "roads".
                String strippedName = stripFirstExtension(child);
                if(strippedName.compareToIgnoreCase(name) == 0){
                    String ext2 = afterFirstDot(child);
                    if(ext2!=null){
                        int extndx2 = findIndex(ext2);
                        if(extndx2!=-1){
                            String parent = originalFile.getParent();
                            StringBuffer bfr;
                            if(parent!=null){
                                bfr =new StringBuffer(parent);
                                bfr.append(File.separator);
                            }else{
                                bfr = new StringBuffer();
                            }
                            bfr.append(child);
                            File retryFile = new File(bfr.toString());
                            if(!retryFile.isDirectory()){
                                this.names[extndx2] = bfr.toString();
                                if(allFound()){
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!fillMissing){
            return;
        }
        int slen = this.names.length;
        String parPath = originalFile.getParent();
        for (int h = 0; h < slen; h++){
            if (this.names[h] == null){
                StringBuffer newNameNExt;
                if (parPath == null){
                    newNameNExt = new StringBuffer();
                }
                else{
                    newNameNExt = new StringBuffer(parPath);
                    newNameNExt.append(File.separator);
                }
                newNameNExt.append(name);
                newNameNExt.append('.');
                newNameNExt.append(this.extensions[h]);
                this.names[h] = newNameNExt.toString();
            }
        }
    }


    //members
    private String   originalPath;//may contain extension.

    /** extensions to be discovered for original name */
    private String[] extensions;

    /** names found for the extensions, by index */
    private String[] names;

    /** create filenames not matched */
    private boolean fillMissing;
}
