package com.esri.mo2.res;

/**
 * The class util.Resource loads by the name of its bundle, com.esri.mo2.res.Res, to find the
 * icons (ico/) and properties files (props/) beside it; the bundle's texts are in Res.properties.
 */
public final class Res
{
  private Res ()
  {
  }
}
