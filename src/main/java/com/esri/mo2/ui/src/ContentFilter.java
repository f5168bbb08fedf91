package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

/**
 * Decides which Contents a ContentChooser lists. Its toString is the text shown in the chooser's
 * filter box.
 */
public interface ContentFilter
{
  public boolean accept(Content content);
}
