/*
 * Declares an empty package-private class that holds no state or behavior.
 */
package com.esri.mo2.file.shp;

class DbfWorkspace$0 {
}
