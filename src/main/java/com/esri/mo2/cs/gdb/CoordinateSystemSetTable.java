/*
 * Table of a coordinate system set, naming its default datum and projection and whether any is
 * allowed.
 */
package com.esri.mo2.cs.gdb;

public abstract interface CoordinateSystemSetTable extends GeodeticTable
{
  public abstract boolean useAnyReferenceDatum();

  public abstract String defaultReferenceDatum();

  public abstract boolean useAnyProjection();

  public abstract String defaultProjection();

  public abstract String getDescription();
}
