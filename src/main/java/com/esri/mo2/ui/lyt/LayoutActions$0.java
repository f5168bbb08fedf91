/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.esri.mo2.ui.lyt;

class LayoutActions$0
{
}
