package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.Renderer;

/**
 * A renderer editor of the layer properties dialog: it names itself, checks its input, builds
 * the renderer it describes and asks for a scale range.
 */
public interface IRenderer {
  public String getTitle();

  public Renderer getRenderer();

  public boolean validateInput();

  public String errorMessage();

  public void doScaleRenderer();
}
