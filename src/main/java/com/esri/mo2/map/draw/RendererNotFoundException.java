package com.esri.mo2.map.draw;

import com.esri.mo2.util.Resource;

/**
 * <P>
 * RendererNotFoundException is thrown whenever a requested renderer cannot
 * be found.
 * </P>
 * <P>
 * The resource bundle "RendererNotFoundException" provides localized text.
 */
public class RendererNotFoundException extends Exception {

  /**
   * The message text comes from the resource bundle under the key "RendererNotFoundException".
   */
  public RendererNotFoundException() {
    super(Resource.formatMessage0("RendererNotFoundException"));
  }

  /**
   * The renderer name is passed as the single argument of that same bundle message.
   */
  public RendererNotFoundException(String rendererName) {
    super(Resource.formatMessage1("RendererNotFoundException", rendererName));
  }

}
