/*
 * Receives spinner changes through two callbacks, dataChanged and SpinnerEvent, each given a
 * SpinnerEvent.
 */
package com.esri.mo2.ui.bean;

import java.util.EventListener;

public interface SpinnerListener extends EventListener
{

    public abstract void dataChanged(SpinnerEvent spinnerevent);

    public abstract void SpinnerEvent(SpinnerEvent spinnerevent);
}
