package com.esri.mo2.map.dpy;

import com.esri.mo2.util.Resource;

/**
 * <P>
 * An exception thrown when user code attempts to use a selectable method on a dataset or layer that is not selectable.
 * 
 * @see SelectableLayer#isSelectable
 */

public class NotSelectableException extends MapException {

  /**
   * Constructs a <CODE>NotSelectableException</CODE> with the default message.
   */
    
  public NotSelectableException()
  {
    // The message is read from the resource key NotSelectableException; unchecked through
    // MapException.
    super(Resource.formatMessage0("NotSelectableException")); //$NON-NLS-1$
  }
}
