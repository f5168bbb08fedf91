/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.esri.mo2.ui.bean;

class Toc$5
{
}
