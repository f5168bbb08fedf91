package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;

/**
 * A feature class whose features come from a remote server.
 */
public interface RemoteFeatureClass extends FeatureClass {
	public String getIdentifier();
	public void setGeneralizing(boolean on);
	public boolean isGeneralizing();
	public double getScaleBase();
	public double getScaleFactor();
	public Cursor retrieve(RemoteQuery query);
}
