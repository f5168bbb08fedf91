package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.GeodeticDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;

import javax.swing.tree.TreeNode;

/**
 * The folders in which the coordinate system sets of the geodetic database are shown. Each line of
 * the category file names one set: its folder path, folders separated by '/', then '=' and the
 * name of the set's table, for example
 * <pre>Projected Coordinate Systems/UTM=UTM WGS 1984</pre>
 * Empty lines and lines starting with "//" are skipped.
 */
public class CategoryTree
{
    private GeodeticDatabase database;
    private SystemTreeNode root = new SystemTreeNode();

    public CategoryTree(URL categoryURL, GeodeticDatabase database) throws IOException
    {
        this.database = database;
        HashMap folders = new HashMap();
        BufferedReader in = new BufferedReader(new InputStreamReader(categoryURL.openStream(), "UTF8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                int eq = line.lastIndexOf('=');
                if (line.length() == 0 || line.startsWith("//") || eq < 0)
                    continue;
                SystemTreeNode parent = root;
                String path = "";
                String[] names = line.substring(0, eq).split("/");
                for (int i = 0; i < names.length; i++) {
                    if (names[i].trim().length() == 0)
                        continue;
                    path = path + "/" + names[i].trim();
                    SystemTreeNode folder = (SystemTreeNode) folders.get(path);
                    if (folder == null) {
                        folder = new SystemTreeNode(names[i].trim(), parent);
                        folders.put(path, folder);
                    }
                    parent = folder;
                }
                new CategoryTreeNode(this, line.substring(eq + 1).trim(), parent);
            }
        } finally {
            in.close();
        }
    }

    public GeodeticDatabase getDatabase()
    {
        return database;
    }

    /**
     * A root of its own for each caller over the shared folders: a coordinate system panel adds
     * its "Current Projection" node to the root it is given, which the next panel must not show.
     */
    public TreeNode getRoot()
    {
        SystemTreeNode own = new SystemTreeNode();
        for (int i = 0; i < root.getChildCount(); i++)
            own.addChild((SystemTreeNode) root.getChildAt(i));
        return own;
    }
}
