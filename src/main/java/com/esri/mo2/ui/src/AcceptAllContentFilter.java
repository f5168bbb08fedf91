package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;
import com.esri.mo2.util.Resource;

/**
 * The chooser's default filter, which lists every Content.
 */
public class AcceptAllContentFilter implements ContentFilter
{
  public boolean accept(Content content)
  {
    return true;
  }

  public String toString()
  {
    return Resource.getBundleText("AcceptAllContentFilter");
  }
}
