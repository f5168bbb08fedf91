/*
 * Empty package-private class with no members.
 */
package com.esri.mo2.map.dpy;

class BaseLayer$0
{
}
