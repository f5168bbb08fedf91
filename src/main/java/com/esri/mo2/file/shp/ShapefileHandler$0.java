/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.esri.mo2.file.shp;

class ShapefileHandler$0
{

}
