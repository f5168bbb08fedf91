/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.esri.mo2.ui.bean;

class Legend$4 {}
