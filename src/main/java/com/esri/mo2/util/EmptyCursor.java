/*
 * Subclasses BaseCursor with a peek method whose body is empty.
 */
package com.esri.mo2.util;

import com.esri.mo2.data.feat.BaseCursor;

public class EmptyCursor extends BaseCursor{
       protected void peek(){
    }
}
